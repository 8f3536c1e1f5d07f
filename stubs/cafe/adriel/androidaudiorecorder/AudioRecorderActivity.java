// Stand-in for AndroidAudioRecorder: the recorder screen, which records the microphone into a PCM WAV file.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Records 16-bit PCM from the given source at the given rate and channel count into a WAV file
 * at the given path (a 44-byte header whose sizes are written when recording stops). Its one
 * button reads "Record" until recording runs (it runs at once with auto start) and then "Done":
 * Done stops, saves and returns RESULT_OK. Back stops and returns RESULT_CANCELED.
 */
public class AudioRecorderActivity extends Activity {

    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_CHANNELS = "channels";
    public static final String EXTRA_SAMPLE_RATE = "sampleRate";
    public static final String EXTRA_AUTO_START = "autoStart";
    public static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";

    private static final int HEADER_SIZE = 44;

    private String TAG = getClass().getName();
    private String filePath;
    private int source;
    private int channels;
    private int sampleRate;

    private TextView timeView;
    private Button button;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AudioRecord audioRecord;
    private RandomAccessFile out;
    private Thread writer;
    private volatile boolean recording;
    private long dataSize;
    private long startTime;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        source = getIntent().getIntExtra(EXTRA_SOURCE, 1);
        channels = getIntent().getIntExtra(EXTRA_CHANNELS, 1);
        sampleRate = getIntent().getIntExtra(EXTRA_SAMPLE_RATE, 44100);
        if (getIntent().getBooleanExtra(EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.DKGRAY));
        timeView = new TextView(this);
        timeView.setText("00:00");
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(48);
        layout.addView(timeView);
        // The one button only starts recording and then stops, saves and closes the screen. The
        // library's recorder screen also lets the user pause, play back and restart the recording
        // before saving, and this stub has none of these.
        button = new Button(this);
        button.setText("Record");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startRecording();
                }
            }
        });
        layout.addView(button);
        setContentView(layout);

        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    @Override
    public void onBackPressed() {
        stopRecording();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    private void startRecording() {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        try {
            if (bufferSize <= 0) {
                throw new IOException("no buffer size for " + sampleRate + " Hz");
            }
            audioRecord = new AudioRecord(source, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone unavailable");
            }
            out = new RandomAccessFile(filePath, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            Toast.makeText(this, "Cannot record: " + e.getMessage(), Toast.LENGTH_LONG).show();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        dataSize = 0;
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        audioRecord.startRecording();
        final long bytesPerSecond = (long) sampleRate * channels * 2;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long begin = System.nanoTime();
                try {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            dataSize += read;
                        }
                        // A device's read waits for the sound; a source that answers at once
                        // is held to real time, so the file holds as much sound as time passed.
                        long ahead = dataSize * 1000 / bytesPerSecond - (System.nanoTime() - begin) / 1000000;
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e(TAG, "recording stopped", e);
                }
            }
        });
        writer.start();
        button.setText("Done");
        handler.post(clock);
    }

    /**
     * Stops recording if it runs and completes the WAV header with the recorded sizes.
     */
    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(clock);
        audioRecord.stop();
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        try {
            out.seek(0);
            out.write(wavHeader(dataSize));
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + filePath, e);
        }
    }

    private byte[] wavHeader(long dataLength) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(sampleRate).putInt(sampleRate * channels * 2);
        header.putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }
}
