/*
 * Dagger members injector for ReadingActivity that runs the AppCompatActivity injector for
 * inherited fields, then sets mPreferences from its provider.
 */
package com.zenrolin.webapp.activity;

import android.support.v7.app.AppCompatActivity;

import com.zenrolin.webapp.preference.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadingActivity_MembersInjector implements MembersInjector<ReadingActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<PreferenceManager> mPreferencesProvider;

  public ReadingActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferencesProvider) {  
    // Null arguments are caught here only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPreferencesProvider != null;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  @Override
  public void injectMembers(ReadingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Null instances are rejected first. The supertype pass runs before mPreferences is set, and
    // each call requests a new value from the provider.
    supertypeInjector.injectMembers(instance);
    instance.mPreferences = mPreferencesProvider.get();
  }

  public static MembersInjector<ReadingActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<PreferenceManager> mPreferencesProvider) {  
      return new ReadingActivity_MembersInjector(supertypeInjector, mPreferencesProvider);
  }
}
