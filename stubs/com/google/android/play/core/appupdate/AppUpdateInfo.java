// Stand-in for Play Core's AppUpdateInfo (R8 name e.c.b.d.a.a.a): never an update available.
package e.c.b.d.a.a;

public class a {

    a() {
    }

    // updateAvailability(): 1 = UPDATE_NOT_AVAILABLE
    public int c() {
        return 1;
    }

    // isUpdateTypeAllowed(int)
    public boolean a(int appUpdateType) {
        return false;
    }
}
