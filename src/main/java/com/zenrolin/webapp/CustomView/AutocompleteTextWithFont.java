/*
 * A text field with autocomplete that uses the Bariol_Bold.otf typeface from the app's assets.
 * Each of the three constructors sets this font, so the view looks the same whether a layout
 * inflates it or code creates it.
 */
package com.zenrolin.webapp.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutocompleteTextWithFont extends AutoCompleteTextView {

    public AutocompleteTextWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The font is read from assets again each time one of these views is built.
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }

    public AutocompleteTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }

    public AutocompleteTextWithFont(Context context) {
        super(context);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }
}
