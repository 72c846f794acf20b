/*
 * Subclasses the platform PreferenceFragment, adding no members; the settings fragments here
 * extend it.
 */
package com.zenrolin.webapp.fragment;

import android.preference.PreferenceFragment;

public class LightningPreferenceFragment extends PreferenceFragment {
}
