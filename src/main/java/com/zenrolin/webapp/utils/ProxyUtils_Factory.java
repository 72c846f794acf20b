/*
 * Builds ProxyUtils objects: each get() makes a new instance with the no-argument constructor,
 * then passes it to the stored members injector to set its fields before returning it.
 */
package com.zenrolin.webapp.utils;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ProxyUtils_Factory implements Factory<ProxyUtils> {
    private final MembersInjector<ProxyUtils> membersInjector;

    public ProxyUtils_Factory(MembersInjector<ProxyUtils> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public ProxyUtils get() {
        ProxyUtils instance = new ProxyUtils();
        // Fields are set only after the constructor has run.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<ProxyUtils> create(MembersInjector<ProxyUtils> membersInjector) {
        return new ProxyUtils_Factory(membersInjector);
    }
}
