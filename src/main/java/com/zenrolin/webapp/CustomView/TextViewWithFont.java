/*
 * A TextView that uses the Bariol_Bold.otf typeface from the app's assets. Each of the three
 * constructors sets this font, so inflated and code-built instances look the same.
 */
package com.zenrolin.webapp.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every construction loads the font file from assets again.
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }

    public TextViewWithFont(Context context) {
        super(context);
        Typeface fontsStyle = Typeface.createFromAsset(context.getAssets(), "Bariol_Bold.otf");
        setTypeface(fontsStyle);
    }
}
