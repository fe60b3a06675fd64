// Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated name c) with its Parameters (c.c_2)
// and ParametersBuilder (c.d): it keeps the parameters; the tracks come from e (MappingTrackSelector).
package com.google.android.exoplayer2.k;

public class c extends e {

    private c_2 parameters = new c_2();

    public c(g.a_2 trackSelectionFactory) {
    }

    /** setParameters */
    public void a(c_2 parameters) {
        this.parameters = parameters;
    }

    /** getParameters */
    public c_2 a() {
        return parameters;
    }

    public static class c_2 {
    }

    public static class d {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
