/*
 * Injects a ThemableBrowserActivity by first running the injector for its AppCompatActivity
 * supertype and then setting the activity's own preference field from a provider.
 */
package com.zenrolin.webapp.activity;

import android.support.v7.app.AppCompatActivity;

import com.zenrolin.webapp.preference.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThemableBrowserActivity_MembersInjector
    implements MembersInjector<ThemableBrowserActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<PreferenceManager> mPreferencesProvider;

  public ThemableBrowserActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferencesProvider) {
    // Like any Java assert, this checks only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPreferencesProvider != null;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public void injectMembers(ThemableBrowserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected first so inherited fields are filled before this class's own
    // field; without this call any injected fields declared on AppCompatActivity would stay unset.
    supertypeInjector.injectMembers(instance);
    instance.mPreferences = mPreferencesProvider.get();
  }

  public static MembersInjector<ThemableBrowserActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferencesProvider) {
    return new ThemableBrowserActivity_MembersInjector(supertypeInjector, mPreferencesProvider);
  }
}
