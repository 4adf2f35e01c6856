// Stand-in for Glide's Target: the members that the base target a implements.
package com.bumptech.glide.p.l;

import android.graphics.drawable.Drawable;

public interface d_2<R> {
    void a();

    void e();

    void m();

    void k(c cb);

    void b(c cb);

    void d(Drawable drawable);

    void g(Drawable drawable);

    com.bumptech.glide.p.d_2 i();

    void l(com.bumptech.glide.p.d_2 request);
}
