// Stand-in for the OkHttp post helper's request builder (R8 name e.f.a.a.b.a).
package e.f.a.a.b;

public abstract class a {
    protected String url;

    // url(String)
    public a a(String url) {
        this.url = url;
        return this;
    }
}
