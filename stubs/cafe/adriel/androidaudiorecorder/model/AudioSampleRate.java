// Stand-in for AndroidAudioRecorder: the recording's sample rate.
package cafe.adriel.androidaudiorecorder.model;

/**
 * Samples a second, in Hz.
 */
public enum AudioSampleRate {
    HZ_48000(48000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
