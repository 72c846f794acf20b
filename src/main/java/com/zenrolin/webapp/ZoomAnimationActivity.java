package com.zenrolin.webapp;

/**
 * The second first-launch screen; it records "ZoomAnimationActivity" as the launch status.
 */
public class ZoomAnimationActivity extends SplashScreensActivity {
}
