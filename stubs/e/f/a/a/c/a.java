// Stand-in for the OkHttp post helper's RequestCall (e.f.a.a.c.a): runs the request with OkHttp.
package e.f.a.a.c;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class a {
    private final Request request;

    public a(Request request) {
        this.request = request;
    }

    // execute(): runs the request synchronously
    public Response b() throws IOException {
        return e.f.a.a.a.client().newCall(request).execute();
    }
}
