/*
 * Launches the app's launcher activity under Robolectric, taking its class from the package's
 * launch intent rather than naming it. It then prints one report of the resumed screen: the loaded
 * URL, the class registered as the "Android" bridge, the latest toast and the drawer items'
 * titles. It asserts nothing, so it fails only if start-up throws or idleUntil times out.
 */
package ru.cysarex.wms0

import android.app.Activity
import android.support.design.widget.NavigationView
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as the launcher does, under Robolectric, and prints what the screen shows.
 * Not a test: `mvn test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Lets work posted during start-up, such as the variant toast, run before the report is
        // printed.
        idleUntil()
        val web = shadowOf(activity.findViewById<WebView>(R.id.wvmain))
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("""
            |${type.simpleName}: resumed
            |web view: ${web.lastLoadedUrl}, bridge "Android": ${web.getJavascriptInterface("Android")?.javaClass?.simpleName}
            |toast: ${ShadowToast.getTextOfLatestToast()}
            |drawer: ${(0 until menu.size()).joinToString { menu.getItem(it).title }}""".trimMargin())
    }
}
