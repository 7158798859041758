/*
 * Shows SettingsFragment as the whole content and keeps the screen orientation in step with the
 * "app_orientation" preference. The orientation is applied once at creation and again whenever
 * that key changes, for as long as the listener is registered.
 */
package ru.cysarex.wms0

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceActivity
import android.preference.PreferenceManager

class SettingsActivity : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // The stored string, or the default "1", must parse as an integer for parseInt. A
        // non-numeric value throws.
        val ao = sp.getString("app_orientation", "1")
        requestedOrientation = Integer.parseInt(ao)
        sp.registerOnSharedPreferenceChangeListener(this)

        fragmentManager.beginTransaction()
            .replace(android.R.id.content, SettingsFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so a destroyed activity receives no further
        // change callbacks.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Changes to any other key are ignored.
        if (key == "app_orientation") {
            val ao = sharedPreferences.getString(key, "1")
            requestedOrientation = Integer.parseInt(ao)
        }
    }
}
