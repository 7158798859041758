/*
 * Checks the settings screen and how MainActivity applies the app_url and app_orientation
 * preferences from the default SharedPreferences. The screen must list two URL variants and the
 * two orientation values. The settings activity must follow an orientation change at once.
 * MainActivity must reapply both values when it returns from the background, and an unlisted URL
 * must fall back to the first variant.
 */
package ru.cysarex.wms0

import android.content.pm.ActivityInfo
import android.preference.ListPreference
import android.preference.PreferenceManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun settingsScreenListsVariantsAndAppliesOrientation() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // SettingsActivity places the fragment in android.R.id.content, so it is looked up there.
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
        val url = fragment.findPreference("app_url") as ListPreference
        assertEquals(listOf("http://localhost:8080/", "http://localhost:8081/"), url.entryValues.map { it.toString() })
        assertEquals(listOf("1", "0"), (fragment.findPreference("app_orientation") as ListPreference).entryValues.map { it.toString() })
        // "1" means portrait and "0" landscape. With the preferences empty, the screen starts in
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        prefs.edit().putString("app_orientation", "0").commit()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun returningToMainActivityLoadsTheChosenVariant() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val web = shadowOf(controller.get().findViewById<WebView>(R.id.wvmain))
        prefs.edit().putString("app_url", "http://localhost:8081/").putString("app_orientation", "0").commit()
        // Pause, stop and restart bring the same activity back without recreating it, so the new
        // values must be read on the way back, not only in onCreate.
        controller.pause().stop().restart()
        assertEquals("http://localhost:8081/", web.lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().requestedOrientation)
    }

    @Test
    fun unlistedVariantFallsBackToTheDefault() {
        prefs.edit().putString("app_url", "http://localhost:9999/").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A stored URL missing from the list is named *** in the toast, and the first entry value
        // is loaded instead.
        assertEquals("Вариант приложения: ***", ShadowToast.getTextOfLatestToast())
        assertEquals("http://localhost:8080/", shadowOf(activity.findViewById<WebView>(R.id.wvmain)).lastLoadedUrl)
    }
}
