package com.zenrolin.webapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenrolin.webapp.activity.MainActivity;

/**
 * A first-launch screen: records its own class name as the launch status and goes on to MainActivity.
 */
public class SplashScreensActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // getSimpleName gives the runtime class, so a subclass records its own name under
        // "status".
        getSharedPreferences(MainActivity.ACCOUNT_ID_PREF, Context.MODE_PRIVATE).edit()
                .putString("status", getClass().getSimpleName()).apply();
        startActivity(new Intent(this, MainActivity.class));
        // finish keeps this screen off the back stack, so back from MainActivity does not return
        // to it.
        finish();
    }
}
