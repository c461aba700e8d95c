package com.belmevan.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belmevan.base.application.BaseApplication;
import com.belmevan.base.model.BaseModel;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a Volley request whose answer Gson parses into the given type, and queues it on the
 * application's request queue. Form params are merged with the generator's global params at
 * submit time.
 */
public class RequestBuilder<T> {
    /**
     * Server code for "token invalid / not logged in".
     */
    public static final int CODE_TOKEN_INVALID = 9001;

    private static RequestInterceptor paramGenerator;

    private int method = Request.Method.POST;
    private String url;
    private Type type;
    private final Map<String, String> params = new HashMap<>();
    private byte[] body;
    private String bodyContentType;
    private Response.Listener listener;
    private Response.ErrorListener errorListener;

    /**
     * Global params and the token-invalid hook, supplied by the app.
     */
    public interface RequestInterceptor {
        Map<String, String> generateParams();

        void onTokenInvalid();
    }

    public static void setParamGenerator(RequestInterceptor generator) {
        paramGenerator = generator;
    }

    /**
     * Replaces scheme, host and port of the url with the "rumo.host" system property, read on each
     * call. Unset, the url is returned as it is.
     */
    public static String resolveUrl(String url) {
        String host = System.getProperty("rumo.host");
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        // The authority ends at the first '/', '?' or '#' after the scheme.
        int end = url.length();
        for (int i = start + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + url.substring(end);
    }

    public RequestBuilder<T> method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> type(Type type) {
        this.type = type;
        return this;
    }

    public RequestBuilder<T> param(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A raw form body; the params and the generator's params are then not sent.
     */
    public RequestBuilder<T> body(byte[] body) {
        this.body = body;
        return this;
    }

    public RequestBuilder<T> listener(Response.Listener<? extends T> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder<T> errorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * Sets a body with its own content type (used by JsonRequestBuilder).
     */
    protected void setBody(byte[] body, String contentType) {
        this.body = body;
        this.bodyContentType = contentType;
    }

    public void submit() {
        final Map<String, String> requestParams = new HashMap<>();
        if (body == null) {
            // Generated per request so token and time reflect this moment; an explicit param wins.
            if (paramGenerator != null) {
                Map<String, String> generated = paramGenerator.generateParams();
                if (generated != null) {
                    requestParams.putAll(generated);
                }
            }
            requestParams.putAll(params);
        }
        final byte[] requestBody = body;
        // Only a request that carried a login can lose it (the register guide sends none).
        final boolean withLogin = requestBody != null || requestParams.containsKey("token");
        final String contentType = bodyContentType;
        final Type parseType = type;
        final Response.Listener responseListener = listener;
        Request<T> request = new Request<T>(method, resolveUrl(url), errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            public String getBodyContentType() {
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestBody != null ? requestBody : super.getBody();
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, Charset.forName("UTF-8"));
                    T result = new Gson().fromJson(json, parseType);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
                // The caller still gets the answer; the app then drops the login.
                if (response instanceof BaseModel && ((BaseModel) response).getCode() == CODE_TOKEN_INVALID
                        && withLogin && paramGenerator != null) {
                    paramGenerator.onTokenInvalid();
                }
            }
        };
        // Answers to POSTs are not reused from the disk cache.
        request.setShouldCache(false);
        BaseApplication.getRequestQueue().add(request);
    }
}
