/*
 * Lets the user walk the directory tree under external storage and confirm one folder as the music
 * folder. getFileList turns a path into rows: a ".." row leading to the parent, plus one row per
 * subdirectory. It also records that path as currentPath and shows it in the path label, and
 * tapping a row in MyAdaper lists that row's nextPath and redraws. Confirming saves currentPath
 * through SharePrefHelp and posts a SYNC_MUSIC AppServiceEvent on EventBus. When a different
 * folder was saved before, a dialog asks first, and accepting deletes all music data in the
 * database before the new path is saved.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.AppServiceEvent;
import com.quasanix.smart.musicplayer.utils.StorageUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_file_picker)
public class FilePickerActivity extends BaseActivity {
  @ViewInject(R.id.path)
  private TextView pathTV;
  @ViewInject(R.id.ripple)
  private RippleView ok;
  @ViewInject(R.id.recycle)
  private RecyclerView recyclerView;
  private ArrayList<HashMap<String, String>> data;
  /**
   * External storage path; the root itself is never accepted as the music folder and gets no ".."
   * row.
   */
  private String root = "";
  /**
   * Folder currently shown; only getFileList sets it, and it stays empty until a listing with
   * entries succeeds.
   */
  private String currentPath = "";
  /**
   * Folder saved before this screen opened; it decides whether confirming needs the wipe dialog.
   */
  private String oldPath;
  private String TAG = this.getClass().getName();
  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    root = StorageUtils.getExternalStoragePath();

    context = this;
    data = getFileList(root);
    oldPath = SharePrefHelp.getMusicPath(context);
    recyclerView = (RecyclerView) this.findViewById(R.id.recycle);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    MyAdaper myAdaper = new MyAdaper(data);
    recyclerView.setAdapter(myAdaper);

    ok = (RippleView) this.findViewById(R.id.ripple);
    ok.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override
      public void onComplete(RippleView ripple) {

        // Confirming at the top level is refused with text1 and leaves the screen open.
        if(currentPath.equals(root)){
          Toast.makeText(context,FilePickerActivity.this.getText(R.string.text1),Toast.LENGTH_LONG).show();
          return;
        }

        // No saved folder, or the same folder again, needs no wipe, so the path is saved and a
        // sync is requested right away. finish() only schedules closing, so the lines after it
        // still run.
        if(StringUtils.isStringEmpty(oldPath) || currentPath.equals(oldPath)){
          FilePickerActivity.this.finish();
          SharePrefHelp.setMusicPath(context, currentPath);
          AppServiceEvent event = new AppServiceEvent();
          event.setAction(Actions.SYNC_MUSIC);
          EventBus.getDefault().post(event);
        }else {

          // delete all the data from database then start the scan
          final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
          // OK closes the screen, deletes all music data, saves the new path and posts SYNC_MUSIC.
          // Cancel only dismisses the dialog, leaving the picker open on the same folder.
          dialogBuilder
              .withTitle(getString(R.string.text41))
              .withMessage(getString(R.string.text42))
              .withButton1Text("OK")
              .withButton2Text("Cancel")
              .withEffect(Effectstype.Fadein)
              .setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Toast.makeText(v.getContext(),FilePickerActivity.this.getText(R.string.text43),Toast.LENGTH_SHORT).show();
                  dialogBuilder.dismiss();
                  FilePickerActivity.this.finish();
                  DbHelper.deleteAllMusicData(context);
                  SharePrefHelp.setMusicPath(context, currentPath);
                  AppServiceEvent event = new AppServiceEvent();
                  event.setAction(Actions.SYNC_MUSIC);
                  EventBus.getDefault().post(event);
                }
              })
              .setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialogBuilder.dismiss();
                }
              })
              .show();
        }
      }
    });
  }

  public ArrayList<HashMap<String, String>> getFileList(String path){
    Log.i(TAG,"当前路径 ： " + path);
    ArrayList<HashMap<String, String>> l = new ArrayList<>();

    // A null or empty path, for example when no storage path was found, gives an empty list and a
    // text6 toast, and currentPath is not changed.
    if(StringUtils.isStringEmpty(path)){
      Toast.makeText(context, getString(R.string.text6), Toast.LENGTH_LONG).show();
      return l;
    }

    // add an entry to go up to the parent directory
    if(!path.equals(root)){
      // The parent is rebuilt from every segment except the last, skipping empty ones:
      // "/storage/emulated/0/Music" splits into "", "storage", "emulated", "0", "Music", which
      // gives "/storage/emulated/0". This row has no "path" key.
      HashMap<String, String> nextMap = new HashMap<>();
      String s[] = path.split("/");
      String previous = "";
      for(int i = 0;i<s.length - 1;i++){
        if(!StringUtils.isStringEmpty(s[i]))previous = previous + "/" + s[i];
      }
      nextMap.put("nextPath", previous);
      nextMap.put("label", "..");
      l.add(nextMap);
    }

    // get file and establish select path options
    File f = new File(path);
    File[] files = f.listFiles();
    // listFiles returns null for an unreadable folder. In that case, or for an empty folder, this
    // returns before currentPath and the label are updated, so they keep the previous folder while
    // the list shows at most the ".." row.
    if(files == null || files.length == 0)return l;

    // Plain files are skipped, and subdirectory rows appear in the order listFiles returns them,
    // which is not sorted.
    for(File file : files){
      if(file.isDirectory()){
        HashMap<String, String> map = new HashMap<>();
        map.put("label", file.getName());
        map.put("path", file.getPath());
        map.put("nextPath", file.getPath());
        l.add(map);
      }
    }
    currentPath = path;
    pathTV.setText(path);
    return l;
  }

  public class MyAdaper extends RecyclerView.Adapter<MyAdaper.ViewHolder>{

    private ArrayList<HashMap<String,String>> data;

    public MyAdaper(ArrayList<HashMap<String,String>> data){
      this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = getLayoutInflater().inflate(R.layout.view_file_picker_list_item, null);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
      holder.label.setText(data.get(position).get("label"));
      holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView ripple) {
          // The row is read from the current list when the ripple finishes; the adapter's data is
          // replaced by the chosen folder's listing and the whole list is redrawn.
          data = getFileList(data.get(position).get("nextPath"));
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public int getItemCount() {
      return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
      public TextView label;
      public RippleView rippleView;

      public ViewHolder(View itemView) {
        super(itemView);
        label = (TextView) (itemView.findViewById(R.id.label));

        rippleView = (RippleView) itemView.findViewById(R.id.recycle);
      }
    }
  }
}
