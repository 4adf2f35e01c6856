// Stand-in for androidx's Pools.SynchronizedPool: a thread-safe pool of a fixed size.
package d.d.j;

public class f_2<T> implements d_2<T> {
    private final Object[] pool;
    private int size;

    public f_2(int maxPoolSize) {
        pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T b() {
        if (size == 0) {
            return null;
        }
        T instance = (T) pool[--size];
        pool[size] = null;
        return instance;
    }

    @Override
    public synchronized boolean a(T instance) {
        if (size == pool.length) {
            return false;
        }
        // Androidx throws when a pooled instance is released again; this stub does not.
        pool[size++] = instance;
        return true;
    }
}
