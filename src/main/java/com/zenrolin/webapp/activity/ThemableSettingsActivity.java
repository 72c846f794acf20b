/*
 * Base for settings screens. It injects mPreferenceManager before super.onCreate, so the
 * PreferenceActivity setup and any subclass can use it.
 */
package com.zenrolin.webapp.activity;

import android.os.Bundle;

import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.preference.PreferenceManager;

import javax.inject.Inject;

public abstract class ThemableSettingsActivity extends AppCompatPreferenceActivity {

    @Inject PreferenceManager mPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PWApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
