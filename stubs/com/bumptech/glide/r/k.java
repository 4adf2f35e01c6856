// Stand-in for Glide's Util: the size check.
package com.bumptech.glide.r;

public final class k {
    /** True when each size is > 0 or Integer.MIN_VALUE, the marker of the original size. */
    public static boolean s(int width, int height) {
        return isValid(width) && isValid(height);
    }

    private static boolean isValid(int size) {
        return size > 0 || size == Integer.MIN_VALUE;
    }
}
