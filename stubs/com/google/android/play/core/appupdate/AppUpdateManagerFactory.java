// Stand-in for Play Core's AppUpdateManagerFactory (R8 name e.c.b.d.a.a.c_2).
package e.c.b.d.a.a;

import android.content.Context;

public class c_2 {
    // create(Context)
    public static b a(Context context) {
        return new b();
    }
}
