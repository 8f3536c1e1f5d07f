// Stand-in for AndroidAudioRecorder: where the recording's sound comes from.
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

/**
 * The sound source, as a MediaRecorder.AudioSource value.
 */
public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    private final int source;

    AudioSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
