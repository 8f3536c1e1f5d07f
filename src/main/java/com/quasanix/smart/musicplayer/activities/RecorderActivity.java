/*
 * Lists the recordings kept in the SmartPlayer folder on external storage, records new WAV files
 * with the AndroidAudioRecorder library, and lets each file be opened, shared or deleted. onCreate
 * creates the folder, builds the list and the popup menu, and hooks up the record button. A tap on
 * the button either records at once when RECORD_AUDIO is granted or asks for it, and the
 * permission callback then starts recording. Both the permission request and the recorder use
 * request code 0. The audioFiles array and the filesPos index are shared: a row's option icon
 * stores its position, and the popup menu handler acts on audioFiles at that position.
 */
package com.quasanix.smart.musicplayer.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.FileUtils;
import com.quasanix.smart.musicplayer.utils.PermissionUtils;
import com.quasanix.smart.musicplayer.utils.ShareUtils;
import com.quasanix.smart.musicplayer.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_recorder)
public class RecorderActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    /**
     * Holds the activity itself so the anonymous listeners can use it for toasts, the popup menu
     * and the share and URI helpers.
     */
    private Context context;
    /**
     * Set by startRecord to the name of the latest recording; onActivityResult rebuilds the path
     * from it to delete the file when recording is cancelled.
     */
    private String filename;
    /**
     * Snapshot of the folder's contents; the adapter is given this same array, so adapter
     * positions and the menu's filesPos index refer to the same files until the next refresh.
     */
    private File[] audioFiles;
    /**
     * Row whose option icon was tapped last, read by the popup menu handler.
     */
    private int filesPos = 0;
    private RecyclerAdapter recyclerAdapter;
    private PopupMenuView popupMenuView;
    private String TAG = getClass().getName();

    @ViewInject(R.id.recycle)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ripple)
    private RippleView rippleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The folder must exist before setupList lists it, and the list and menu are built before
        // the record button gets its listener.
        createFolder();
        setupList();
        initMenu();
        rippleView.setOnRippleCompleteListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty grantResults array leaves it true and recording starts.
        boolean authed = true;
        switch (requestCode) {
            // Only request code 0 is handled; results for any other code are ignored.
            case 0: {
                // A single denied entry is enough to refuse the whole request.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        authed = false;
                        break;
                    }
                }
                if (!authed) {
                    Toast.makeText(context, "you need to grant record permission", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        startRecord();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one startRecord passes to the recorder.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Sound saved successfully
                Toast.makeText(context, "audio file save to " + Environment.getExternalStorageDirectory() + "/smart player", Toast.LENGTH_LONG).show();
                refreshRecycleView();
            } else if (resultCode == RESULT_CANCELED) {
                // User has canceled sound recording
                String path = Environment.getExternalStorageDirectory() + "/SmartPlayer/" + filename;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                refreshRecycleView();
                Toast.makeText(context, "record canceled", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void createFolder() {
        // mkdir creates only the last directory level, and its result is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/SmartPlayer/");
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void startRecord() throws IOException {
        // The name comes from DateUtils.formatDate2 of the current time plus ".wav"; if two starts
        // format to the same text, the second reuses the existing file because creation is skipped
        // when it exists.
        filename = DateUtils.formatDate2(System.currentTimeMillis()) + ".wav";
        String path = Environment.getExternalStorageDirectory() + "/SmartPlayer/" + filename;

        File file = new File(path);
        if (!file.exists()) {
            // Creating an empty file makes the path exist before the recorder writes to it; an
            // IOException goes to the caller, which prints it.
            file.createNewFile();
        }

        int color = getResources().getColor(R.color.colorAccent);
        int requestCode = 0;
        // Records from the microphone in stereo at 48 kHz, starts at once and keeps the screen on;
        // the outcome arrives in onActivityResult under request code 0.
        AndroidAudioRecorder.with(this)
                .setFilePath(path)
                .setColor(color)
                .setRequestCode(requestCode)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(true)
                .setKeepDisplayOn(true)
                .record();
    }

    private void setupList() {
        File file = new File(Environment.getExternalStorageDirectory() + "/SmartPlayer");
        // listFiles returns null when the folder is missing or unreadable; both null and empty
        // become a zero-length array, so the adapter always has a non-null array.
        if (file.listFiles() == null || file.listFiles().length == 0) {
            audioFiles = new File[0];
        } else {
            audioFiles = file.listFiles();
        }
        // The adapter keeps a reference to this array rather than its own list.
        recyclerAdapter = new RecyclerAdapter(audioFiles);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void refreshRecycleView() {
        File file = new File(Environment.getExternalStorageDirectory() + "/SmartPlayer");
        // Re-reads the folder exactly as setupList does, then swaps the adapter's array and
        // redraws every row.
        if (file.listFiles() == null || file.listFiles().length == 0) {
            audioFiles = new File[0];
        } else {
            audioFiles = file.listFiles();
        }
        // Skips the adapter update if setupList has not created it yet.
        if (recyclerAdapter != null) {
            recyclerAdapter.setFiles(audioFiles);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private void initMenu() {
        popupMenuView = new PopupMenuView(context);
        popupMenuView.setMenuItems(Arrays.asList(
                new OptionMenu("Share"),
                new OptionMenu("Delete")));
        popupMenuView.setSites(1);
        popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int i, OptionMenu menu) {
                // i is the item's index in the list above: 0 is Share and 1 is Delete.
                if (i == 0) {
                    Log.d(TAG, "share " + audioFiles[filesPos].getPath());
                    try {
                        ShareUtils.shareFile(context, audioFiles[filesPos]);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (i == 1) {
                    Log.d(TAG, "delete " + audioFiles[filesPos].getPath());
                    // The result of delete is not checked; the folder is re-read so the list
                    // matches what is on disk.
                    audioFiles[filesPos].delete();
                    refreshRecycleView();
                }
                return false;
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // With the permission already granted, recording starts directly; otherwise the request's
        // answer reaches onRequestPermissionsResult, which starts it.
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
            try {
                startRecord();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        /**
         * Array the rows are drawn from; setFiles replaces it on refresh.
         */
        private File[] files;

        public RecyclerAdapter(File[] files) {
            this.files = files;
        }

        public void setFiles(File[] files) {
            this.files = files;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = getLayoutInflater().inflate(R.layout.view_recorder_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Only the file name is shown; the date field is always cleared.
            holder.filename.setText(files[position].getName());
            holder.date.setText("");
            // Listeners are recreated on every bind and capture this bind's position.
            holder.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenuView.show(v);
                    // Records which row the menu was opened for, so Share and Delete act on that
                    // file.
                    filesPos = position;
                }
            });
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    try {
                        // Opens the file in another app: the content URI comes from UriUtils, the
                        // type from FileUtils, and the read grant lets the receiving app read the
                        // URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(
                                UriUtils.getUriFromFileExtraStorage(context, files[position].getPath()),
                                FileUtils.getMimeType(files[position].getPath()));
                        startActivity(intent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero when the folder is empty or missing, since the array is never null.
            return files.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView filename, date;
            public ImageView option;
            public RippleView rippleView;

            /**
             * Looks up the row's views once so binding only sets values.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                filename = itemView.findViewById(R.id.filename);
                date = itemView.findViewById(R.id.date);
                option = itemView.findViewById(R.id.option);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }
}
