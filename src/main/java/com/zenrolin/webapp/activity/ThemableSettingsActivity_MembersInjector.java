/*
 * Uses the same pattern for ThemableSettingsActivity: the AppCompatPreferenceActivity injector
 * runs first, then the activity's PreferenceManager field is set from its provider.
 */
package com.zenrolin.webapp.activity;

import com.zenrolin.webapp.preference.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThemableSettingsActivity_MembersInjector
    implements MembersInjector<ThemableSettingsActivity> {
  private final MembersInjector<AppCompatPreferenceActivity> supertypeInjector;
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public ThemableSettingsActivity_MembersInjector(
      MembersInjector<AppCompatPreferenceActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPreferenceManagerProvider != null;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  @Override
  public void injectMembers(ThemableSettingsActivity instance) {
    // A null instance is rejected before either injector runs, so no partial injection takes
    // place.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Without this delegation, any injected fields declared on AppCompatPreferenceActivity would
    // stay unset.
    supertypeInjector.injectMembers(instance);
    instance.mPreferenceManager = mPreferenceManagerProvider.get();
  }

  public static MembersInjector<ThemableSettingsActivity> create(
      MembersInjector<AppCompatPreferenceActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    // Takes the same two arguments as the constructor and returns the injector as a
    // MembersInjector.
    return new ThemableSettingsActivity_MembersInjector(supertypeInjector, mPreferenceManagerProvider);
  }
}
