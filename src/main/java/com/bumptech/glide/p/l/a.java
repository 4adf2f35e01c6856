package com.bumptech.glide.p.l;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.r.k;

/**
 * A base implementation of {@link d_2} that lets subclasses ignore the callbacks they don't need.
 */
public abstract class a<T> implements d_2<T> {
    private final int width;
    private final int height;
    private com.bumptech.glide.p.d_2 request;

    /**
     * The no-argument form passes Integer.MIN_VALUE for both dimensions, so that pair must pass
     * the check below or every default construction throws.
     */
    public a() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public a(int width, int height) {
        if (!k.s(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
                    + " but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void e() {
        // Do nothing.
    }

    @Override
    public void m() {
        // Do nothing.
    }

    @Override
    public final void k(c cb) {
        // Reports the size fixed at construction straight away, so b has nothing to remove.
        cb.h(width, height);
    }

    @Override
    public final void b(c cb) {
        // We never retain a reference to the callback so we don't need to do anything here.
    }

    @Override
    public void d(Drawable drawable) {
        // Do nothing.
    }

    @Override
    public void g(Drawable drawable) {
        // Do nothing.
    }

    @Override
    public final com.bumptech.glide.p.d_2 i() {
        return request;
    }

    @Override
    public final void l(com.bumptech.glide.p.d_2 request) {
        // Until this is called, i returns null.
        this.request = request;
    }
}
