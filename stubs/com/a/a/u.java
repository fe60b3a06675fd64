// Stand-in for Volley's VolleyError (obfuscated name u): wraps the served Volley's error.
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    public u(VolleyError cause) {
        super(cause);
    }
}
