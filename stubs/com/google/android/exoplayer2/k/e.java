// Stand-in for ExoPlayer's MappingTrackSelector (obfuscated name e) and its MappedTrackInfo (e.a_2):
// three renderers (video, audio, text) holding the tracks every stream has here (one video, one
// audio, no subtitles, see standin.StreamSession). The player sets the info once tracks are known.
package com.google.android.exoplayer2.k;

import com.google.android.exoplayer2.i.x;

import standin.StreamSession;

public abstract class e {

    private a_2 mappedTrackInfo;

    /** getCurrentMappedTrackInfo: null before the tracks are known */
    public a_2 c() {
        return mappedTrackInfo;
    }

    /** Set by the stand-in player when the tracks are known (null when they are not). */
    public void setMappedTrackInfo(a_2 info) {
        mappedTrackInfo = info;
    }

    public static class a_2 {
        private static final int[] RENDERER_TYPES = {2, 1, 3};
        private static final int[] TRACK_COUNTS = {
                StreamSession.VIDEO_TRACKS, StreamSession.AUDIO_TRACKS, StreamSession.TEXT_TRACKS};

        /** getRendererCount */
        public int a() {
            return RENDERER_TYPES.length;
        }

        /** getRendererType */
        public int a(int rendererIndex) {
            return RENDERER_TYPES[rendererIndex];
        }

        /** getTrackGroups of a renderer */
        public x b(int rendererIndex) {
            return new x(TRACK_COUNTS[rendererIndex]);
        }

        /** getTypeSupport: 0 when there are no tracks of the type, else 3 (playable) */
        public int d(int trackType) {
            for (int i = 0; i < RENDERER_TYPES.length; i++) {
                if (RENDERER_TYPES[i] == trackType && TRACK_COUNTS[i] > 0) {
                    return 3;
                }
            }
            return 0;
        }
    }
}
