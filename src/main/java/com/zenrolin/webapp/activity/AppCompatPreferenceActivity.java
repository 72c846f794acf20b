/*
 * An empty abstract PreferenceActivity base that ThemableSettingsActivity extends.
 */
package com.zenrolin.webapp.activity;

import android.preference.PreferenceActivity;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
}
