/*
 * Drives MainActivity under Robolectric and checks what reaches its WebView page and the device:
 * the start-up URL and web settings, and scanner broadcasts turned into CL_CB calls. It also
 * covers scan keys, downloads queued with DownloadManager, drawer navigation, the exit dialog and
 * the "Android" JavaScript bridge. JUnit builds a new instance for each test, so each test starts
 * from a freshly built, resumed activity. The bridge is the object the WebView's shadow holds
 * under the name the page uses. Work the activity posts to the main looper, or does on other
 * threads, is seen only after idleUntil has run the queue.
 */
package ru.cysarex.wms0

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Vibrator
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.xwalk.core.XWalkPreferences

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.wvmain)
    private val web = shadowOf(webView)
    private val bridge = web.getJavascriptInterface("Android") as JavaScriptInterface

    @Test
    fun startUpLoadsTheAppUrlWithTheBridge() {
        // Robolectric clears SharedPreferences between tests, so these values are what start-up
        // itself chose and stored.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("app_orientation", null))
        assertEquals("http://localhost:8080/", web.lastLoadedUrl)
        assertEquals("Вариант приложения: Склад", ShadowToast.getTextOfLatestToast())
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled && webView.settings.databaseEnabled)
        assertTrue(web.downloadListener != null)
        assertFalse(XWalkPreferences.getValue("remote-debugging"))
        assertTrue(shadowOf(activity.application).registeredReceivers.any { it.intentFilter.hasAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP") })
    }

    @Test
    fun scannerBroadcastReachesThePage() {
        activity.sendBroadcast(Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP"))
        idleUntil()
        // The bare PASS_DATA_2_APP broadcast carries no Decoder_Data extra and must run no script.
        assertNull(web.lastEvaluatedJavascript)
        activity.sendBroadcast(Intent("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA").putExtra("Decoder_Data", "46\"01"))
        idleUntil()
        // The scanned text goes in as a quoted string literal with its quote escaped: 46"01
        // becomes CL_CB("46\"01").
        assertEquals("CL_CB(\"46\\\"01\")", web.lastEvaluatedJavascript)
    }

    @Test
    fun scanKeysAskForASoftScan() {
        // KEYCODE_MEDIA_NEXT is consumed as a scan key and calls SoftScanTrigger, which in the
        // stub only logs under the ReaderManager tag. The log count is therefore the number of
        // soft scans, and KEYCODE_A must not add one.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)))
        assertEquals(1, ShadowLog.getLogsForTag("ReaderManager").size)
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        assertEquals(1, ShadowLog.getLogsForTag("ReaderManager").size)
    }

    @Test
    fun downloadFromThePageIsEnqueued() {
        CookieManager.getInstance().setCookie("http://localhost:8080/", "sid=7")
        // The arguments are URL, user agent, content disposition (empty here), MIME type and
        // length, in the order DownloadListener.onDownloadStart takes them.
        web.downloadListener.onDownloadStart("http://localhost:8080/files/report.pdf", "UA/1", "", "application/pdf", 10)
        val request = shadowOf(shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals("application/pdf", request.mimeType)
        // The cookie set above for the page's URL must be sent back, followed by the user agent,
        // in this order.
        assertEquals(listOf("cookie" to "sid=7", "User-Agent" to "UA/1"), request.requestHeaders.map { it.first to it.second })
        assertEquals("report.pdf", request.title)
        // The file is saved in Download under any four letters or digits followed by the URL's
        // last segment, e.g. a1B2report.pdf. The path is also the assertion message, so a mismatch
        // shows it.
        assertTrue(request.destination.path!!, request.destination.path!!.matches(Regex(".*/Download/[A-Za-z0-9]{4}report\\.pdf")))
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        drawer.openDrawer(GravityCompat.START)
        settle(drawer)
        // The item must both start its screen and close the drawer. The second settle lets the
        // close animation end before the drawer is checked.
        menu.performIdentifierAction(R.id.nav_manage, 0)
        settle(drawer)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        menu.performIdentifierAction(R.id.nav_printer, 0)
        assertEquals(PrintfBlueListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backAsksBeforeClosing() {
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Закрыть приложение?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Labels and buttons are crossed: the positive button reads Нет and keeps the app open,
        // and the negative one reads Да and finishes it.
        assertEquals("Нет", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Да", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bridgeBeepsWithInfoForUnknownStatuses() {
        assertTrue(bridge.hasSoundPool())
        bridge.beep("error")
        bridge.beep("no such status")
        // Playback may happen off the main thread, so idleUntil polls up to 5 s for both sounds.
        // An unknown status must fall back to beep_info.
        idleUntil { shadowOf(activity.sp).wasResourcePlayed(R.raw.beep_error) && shadowOf(activity.sp).wasResourcePlayed(R.raw.beep_info) }
        assertFalse(shadowOf(activity.sp).wasResourcePlayed(R.raw.beep_back))
    }

    @Test
    fun bridgeNotifiesVibratesAndReloads() {
        bridge.notify("Заказ", "Собран")
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        assertEquals("Заказ", shadowOf(notifications.allNotifications.single()).contentTitle)
        // One notify must create exactly one channel, with this id.
        assertEquals("WMS.app.cysarex.ru", notifications.notificationChannels.single().id)

        bridge.vibrate(120)
        assertEquals(120, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)

        webView.loadUrl("about:blank")
        // Called off the main thread, as a page call would be. The reload must be posted to the
        // main looper.
        Thread { bridge.clearCache() }.apply { start(); join() }
        assertEquals("about:blank", web.lastLoadedUrl) // not touched on the bridge's thread
        idleUntil()
        assertEquals("http://localhost:8080/", web.lastLoadedUrl)

        bridge.appUpdate()
        // Starts an activity whose data is the APK path under the loaded app URL.
        assertEquals("http://localhost:8080/static/apk/app.apk", shadowOf(activity).nextStartedActivity.dataString)
        bridge.openSettings()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(1, bridge.versionCode())
        assertEquals("1.0", bridge.versionName())
    }

    @Test
    fun pageChangesScannerSettings() {
        // One JSON object sets the user preferences and the DataMatrix symbology. The answer joins
        // the per-call results, with "set=..." first and ", dataMatrix=..." last.
        val answer = bridge.scannerSetParams("""{"negative":"inverse","illumination":"off","illuminationPower":1,
            "security":2,"redundancy":4,"center":"on","centerTolerance":5,"aimer":"read"}""")
        assertTrue(answer, answer.startsWith("set=S_OK") && answer.endsWith(", dataMatrix=S_OK"))
        var info = JSONObject(bridge.scannerInfo())
        // The stub's Set_ and Get_ calls copy fields back, so scannerInfo reads what the bridge
        // stored. For example, "inverse" gives InverseOnly for both settings, "off" gives FALSE,
        // power 1 gives Level2 and aimer "read" gives OnePullAimAndRead.
        assertEquals("InverseOnly", info["negativeBarcodes"])
        assertEquals("InverseOnly", info["dataMatrixInverse"])
        assertEquals("FALSE", info["illumination"])
        assertEquals("Level2", info["illuminationPower"])
        assertEquals("Level2", info["securityLevel"])
        assertEquals("Level4", info["redundancyLevel"])
        assertEquals("TRUE", info["centerDecoding"])
        assertEquals(5, info["centerDecodingTolerance"])
        assertEquals("OnePullAimAndRead", info["aimerMode"])

        // Setting only the negative mode must update both the user preference and the DataMatrix
        // inverse type.
        assertEquals("negative=AutoDetect S_OK, dataMatrix=S_OK", bridge.scannerSetNegativeBarcodes("auto"))
        info = JSONObject(bridge.scannerInfo())
        assertEquals("AutoDetect", info["negativeBarcodes"])
        assertEquals("AutoDetect", info["dataMatrixInverse"])

        // Malformed JSON must come back as an "error: " answer rather than an exception.
        assertTrue(bridge.scannerSetParams("{negative").startsWith("error: "))
    }
}
