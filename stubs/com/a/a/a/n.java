// Stand-in for Volley's request-queue singleton (obfuscated name n): one shared served Volley
// RequestQueue (no cache, HurlStack; Volley.newRequestQueue needs the platform's org.apache.http).
package com.a.a.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class n {

    private static n instance;

    private final RequestQueue queue;

    private n() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    /** getInstance */
    public static synchronized n a(Context context) {
        if (instance == null) {
            instance = new n();
        }
        return instance;
    }

    /** addToRequestQueue */
    public <T> void a(Request<T> request) {
        queue.add(request);
    }
}
