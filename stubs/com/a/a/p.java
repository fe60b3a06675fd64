// Stand-in for Volley's Response (obfuscated name p): its Listener (p.b) and ErrorListener (p.a_2);
// requests hand them on to the served com.android.volley classes (see com.a.a.a.k).
package com.a.a;

public class p {

    public interface b<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(u error);
    }
}
