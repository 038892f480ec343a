package com.garrelix.beppegrillo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.garrelix.beppegrillo.utils.Utils;

/**
 * Bottone con font predefinito (Helvetica).
 * Usare questa classe per tutti i bottoni da presentare.
 */
public class HelveticaButton extends Button {

	/**
	 * Every constructor must end with onInitTypeface, or buttons built that way keep the default
	 * font.
	 */
	public HelveticaButton(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public HelveticaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public HelveticaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    /**
     * Runs after the super constructor, so getTypeface already reflects XML attributes and style.
     */
    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {// To prevent problems with IDE on layout view
        	Typeface type = getTypeface();
        	type = Utils.setTypeFace(context, type);
            setTypeface(type);
        }
    }
}
