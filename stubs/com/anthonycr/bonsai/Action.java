// Stand-in for the bonsai library (not served by any registry): the work an Observable does for
// a subscriber. Called members only.
package com.anthonycr.bonsai;

import android.support.annotation.NonNull;

public interface Action<T> {
    void onSubscribe(@NonNull Subscriber<T> subscriber);
}
