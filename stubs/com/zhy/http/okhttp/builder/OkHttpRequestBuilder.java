// Stand-in for OkHttpUtils' request builder (com.zhy.http.okhttp.builder).
package com.zhy.http.okhttp.builder;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    /**
     * Only the url is kept here; the library's builder also takes headers and a tag.
     */
    protected String url;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }
}
