// Stand-in for the bonsai library (not served by any registry): receives the end of an
// Observable's work. Called members only.
package com.anthonycr.bonsai;

public interface Subscriber<T> {
    void onComplete();
}
