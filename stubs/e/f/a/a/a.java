// Stand-in for the OkHttp post helper's entry point (R8 name e.f.a.a.a, an OkHttpUtils-style helper) on top of OkHttp.
package e.f.a.a;

import okhttp3.OkHttpClient;

public class a {
    private static OkHttpClient client;

    // post(): a form post builder
    public static e.f.a.a.b.a e() {
        return new e.f.a.a.b.b();
    }

    // the one OkHttpClient the requests share
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
