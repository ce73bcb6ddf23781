/*
 * Converts dp and sp to whole pixels with the density the caller passes.
 */
package com.bellatro.android.util;

/**
 * 尺寸换算
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp to pixels at the given display density, rounded.
     */
    public static int dip2px(float dp, float density) {
        // Adding 0.5 before truncating rounds to nearest for positive values: 3 dp at 1.5 is 4.5,
        // plus 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * sp to pixels at the given scaled density, rounded.
     */
    public static int sp2px(float sp, float scaledDensity) {
        return (int) (sp * scaledDensity + 0.5f);
    }
}
