package com.aldenor.orpheodroidui;

/** Text sizes, in sp. */
public final class FontSize {

    /**
     * TextView.setTextSize(float) takes sp, so it can be passed as is.
     */
    public static final float H5 = 16;
}
