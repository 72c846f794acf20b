/*
 * Fills the preference manager, I2P helper and event bus fields of an existing ProxyUtils from
 * three providers. The providers are checked for null once at construction, only when assertions
 * are enabled, and then kept. Each injectMembers call asks every provider for a fresh value, so
 * whether instances share objects depends on how those providers are scoped. The static create
 * method just calls the constructor.
 */
package com.zenrolin.webapp.utils;

import com.zenrolin.webapp.preference.PreferenceManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.i2p.android.ui.I2PAndroidHelper;

public final class ProxyUtils_MembersInjector implements MembersInjector<ProxyUtils> {
    private final Provider<PreferenceManager> mPreferencesProvider;
    private final Provider<I2PAndroidHelper> mI2PHelperProvider;
    private final Provider<Bus> mBusProvider;

    public ProxyUtils_MembersInjector(Provider<PreferenceManager> mPreferencesProvider,
                        Provider<I2PAndroidHelper> mI2PHelperProvider,
                        Provider<Bus> mBusProvider) {
        assert mPreferencesProvider != null;
        this.mPreferencesProvider = mPreferencesProvider;
        assert mI2PHelperProvider != null;
        this.mI2PHelperProvider = mI2PHelperProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }

    @Override
    public void injectMembers(ProxyUtils instance) {
        // A null target fails at once with a clear message instead of failing on the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPreferences = mPreferencesProvider.get();
        instance.mI2PHelper = mI2PHelperProvider.get();
        instance.mBus = mBusProvider.get();
    }

    public static MembersInjector<ProxyUtils> create(Provider<PreferenceManager> mPreferencesProvider,
                                  Provider<I2PAndroidHelper> mI2PHelperProvider,
                                  Provider<Bus> mBusProvider) {
        return new ProxyUtils_MembersInjector(mPreferencesProvider, mI2PHelperProvider, mBusProvider);
    }
}
