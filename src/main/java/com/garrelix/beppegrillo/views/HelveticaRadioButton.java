package com.garrelix.beppegrillo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.garrelix.beppegrillo.utils.Utils;

/**
 * RadioButton con font predefinito (Helvetica).
 * Usare questa classe per tutti i RadioButton da presentare.
 */
public class HelveticaRadioButton extends RadioButton {

	public HelveticaRadioButton(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public HelveticaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public HelveticaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitTypeface(context, attrs, defStyle);
    }

    /**
     * Called last from each constructor, so getTypeface reflects the XML attributes and style
     * super already applied.
     */
    private void onInitTypeface(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {// To prevent problems with IDE on layout view
        	Typeface type = getTypeface();
        	type = Utils.setTypeFace(context, type);
            setTypeface(type);
            // Set only outside the layout editor, together with the typeface.
            setClickable(true);
        }
    }
}
