/*
 * Holds a PreferenceManager, an I2PAndroidHelper and an Otto Bus by field injection; they stay
 * null until a component injects this object.
 */
package com.zenrolin.webapp.utils;

import com.squareup.otto.Bus;
import com.zenrolin.webapp.preference.PreferenceManager;

import net.i2p.android.ui.I2PAndroidHelper;

import javax.inject.Inject;

public class ProxyUtils {

    @Inject PreferenceManager mPreferences;
    @Inject I2PAndroidHelper mI2PHelper;
    @Inject Bus mBus;

    public ProxyUtils() {
    }
}
