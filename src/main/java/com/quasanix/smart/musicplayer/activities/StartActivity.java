/*
 * Main screen of the player. It asks for storage access, starts and binds the playback services,
 * and shows a horizontal strip of stored tracks, a play/pause button, navigation buttons and a
 * wheel that picks random or loop play mode. User actions are not sent to the player directly;
 * they are turned into play events through EventHelper. What the screen shows comes from the
 * static MusicPlayer flags stoped and paused. StartActivityEvent messages arriving on the main
 * thread refresh the list, redraw the play state or show a toast.
 */
package com.quasanix.smart.musicplayer.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.PrepareActivityEvent;
import com.quasanix.smart.musicplayer.event.StartActivityEvent;
import com.quasanix.smart.musicplayer.music.AppService;
import com.quasanix.smart.musicplayer.music.MediaButtonControllService;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;
import com.quasanix.smart.musicplayer.utils.PermissionUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;
import com.quasanix.smart.musicplayer.utils.UriUtils;
import com.quasanix.smart.musicplayer.view.CustomScrollView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import name.gudong.drawable.OneDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_main)
public class StartActivity extends BaseActivity {
    /**
     * Log tag taken from the runtime class, so it is the fully qualified name of this activity.
     */
    private String TAG = getClass().getName();

    @ViewInject(R.id.ripple)
    private RippleView rippleView;

    @ViewInject(R.id.srcoll)
    private CustomScrollView scrollView;

    @ViewInject(R.id.up_arrow)
    private ImageView upArrow;

    @ViewInject(R.id.view_main_av_indicator)
    private AVLoadingIndicatorView avLoadingIndicatorView;

    @ViewInject(R.id.main_all_music)
    private RippleView allSongsBtn;

    @ViewInject(R.id.main_play_list)
    private RippleView playListBtn;

    @ViewInject(R.id.main_artist)
    private RippleView artistBtn;

    @ViewInject(R.id.main_album)
    private RippleView albumBtn;

    @ViewInject(R.id.main_setting)
    private RippleView settingBtn;

    @ViewInject(R.id.view_main_music)
    private ImageView music;

    @ViewInject(R.id.view_main_playing_title)
    private TextView currentPlaying;

    @ViewInject(R.id.view_main_quick_play)
    private ConstraintLayout quickPlayView;

    @ViewInject(R.id.view_main_recycle_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.view_main_wheel)
    private WheelHorizontalView wheelHorizontalView;

    /**
     * Assigned to this activity at the start of onCreate; the adapters and listeners below all
     * read it, so none of them may run before that assignment.
     */
    private Context context;

    //缩放动画
    private ObjectAnimator scaleDown;

