// Stand-in for Volley's JsonObjectRequest (obfuscated name k): the served Volley request, handing
// its results on to the p.b / p.a_2 listeners.
package com.a.a.a;

import com.a.a.p;
import com.a.a.u;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class k extends JsonObjectRequest {

    public k(int method, String url, JSONObject body, p.b<JSONObject> listener, p.a_2 errorListener) {
        super(method, url, body,
                listener == null ? null : listener::a,
                errorListener == null ? null : error -> errorListener.a(new u(error)));
    }
}
