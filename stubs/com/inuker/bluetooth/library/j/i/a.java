// Stand-in for BluetoothKit's connect options, built by a.b.
package com.inuker.bluetooth.library.j.i;

/**
 * Copies the builder's four values as they stand. A setter that is never called leaves its field
 * at 0, and no value is checked.
 */
public class a {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;

    private a(b builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public static class b {
        private int connectRetry;
        private int connectTimeout;
        private int serviceDiscoverRetry;
        private int serviceDiscoverTimeout;

        public b f(int retry) {
            connectRetry = retry;
            return this;
        }

        /** The connect timeout in ms. */
        public b g(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public b h(int retry) {
            serviceDiscoverRetry = retry;
            return this;
        }

        /** The service discovery timeout in ms. */
        public b i(int timeout) {
            serviceDiscoverTimeout = timeout;
            return this;
        }

        public a e() {
            return new a(this);
        }
    }
}
