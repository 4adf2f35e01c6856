/*
 * Wraps a caller-supplied pool so that a take falls back to a factory when the wrapped pool's b()
 * returns null, and a return runs a resetter before passing the object to the wrapped pool's a().
 * Objects that implement f_2 also get false or true passed as isReleased to the object from their
 * e(). d builds such a wrapper with a no-op resetter, and e and f build list pools that empty each
 * list.
 */
package com.bumptech.glide.r.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that build {@link d.d.j.d_2} pools which create objects on demand and reset them on release.
 */
public final class a {
    /**
     * One shared instance serves every element type because it holds no state and ignores its
     * argument.
     */
    private static final g_2<Object> NO_OP_RESETTER = new g_2<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    /**
     * Creates new instances when the pool is empty.
     */
    public interface d_2<T> {
        T a();
    }

    /**
     * Clears an object's state before it goes back into the pool.
     */
    public interface g_2<T> {
        void a(T object);
    }

    /**
     * Objects whose released state is tracked while they are pooled.
     */
    public interface f_2 {
        c e();
    }

    private static <T extends f_2> d.d.j.d_2<T> createPoolWithNoOpResetter(d.d.j.d_2<T> pool,
            d_2<T> factory) {
        return createPool(pool, factory, a.<T>getNoOpResetter());
    }

    private static <T> d.d.j.d_2<T> createPool(d.d.j.d_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<T>(pool, factory, resetter);
    }

    /**
     * The unchecked cast cannot fail at use, since the shared resetter never touches T.
     */
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> getNoOpResetter() {
        return (g_2<T>) NO_OP_RESETTER;
    }

    public static <T extends f_2> d.d.j.d_2<T> d(int size,
            d_2<T> factory) {
        return createPoolWithNoOpResetter(new d.d.j.f_2<T>(size), factory);
    }

    public static <T> d.d.j.d_2<List<T>> e() {
        return f(20 /*size*/);
    }

    public static <T> d.d.j.d_2<List<T>> f(int size) {
        return createPool(new d.d.j.f_2<List<T>>(size), new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<T>();
            }
        }, new g_2<List<T>>() {
            @Override
            public void a(List<T> object) {
                // Clearing on release means a later b() hands out an empty list, with no earlier
                // elements left in it.
                object.clear();
            }
        });
    }

    private static final class e_2<T> implements d.d.j.d_2<T> {
        private final d_2<T> factory;
        private final g_2<T> resetter;
        private final d.d.j.d_2<T> pool;

        e_2(d.d.j.d_2<T> pool, d_2<T> factory, g_2<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T b() {
            T result = pool.b();
            // A null from the wrapped pool counts as empty, so the factory makes the object
            // instead.
            if (result == null) {
                result = factory.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof f_2) {
                ((f_2) result).e().b(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof f_2) {
                ((f_2) instance).e().b(true /*isReleased*/);
            }
            // The reset runs before the object goes back, so no later b() gets it in its old
            // state; the wrapped pool's boolean is returned unchanged.
            resetter.a(instance);
            return pool.a(instance);
        }
    }
}
