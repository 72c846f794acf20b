/*
 * A screen that only injects the preference manager. Injection runs before super.onCreate, so
 * mPreferences is set before the base class's setup begins.
 */
package com.zenrolin.webapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.preference.PreferenceManager;

import javax.inject.Inject;

public class ReadingActivity extends AppCompatActivity {

    @Inject PreferenceManager mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PWApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
