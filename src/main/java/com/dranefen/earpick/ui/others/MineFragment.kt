/*
 * Builds a settings-style screen from an XML preference resource and turns three of its entries
 * into links that ask the hosting MainActivity to show the user agreement, privacy or help page.
 */
package com.dranefen.earpick.ui.others

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dranefen.earpick.MainActivity
import com.dranefen.earpick.R

class MineFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first, since the lookups below search the screen this call inflates.
        setPreferencesFromResource(R.xml.mine_preferences,rootKey)
        // The safe call skips wiring when no preference has this key.
        preferenceScreen.findPreference<Preference>("user_agreement")?.onPreferenceClickListener = object :Preference.OnPreferenceClickListener{
            override fun onPreferenceClick(preference: Preference): Boolean {
                (activity as MainActivity).toUserAgreementFragment()
                // Returning true marks the click as handled.
                return true
            }
        }
        preferenceScreen.findPreference<Preference>("privacy")?.onPreferenceClickListener = object :Preference.OnPreferenceClickListener{
            override fun onPreferenceClick(preference: Preference): Boolean {
                (activity as MainActivity).toPrivacyFragment()
                return true
            }
        }
        preferenceScreen.findPreference<Preference>("help")?.onPreferenceClickListener = object :Preference.OnPreferenceClickListener{
            override fun onPreferenceClick(preference: Preference): Boolean {
                (activity as MainActivity).toHelpFragment()
                return true
            }
        }
    }
}
