// Stand-in for Glide's Request: the type a target holds.
package com.bumptech.glide.p;

public interface d_2 {
}
