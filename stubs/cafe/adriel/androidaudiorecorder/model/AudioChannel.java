// Stand-in for AndroidAudioRecorder: how many channels the recording has.
package cafe.adriel.androidaudiorecorder.model;

/**
 * The number of recorded channels.
 */
public enum AudioChannel {
    STEREO(2);

    private final int channels;

    AudioChannel(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }
}
