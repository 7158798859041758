// Stand-in for Crosswalk (org.xwalk.core), a web renderer that can't be had here. Its view is the
// framework's WebView, so loading, settings, the bridge and scripts are the framework's own; only
// the members that the app calls are here.
package org.xwalk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebView

typealias JavascriptInterface = android.webkit.JavascriptInterface

class XWalkView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun onDestroy() = destroy()
}

abstract class XWalkDownloadListener(context: Context) : DownloadListener

/** Calls onXWalkReady() once, after the subclass's onCreate has run. */
abstract class XWalkActivity : Activity() {
    protected abstract fun onXWalkReady()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onXWalkReady()
    }
}

class XWalkCookieManager {
    fun getCookie(url: String): String? = CookieManager.getInstance().getCookie(url)
}

object XWalkPreferences {
    private val values = HashMap<String, Boolean>()

    fun getValue(key: String) = values[key] ?: false

    fun setValue(key: String, enabled: Boolean) {
        values[key] = enabled
        if (key == "remote-debugging") WebView.setWebContentsDebuggingEnabled(enabled)
    }
}
