// Stand-in for androidx's Pools.Pool.
package d.d.j;

public interface d_2<T> {
    /** Takes an object from the pool, or null when none is free. */
    T b();

    /** Gives an object back; false when the pool is full. */
    boolean a(T instance);
}
