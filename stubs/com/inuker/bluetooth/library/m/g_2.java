// Stand-in for BluetoothKit's search request, built by g_2.b: an LE search of duration ms, times over.
package com.inuker.bluetooth.library.m;

public class g_2 {
    public final int duration;
    public final int times;

    private g_2(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public static class b {
        private int duration;
        private int times;

        public b c(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public g_2 a() {
            return new g_2(duration, times);
        }
    }
}
