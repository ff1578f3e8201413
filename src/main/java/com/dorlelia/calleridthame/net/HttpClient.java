package com.dorlelia.calleridthame.net;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

public class HttpClient {

    // Posts the parameters to the url and returns the response body, or the url itself on failure
    public static  String postRequest(String url, Map<String,String>params){
        try {
            return OkHttpUtils.post().url(url).params(params).build().execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }
}
