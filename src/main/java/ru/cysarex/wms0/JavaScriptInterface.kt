/*
 * Exposes methods to JavaScript running in a Crosswalk XWalkView, and forwards most calls to the
 * owning MainActivity. A sound request looks up an ID in the activity's beepSoundIds map and plays
 * it through the activity's sp pool on its own thread. Version queries read this app's package
 * info and return defaults when that lookup fails. Scanner calls log their argument and return the
 * activity's string reply unchanged.
 */
package ru.cysarex.wms0

import android.content.pm.PackageInfo
import android.util.Log

import org.json.JSONException
import org.xwalk.core.JavascriptInterface
import org.xwalk.core.XWalkView

class JavaScriptInterface(private val activity:MainActivity) {
    private val TAG:String = "WMSJS"
    /**
     * Constant true, returned as-is by hasSoundPool.
     */
    val SOUNDPOOL = true

    @JavascriptInterface
    fun openSettings() {
        activity.openSettings()
    }

    @JavascriptInterface
    fun hasSoundPool(): Boolean {
        return SOUNDPOOL
    }

    @JavascriptInterface
    fun beep(status: String) {
        _beep(status)
    }

    /**
     * The overload with no argument plays the same sound as beep("info").
     */
    @JavascriptInterface
    fun beep() {
        _beep("info")
    }

    /**
     * Starts a new thread on each call, so the JavaScript caller does not wait for playback. The
     * play arguments are left and right volume 1.0, priority 0, no looping and normal rate.
     */
    fun _beep(status: String) {
        Thread(object : Runnable {
            override fun run() {
                val sp = activity.sp
                // Unknown statuses fall back to the "info" sound
                var sndId = if (activity.beepSoundIds.containsKey(status)) activity.beepSoundIds[status] else activity.beepSoundIds["info"]
                Log.v(TAG, "Got AFD")

                // If neither the status nor "info" is in beepSoundIds, nothing plays.
                if (sndId != null) {
                    try {
                        sp.play(sndId, 1.0f, 1.0f, 0, 0, 1.0f)
                    } catch (e: IllegalStateException) {
                        Log.v(TAG, "ILLEGAL STATE F**K UP")
                    }
                }
                Log.v(TAG, "MP play?")
            }
        }).start()
    }

    @JavascriptInterface
    fun notify(textTitle: String, textContent: String) {
        activity.notify(textTitle, textContent)
    }

    @JavascriptInterface
    fun vibrate(len: Long) {
        activity.vibrate(len)
    }

    @JavascriptInterface
    fun clearCache() {
        // Passing true also clears cached disk files. The app URL is then reloaded so the page
        // comes back. Both run on the UI thread, as the view asks.
        activity.runOnUiThread {
            activity.findViewById<XWalkView>(R.id.wvmain).clearCache(true)
            activity.findViewById<XWalkView>(R.id.wvmain).loadUrl(activity.appURL)
        }
    }

    @JavascriptInterface
    fun printTest() {
        activity.printTest()
    }

    @JavascriptInterface
    fun printerConnect() {
        activity.printerConnect()
    }

    @JavascriptInterface
    fun printerDisconnect() {
        activity.printerDisconnect()
    }

    @JavascriptInterface
    fun base64_png_print(width: Int, height: Int, data: String) {
        activity.base64ImagePrint(width, height, data)
    }

    @JavascriptInterface
    fun appUpdate() {
        Log.v(TAG, "trying to invoke app update")
        activity.installUpdate()
    }

    @JavascriptInterface
    fun versionCode(): Int {
        val info = packageInfo()
        return info?.versionCode ?: 0
    }

    @JavascriptInterface
    fun versionName(): String {
        val info = packageInfo()
        return info?.versionName ?: ""
    }

    /**
     * Any exception from the lookup is logged and becomes null. versionCode then returns 0 and
     * versionName returns an empty string.
     */
    private fun packageInfo(): PackageInfo? {
        return try {
            activity.packageManager.getPackageInfo(activity.packageName, 0)
        } catch (e: Exception) {
            Log.v(TAG, "package info failed: ${e.message}")
            null
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun scannerInfo(): String {
        return activity.scannerInfoJson()
    }

    @JavascriptInterface
    fun scannerSetNegativeBarcodes(mode: String): String {
        Log.v(TAG, "scanner negative barcodes -> $mode")
        return activity.scannerSetNegativeBarcodes(mode)
    }

    @JavascriptInterface
    fun scannerSetParams(paramsJson: String): String {
        Log.v(TAG, "scanner set params: $paramsJson")
        return activity.scannerSetParams(paramsJson)
    }
}
