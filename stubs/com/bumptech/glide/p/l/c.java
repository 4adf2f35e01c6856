// Stand-in for Glide's SizeReadyCallback.
package com.bumptech.glide.p.l;

public interface c {
    void h(int width, int height);
}
