/*
 * Subclasses the support-library Fragment and adds no fields or methods of its own.
 */
package com.zenrolin.webapp.fragment;

import android.support.v4.app.Fragment;

public class BookmarksFragment extends Fragment {
}
