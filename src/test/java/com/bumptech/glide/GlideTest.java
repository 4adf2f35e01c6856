/*
 * Checks Glide's base target and factory pools under Robolectric. The target is built with and
 * without sizes, must report its sizes to a callback and must refuse bad ones. A one-slot pool
 * must hand back a returned object, record every take and return through that object's verifier,
 * and empty lists when they are returned.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideTest {
    /**
     * A concrete subclass, so the test can call both constructors of the base target.
     */
    private static class Target extends com.bumptech.glide.p.l.a<Object> {
        Target() {
        }

        Target(int width, int height) {
            super(width, height);
        }
    }

    private static class Pooled implements com.bumptech.glide.r.l.a.f_2 {
        /**
         * Records each b call in order: false when the pool hands the object out, true when it
         * takes it back, as the assertions below expect.
         */
        final List<Boolean> released = new ArrayList<>();

        @Override
        public com.bumptech.glide.r.l.c e() {
            return new com.bumptech.glide.r.l.c() {
                @Override
                public void b(boolean isReleased) {
                    released.add(isReleased);
                }
            };
        }
    }

    @Test
    public void targetTakesPositiveOrOriginalSizesAndReportsThem() {
        // Passes as long as the no-size constructor does not throw.
        new Target();
        // An array, because a lambda can only capture effectively final locals; the callback must
        // have stored 3 and 4 by the time the call returns.
        int[] reported = new int[2];
        new Target(3, 4).k((width, height) -> {
            reported[0] = width;
            reported[1] = height;
        });
        assertEquals(3, reported[0]);
        assertEquals(4, reported[1]);
        // Zero width and negative height must each throw IllegalArgumentException. If a size is
        // accepted, the AssertionError escapes the catch and fails the test.
        for (int[] size : new int[][] {{0, 4}, {3, -1}}) {
            try {
                new Target(size[0], size[1]);
                throw new AssertionError("accepted " + size[0] + "x" + size[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void factoryPoolsReuseResetAndMarkTheirObjects() {
        // With room for one object: the first take builds a new Pooled ([false]), returning it
        // records true, and the next take gives the same object and records false. The pool is
        // then empty, so a further take builds a different object.
        d.d.j.d_2<Pooled> pool = com.bumptech.glide.r.l.a.d(1, Pooled::new);
        Pooled first = pool.b();
        assertEquals(List.of(false), first.released);
        assertTrue(pool.a(first));
        assertEquals(List.of(false, true), first.released);
        assertSame(first, pool.b());
        assertEquals(List.of(false, true, false), first.released);
        assertNotSame(first, pool.b());

        // A one-slot list pool: a list returned holding "x" must come back empty. Of two further
        // returns only the first fits, so the && is false.
        d.d.j.d_2<List<String>> lists = com.bumptech.glide.r.l.a.f(1);
        List<String> list = lists.b();
        list.add("x");
        lists.a(list);
        assertTrue(lists.b().isEmpty());
        assertFalse(lists.a(new ArrayList<>()) && lists.a(new ArrayList<>()));
    }
}
