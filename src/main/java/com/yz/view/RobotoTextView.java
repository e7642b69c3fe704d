/*
 * A TextView that sets its typeface from the typeface XML attribute, found by name in
 * TypefaceCache; a name that is missing or not in the cache falls back to Typeface.DEFAULT.
 */
package com.yz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import lib.base.core.R;

public class RobotoTextView extends TextView {
	
	public RobotoTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    applyTypeface(context, attrs);
	  }
	
	private void applyTypeface(Context context, AttributeSet attrs) {
        // The font lookup is skipped in the layout editor preview.
        if (!isInEditMode()) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            String typeface = a.getString(R.styleable.RobotoTextView_typeface);
            setTypeface(TypefaceCache.getInstance(context).getTypeface(typeface));
            a.recycle();

        }
    }

}
