package com.belmevan.base.request;

import java.nio.charset.Charset;

/**
 * RequestBuilder that posts a JSON string as the body. The JSON carries its own uid and token, so
 * no form params are sent.
 */
public class JsonRequestBuilder<T> extends RequestBuilder<T> {

    public JsonRequestBuilder<T> jsonString(String json) {
        setBody(json.getBytes(Charset.forName("UTF-8")), "application/json; charset=utf-8");
        return this;
    }
}
