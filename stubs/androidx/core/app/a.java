// Stand-in for androidx's ActivityCompat: the permission request, handed on to Android's own.
package androidx.core.app;

import android.app.Activity;

public class a {
    public static void h(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
