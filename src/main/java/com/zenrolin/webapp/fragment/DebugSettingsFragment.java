/*
 * Subclasses LightningPreferenceFragment and adds no fields or methods of its own.
 */
package com.zenrolin.webapp.fragment;

public class DebugSettingsFragment extends LightningPreferenceFragment {
}
