/*
 * A TextView subclass with only the constructor used when inflating from layout XML.
 */
package com.aldenor.orpheodroidui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OrpheoTextView extends TextView {

    public OrpheoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