    /**
     * One connection object is passed to every bindService call in this activity. Its callbacks do
     * nothing, so the binder is never used; the binding only ties the services to this activity
     * until onDestroy unbinds it.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Feeds the horizontal track strip; tapping an item asks the play service to start that track
     * by id.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private List<MusicInfo> items;
        private Context context;

        public MyAdapter(List<MusicInfo> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the item root's own layout_width and layout_height are not
            // turned into layout params at inflation time.
            View view = getLayoutInflater().inflate(R.layout.main_recycle_view_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(items.get(position).getTitle());
            // A cover is set only when a path is stored; otherwise the item is cleared of the
            // cover it showed before.
            holder.cover.setImageURI((String) null);
            // getUriFromFile can throw FileNotFoundException; the stack trace is printed and the
            // item keeps the empty cover set just above, so a missing file shows a blank cover
            // rather than a crash.
            if (!StringUtils.isStringEmpty(items.get(position).getCoverPath())) {
                try {
                    holder.cover.setImageURI(UriUtils.getUriFromFile(context, items.get(position).getCoverPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // A new listener is set on every bind, so a recycled holder acts on the track of the
            // position it was last bound to.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(final RippleView rippleView) {
                    // 如果有正在播放的音乐, 先通知播放服务
                    if (!MusicPlayer.stoped && !MusicPlayer.paused) {
                        // The stop event is sent only while actively playing; when paused or
                        // stopped the start request goes out on its own.
                        EventHelper.sendPlayEvent(Actions.STOP);
                    }

                    Log.d(TAG, "目标音乐 : " + items.get(position).getTitle());
                    // START_PLAY carries the SMART_LIST_RECENT_ADD list constant, the saved play
                    // type, the FROM_LIST origin tag and the tapped track's id.
                    EventHelper.sendPlayEvent(Actions.START_PLAY, MusicPlayService.SMART_LIST_RECENT_ADD, SharePrefHelp.getPlayType(context),
                            MusicPlayService.FROM_LIST, items.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Finds the three child views once per inflated item so binding needs no further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public SimpleDraweeView cover;
            public TextView title;
            public RippleView rippleView;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.main_recycle_view_item_cover);
                title = itemView.findViewById(R.id.main_recycle_view_item_title);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 先申请存储权限
        PermissionUtils.verifyStoragePermissions(this);
        // If access is already granted, the AppService binding and music-folder check happen here.
        // Otherwise onRequestPermissionsResult repeats the same two steps once the user grants
        // access.
        if (PermissionUtils.checkStoragePermissions(this)) {
            bindService(new Intent(context, AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            // 如果没有设置音乐文件夹, 跳到FilePicker界面
            if (StringUtils.isStringEmpty(SharePrefHelp.getMusicPath(context))) {
                startActivity(new Intent(this, FilePickerActivity.class));
            }
        }
        // On old systems this only shows a notice dialog; startup continues either way.
        androidVersionCheck();
        // MusicPlayService is started, not only bound, so it keeps running after this activity
        // unbinds in onDestroy.
        startService(new Intent(context, MusicPlayService.class));
        bindService(new Intent(context, MediaButtonControllService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Horizontal, not reversed: the first returned record is on the left.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // The first list comes from queryLastMusicInfo5; a FRESH_START_ACTIVITY event later swaps
        // in an adapter built from queryLastMusicInfo.
        recyclerView.setAdapter(new MyAdapter(DbHelper.queryLastMusicInfo5(), context));

        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int h = scrollView.getHeight();
                // The arrow fades as the content scrolls: alpha = (h - t) / h. For example, h =
                // 1000 and t = 250 give 0.75; t = 0 gives 1; t = h gives 0.
                upArrow.setAlpha((float)((h - t)*1.0 / h));
            }
        });
        // Registered so that onMessageEvent receives posts; paired with unregite in onDestroy.
        EventHelper.registe(this);

        // 设置按钮
        setupMusicButton();

        // 设置其他按钮
        setupButtons();

        // 设置滚动控件
        setupWheelView();

        // 设置动画
        setupAnimation();

        // 更新UI
        updateUI();

        // Posted once after the whole screen is set up; any subscriber to PrepareActivityEvent
        // handles the SHOW_AD action.
        PrepareActivityEvent prepareActivityEvent = new PrepareActivityEvent();
        prepareActivityEvent.setAction(Actions.SHOW_AD);
        EventBus.getDefault().post(prepareActivityEvent);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so views are touched directly; unknown actions
     * fall to default and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartActivityEvent event) {
        switch (event.getAction()) {
            case Actions.FRESH_START_ACTIVITY:
                // 刷新startactivity列表
                Log.d(TAG, "刷新startactivity");
                // Setting a fresh adapter rebuilds every item view from the new query result.
                recyclerView.setAdapter(new MyAdapter(DbHelper.queryLastMusicInfo(), context));
                break;
            case Actions.UPDATE_START_ACTIVITY_UI:
                updateUI();
                break;
            case Actions.SHOW_TOAST_IN_MAIN:
                // getContern supplies the toast text.
                Toast.makeText(context, event.getContern(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_EXTERNAL_STORAGE is handled. Other codes are ignored.
        switch (requestCode) {
            case PermissionUtils.REQUEST_EXTERNAL_STORAGE:
                // Access counts as granted only if every entry equals PERMISSION_GRANTED. For
                // example, {GRANTED, DENIED} stops at the second entry with false.
                boolean hasPermission = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
                if (hasPermission) {
                    Log.i(TAG, "权限申请完成");
                    // Same steps as the granted branch in onCreate, run once the user allows
                    // access.
                    bindService(new Intent(context, AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                    // 如果没有设置音乐文件夹, 跳到FilePicker界面
                    if (StringUtils.isStringEmpty(SharePrefHelp.getMusicPath(context))) {
                        startActivity(new Intent(this, FilePickerActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "finish start activity");
        // unbindService throws IllegalArgumentException for a connection that is not bound; the
        // catch prints it instead of letting onDestroy crash.
        try {
            unbindService(serviceConnection);
            EventHelper.unregite(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the play state whenever the screen returns to the foreground, for example after
        // another activity changed playback.
        updateUI();
    }

    private void setupMusicButton() {
        // 设置音乐按钮图标
        Drawable drawable = OneDrawable.createBgDrawableWithDarkMode(this, R.drawable.music);
        music.setImageDrawable(drawable);

        // 设置底部播放界面的高度
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)quickPlayView.getLayoutParams();
        // The quick-play area is the screen height minus 50dp. For example, a 1920 px screen at
        // density 3 gives 1920 - 150 = 1770 px. The params object is changed in place.
        params.height = screenHeight - (int)(50*metrics.density);

        // 增加点击事件
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two flags pick the action. Both set sends START_PLAY; paused alone sends
                // RESUME; neither sends PAUSE. With stoped set and paused clear, no branch matches
                // and the click sends nothing.
                if (MusicPlayer.paused && MusicPlayer.stoped) {
                    // 发出播放事件
                    EventHelper.sendPlayEvent(Actions.START_PLAY, 0L, SharePrefHelp.getPlayType(context), MusicPlayService.FROM_MAIN, 0L);
                    return;
                }

                if (!MusicPlayer.stoped && MusicPlayer.paused) {
                    // 发出继续播放事件
                    EventHelper.sendPlayEvent(Actions.RESUME, 0L, 0, "", 0L);
                    return;
                }

                if (!MusicPlayer.stoped && !MusicPlayer.paused) {
                    // 发出暂停事件
                    EventHelper.sendPlayEvent(Actions.PAUSE, 0L, 0, "", 0L);
                    return;
                }
            }
        });
    }

    /**
     * 设置监听控件事件
     */
    private void setupButtons() {
        // Each button reacts in its ripple-complete callback, so the new screen opens only after
        // the ripple animation ends.
        allSongsBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, AllSongsActivity.class));
            }
        });

        // 设置
        settingBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, SettingActivity.class));
            }
        });

        // 播放列表
        playListBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, PlayListActivity.class));
            }
        });

        // 播放详细界面
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            // The rippleView parameter shadows the field of the same name; the field is the
            // R.id.ripple view that opens DetailActivity.
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, DetailActivity.class));
            }
        });

        // 艺术家
        artistBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, ArtistActivity.class));
            }
        });

        // 专辑
        albumBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, AlbumActivity.class));
            }
        });

    }

    /**
     * 设置滚动控件
     */
    private void setupWheelView() {
        // List order fixes the wheel indices: 0 is main_view_title_8 (random) and 1 is
        // main_view_title_9 (loop). setCurrentItem below relies on this order.
        final List<String> data = new ArrayList<>();
        data.add(getString(R.string.main_view_title_8));
        data.add(getString(R.string.main_view_title_9));
        wheelHorizontalView = (WheelHorizontalView)findViewById(R.id.view_main_wheel);
        wheelHorizontalView.setViewAdapter(new CustomWheelAdapter(data));
        wheelHorizontalView.setActiveCoeff(0.8f);
        wheelHorizontalView.setPassiveCoeff(0.6f);
        // A saved loop type selects index 1; any other saved type selects index 0.
        if (SharePrefHelp.getPlayType(context) == MusicPlayService.PLAY_TYPE_LOOP) {
            wheelHorizontalView.setCurrentItem(1);
        } else {
            wheelHorizontalView.setCurrentItem(0);
        }
        wheelHorizontalView.setActivated(true);
        wheelHorizontalView.setAllItemsVisible(true);
        // ARGB colour: white with alpha 0x50, that is 80 of 255.
        wheelHorizontalView.setSelectionDivider(new ColorDrawable(0x50ffffff));

        // The listener is added after setCurrentItem, so the initial selection is not reported.
        // onChanged compares the chosen label text, not the index, then saves the matching play
        // type and shows a toast.
        wheelHorizontalView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                Log.d(TAG, "当前选择模式 : " + data.get(newValue));
                if (data.get(newValue).equalsIgnoreCase(getString(R.string.main_view_title_8))) {
                    SharePrefHelp.setPlayType(context, MusicPlayService.PLAY_TYPE_RANDOM);
                    Toast.makeText(context, getText(R.string.text39), Toast.LENGTH_SHORT).show();
                }
                if (data.get(newValue).equalsIgnoreCase(getString(R.string.main_view_title_9))) {
                    SharePrefHelp.setPlayType(context, MusicPlayService.PLAY_TYPE_LOOP);
                    Toast.makeText(context, getText(R.string.text40), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开始播放动画
     */
    private void startPlayingAnimation() {
        // Resumes a paused animator so the pulse continues from its current scale; otherwise it
        // starts it. scaleDown must already exist, which is why setupAnimation runs before
        // updateUI in onCreate.
        Log.d(TAG, "开始播放动画");
        avLoadingIndicatorView.show();
        if (scaleDown.isPaused()) {
            scaleDown.resume();
        } else {
            scaleDown.start();
        }
    }

    /**
     * 同时停止缩放动画
     */
    public void stopPlayingAnimation() {
        // Pausing leaves the button at whatever scale it had reached instead of snapping back; the
        // null check lets this run even before setupAnimation.
        avLoadingIndicatorView.hide();
        if (scaleDown != null) {
            scaleDown.pause();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void androidVersionCheck() {
        // 低于安卓5.0时弹出提示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder
                    .withTitle(getString(R.string.text4))
                    .withTitleColor("#FFFFFF")
                    .withDividerColor("#11000000")
                    .withMessage(getString(R.string.text5))
                    .withMessageColor("#FFFFFFFF")
                    .withDialogColor(getResources().getColor(R.color.colorPrimary))
                    .withDuration(700)
                    .withButton1Text("OK")
                    .isCancelableOnTouchOutside(true)
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Picks one of three displays from the flags. Playing shows the database title and pulses;
     * paused shows MusicPlayer.currentPlaying as is and pauses the pulse; anything else clears the
     * text and pauses the pulse.
     */
    private void updateUI() {
        Log.d(TAG, "更新 startactivity UI");
        String title = MusicPlayer.currentPlaying;
        // 如果当前是播放状态
        if (!MusicPlayer.stoped && !MusicPlayer.paused) {
            // While playing, the shown text comes from the record found by currentPlaying, not
            // from currentPlaying itself.
            MusicInfo musicInfo = DbHelper.queryMusicInfoByTitle(title);
            currentPlaying.setText(musicInfo.getTitle());
            startPlayingAnimation();
            // 如果当前是暂停状态
        } else if (MusicPlayer.paused && !MusicPlayer.stoped) {
            currentPlaying.setText(title);
            stopPlayingAnimation();
            // 如果状态是"停止"
        } else {
            currentPlaying.setText("");
            stopPlayingAnimation();
        }
    }

    /**
     * Builds a new item view on every request and does not reuse convertView. Observers are not
     * kept, so data changes are never announced to the wheel.
     */
    class CustomWheelAdapter implements WheelViewAdapter {
        private List<String> data;

        public CustomWheelAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent, int spec) {
            View view = getLayoutInflater().inflate(R.layout.view_wheel_item, null);
            TextView title = view.findViewById(R.id.view_wheel_item_title);
            title.setText(data.get(index));
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // No view is supplied for empty slots.
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }
    }

    /**
     * 设置动画
     */
    private void setupAnimation() {
        Log.d(TAG, "创建scale动画");
        // Only end values are given, so each axis animates from the view's current scale to 1.2.
        PropertyValuesHolder pvhs = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        //创建缩放动画对象
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(music, pvhs, pvhy);
        scaleDown.setDuration(2000);
        // REVERSE with INFINITE repeats makes the button grow to 1.2 over 2000 ms, shrink back
        // over the next 2000 ms, and loop until paused.
        scaleDown.setRepeatMode(ValueAnimator.REVERSE);
        scaleDown.setRepeatCount(ValueAnimator.INFINITE);
    }
}
