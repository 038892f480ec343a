/*
 * EditText whose typeface, in each constructor, is replaced by the one Utils.setTypeFace returns
 * for the context and the current typeface. The step is skipped in edit mode, when the layout is
 * rendered inside an IDE.
 */
package com.garrelix.beppegrillo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garrelix.beppegrillo.utils.Utils;

/**
 * EditText con font predefinito (Helvetica).
 */
public class HelveticaEditText extends EditText {

	public HelveticaEditText(Context context) {
        super(context);
        // Instances created in code pass null attrs and style 0.
        onInitTypeface(context, null, 0);
    }

    public HelveticaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public HelveticaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {// To prevent problems with IDE on layout view
        	// The typeface already applied by the superclass constructor from attrs and style is
        	// handed to Utils.setTypeFace, and its result replaces it.
        	Typeface type = getTypeface();
        	type = Utils.setTypeFace(context, type);
            setTypeface(type);
        }
    }
}
