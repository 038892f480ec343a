/*
 * A TextView that swaps its typeface for the app's Helvetica asset when it is built, from code or
 * from XML. Each constructor calls onInitTypeface after the superclass has applied the style, so a
 * bold style selects the bold Helvetica file.
 */
package com.garrelix.beppegrillo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garrelix.beppegrillo.utils.Utils;

/**
 * TextView con font predefinito (Helvetica).
 */
public class HelveticaTextView extends TextView {

	public HelveticaTextView(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {// To prevent problems with IDE on layout view
        	Typeface type = getTypeface();
        	type = Utils.setTypeFace(context, type);
            setTypeface(type);
        }
    }
}
