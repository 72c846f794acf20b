/*
 * Main, non-incognito browser screen built on BrowserActivity. On creation it reads a "status"
 * flag from the account-id preferences, then either hands off to a splash or zoom-animation screen
 * and finishes, or stays open. On start it binds and starts the download service once per process,
 * keeping the intent on the application singleton. It also exposes a static handle to the last
 * created instance, saves tabs on pause, and routes new intents to panic cleanup or normal
 * handling. It can show a bouncing ball that opens the downloads screen when tapped.
 */
package com.zenrolin.webapp.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.anthonycr.bonsai.Action;
import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.Subscriber;
import com.zenrolin.webapp.DownloadsActivity;
import com.zenrolin.webapp.R;
import com.zenrolin.webapp.SplashScreensActivity;
import com.zenrolin.webapp.ZoomAnimationActivity;
import com.zenrolin.webapp.app.PWApplication;
import com.zenrolin.webapp.downloadmanager.DownLoadServiceKK;

public class MainActivity extends BrowserActivity {
    ImageView bounceBallImage;
    Runnable runnableBounce;
    /**
     * Created with the activity, so it posts to the main thread that constructs activities.
     */
    Handler handlerBounce = new Handler();

    public static final String ACCOUNT_ID_PREF = "account_id_pref";
    SharedPreferences mSettingsPreferences;
    /**
     * Set in onCreate and never cleared here, so getInstance returns the most recently created
     * instance, or null before any onCreate.
     */
    static MainActivity mainActivity;

    boolean isBound = false;

    @Override
    protected void onStart() {
        super.onStart();
        // playIntent on the application instance works as a once-per-process flag. The first
        // onStart binds and starts DownLoadServiceKK, while later starts of this or a recreated
        // activity skip both steps, and isBound stays false on those instances.
        if (PWApplication.getInstance().playIntent == null) {
            PWApplication.getInstance().playIntent = new Intent(this, DownLoadServiceKK.class);
            isBound = bindService(PWApplication.getInstance().playIntent, PWApplication.getInstance().downloadConnection, Context.BIND_AUTO_CREATE);
            startService(PWApplication.getInstance().playIntent);
        }
    }

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    public boolean isIncognito() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveOpenTabs();
    }

    @Override
    public void closeActivity() {
        // The drawers close first, and cleanup and the move to the background run in the callback.
        // moveTaskToBack(true) keeps the activity alive behind other apps instead of finishing it.
        closeDrawers(new Runnable() {
            @Override
            public void run() {
                performExitCleanUp();
                moveTaskToBack(true);
            }
        });
    }

    @NonNull
    @Override
    public Observable<Void> updateCookiePreference() {
        return Observable.create(new Action<Void>() {
            @Override
            public void onSubscribe(@NonNull Subscriber<Void> subscriber) {
                final CookieManager cookieManager = CookieManager.getInstance();

                // Before Lollipop, a CookieSyncManager instance must exist before CookieManager is
                // used. From Lollipop on, the manager syncs by itself, so this step is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // noinspection deprecation
                    CookieSyncManager.createInstance(MainActivity.this);
                }
                cookieManager.setAcceptCookie(mPreferences.getCookiesEnabled());
                // Completes without emitting any item, since the Observable carries Void.
                subscriber.onComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences acid_pref = getSharedPreferences(ACCOUNT_ID_PREF, Context.MODE_PRIVATE);
        mainActivity = this;
        bounceBallImage = (ImageView) findViewById(R.id.bounceBallImage);
        bounceBallImage.setVisibility(View.GONE);
        bounceBallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bounceBallImage.setVisibility(View.GONE);
                startActivity(new Intent(MainActivity.this, DownloadsActivity.class));
            }
        });

        // A missing status reads as "nil". "SplashScreensActivity" moves on to
        // ZoomAnimationActivity, "ZoomAnimationActivity" keeps this activity open, and any other
        // value, including "nil", restarts at SplashScreensActivity. Both hand-offs finish this
        // activity.
        String getStatus = acid_pref.getString("status", "nil");
        if (getStatus.equals("SplashScreensActivity")) {
            Intent i = new Intent(MainActivity.this, ZoomAnimationActivity.class);
            startActivity(i);
            finish();
        } else if (getStatus.equals("ZoomAnimationActivity")) {

        } else {
            Intent i = new Intent(MainActivity.this, SplashScreensActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A panic intent triggers only panicClean, and neither handleNewIntent nor
        // super.onNewIntent sees it.
        if (isPanicTrigger(intent)) {
            panicClean();
        } else {
            handleNewIntent(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    public void updateHistory(@Nullable final String title, @NonNull final String url) {
        addItemToHistory(title, url);
    }

    public void bounceAnimation() {
        // Cancelling the pending hide first means repeated calls extend the display. A call at 0 s
        // and another at 3 s leave the ball visible until 8 s, not 5 s.
        if (runnableBounce != null)
            handlerBounce.removeCallbacks(runnableBounce);

        handlerBounce.postDelayed(runnableBounce = new Runnable() {
            @Override
            public void run() {
                bounceBallImage.setVisibility(View.GONE);
            }
        }, 5000);
        bounceBallImage.setVisibility(View.VISIBLE);
        // The ball moves from 100 px above to 300 px below its layout position over 3 s with a
        // bounce. The hide posted above fires 2 s after the animation ends.
        ObjectAnimator animY = ObjectAnimator.ofFloat(bounceBallImage, "translationY",
                -100f, 300f);
        animY.setDuration(3000);
        animY.setInterpolator(new BounceInterpolator());
        animY.setRepeatCount(0);
        animY.start();

    }
}
