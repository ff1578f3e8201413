// Stand-in for the OkHttp post helper's PostFormBuilder (R8 name e.f.a.a.b.b): a form post.
package e.f.a.a.b;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class b extends a {
    private Map<String, String> params;

    // params(Map)
    public b c(Map<String, String> params) {
        this.params = params;
        return this;
    }

    // build(): the call of a form post of the params to the url
    public e.f.a.a.c.a b() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(form.build())
                .build();
        return new e.f.a.a.c.a(request);
    }
}
