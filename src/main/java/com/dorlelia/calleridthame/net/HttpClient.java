package com.dorlelia.calleridthame.net;

import e.f.a.a.b.b;

import java.io.IOException;
import java.util.Map;

public class HttpClient {

    // Posts the parameters to the url and returns the response body, or the url itself on failure
    public static  String postRequest(String url, Map<String,String>params){
        try {
            e.f.a.a.b.a builder = e.f.a.a.a.e();
            builder.a(url);
            b postBuilder = (b) builder;
            postBuilder.c(params);
            String result = postBuilder.b().b().body().string();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }
}
