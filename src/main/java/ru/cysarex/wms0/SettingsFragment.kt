/*
 * Builds the settings screen from the preferences XML, whose values go to the default
 * SharedPreferences.
 */
package ru.cysarex.wms0

import android.os.Bundle
import android.preference.PreferenceFragment

class SettingsFragment : PreferenceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }
}
