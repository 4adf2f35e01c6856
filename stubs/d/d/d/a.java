// Stand-in for androidx's ContextCompat: the permission check, handed on to Android's own.
package d.d.d;

import android.content.Context;
import android.os.Process;

public class a {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
