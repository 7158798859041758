/*
 * Checks Main2Activity under Robolectric. The Back key must close an open navigation drawer before
 * it finishes the activity. The drawer's settings item must start SettingsActivity, and the
 * options menu's settings item must be reported as handled.
 */
package ru.cysarex.wms0

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class Main2ActivityTest {
    private val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
    private val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)

    @Test
    fun backClosesAnOpenDrawerFirst() {
        drawer.openDrawer(GravityCompat.START)
        // Lets the open animation end. Until then the drawer does not count as open, and Back
        // would not be tried on an open drawer.
        settle(drawer)
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        // The drawer is closed now, so this second Back must finish the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsItemOpensSettings() {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_manage, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val options = RoboMenu(activity)
        assertTrue(activity.onCreateOptionsMenu(options))
        assertTrue(activity.onOptionsItemSelected(options.findItem(R.id.action_settings)))
    }
}
