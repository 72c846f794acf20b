// Stand-in for the bonsai library (not served by any registry): runs its Action on the calling
// thread when subscribed. Called members only.
package com.anthonycr.bonsai;

import android.support.annotation.NonNull;

public class Observable<T> {
    private final Action<T> action;

    private Observable(Action<T> action) {
        this.action = action;
    }

    @NonNull
    public static <T> Observable<T> create(@NonNull Action<T> action) {
        return new Observable<>(action);
    }

    public void subscribe() {
        action.onSubscribe(new Subscriber<T>() {
            @Override
            public void onComplete() {
            }
        });
    }
}
