/*
 * An initially empty string adapter drawn with the platform's one-line simple_list_item_1 row.
 */
package com.zenrolin.webapp.search;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SuggestionsAdapter extends ArrayAdapter<String> {

    public SuggestionsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
