// Stand-in for Glide's StateVerifier: a pooled object's owner tells it whether the object is released.
package com.bumptech.glide.r.l;

public abstract class c {
    public abstract void b(boolean isReleased);
}
