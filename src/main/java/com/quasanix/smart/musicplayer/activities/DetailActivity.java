/*
 * Shows the song whose title matches MusicPlayer.currentPlaying, with its cover, progress, title,
 * artist, play mode and a sliding side menu that lists the songs after it in the play list.
 * onCreate looks the song up in the database and closes the screen if there is none; otherwise it
 * subscribes to events, wires the views, builds the side list and draws everything through
 * updateUI. Buttons never drive playback directly: they post play events through EventHelper, and
 * DetailActivityEvent messages arriving on the main thread move the progress, redraw the screen or
 * close it. State is shared through the static MusicPlayer fields, and dragging in the side list
 * rewrites MusicPlayer.playList itself.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.transition.Transition;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.andremion.music.MusicCoverView;
import com.github.glomadrian.grav.GravView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.DetailActivityEvent;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;
import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.FileUtils;
import com.quasanix.smart.musicplayer.utils.LogUtils;
import com.quasanix.smart.musicplayer.utils.MusicUtils;
import com.quasanix.smart.musicplayer.utils.VersionUtils;
import com.quasanix.smart.musicplayer.view.ProgressView;
import com.quasanix.smart.musicplayer.view.TransitionAdapter;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onComplete answers the next and previous ripple buttons; onClick answers only the loop and
 * shuffle icons.
 */
public class DetailActivity extends PlayerActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private String TAG = this.getClass().getName();

    private Context context;
    private Toolbar toolbar;
    private TextView time;

    private TextView duration;

    private FloatingActionButton fab;

    private ImageView loop;
    private ImageView shuffle;

    private RippleView next;

    private RippleView prev;

    private ProgressView mProgressView;
    private MusicCoverView mCoverView;
    private GravView animation;
    private ImageView like;

    //播放列表
    private RecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;

    /**
     * Song currently on screen; it is replaced on each UPDATE_DETAIL_ACTIVTY_UI event, and the
     * like button and delete menu read it at click time, so they act on whatever song is shown
     * then.
     */
    private MusicInfo musicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        //得到当前播放的音乐信息
        musicInfo = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);
        // Returning here comes before setContentView and before registering, so no view lookups or
        // event handling happen for a screen with no song.
        if (musicInfo == null) {
            Log.w(TAG, "没播放音乐");
            this.finish();
            return;
        }

        //注册事件订阅者
        EventHelper.registe(this);

        setContentView(R.layout.content_detail);

        time = (TextView) findViewById(R.id.date);
        duration = (TextView) findViewById(R.id.duration);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        next = (RippleView) findViewById(R.id.content_detail_next);
        prev = (RippleView) findViewById(R.id.content_detail_prev);

        shuffle = (ImageView) findViewById(R.id.shuffle);
        loop = (ImageView) findViewById(R.id.loop);

        animation = (GravView) findViewById(R.id.animation);

        like = (ImageView) findViewById(R.id.like);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        next.setOnRippleCompleteListener(this);
        prev.setOnRippleCompleteListener(this);

        setupLike();

        mProgressView = (ProgressView) findViewById(R.id.progress);
        // The duration is turned into decimal text and parsed back, so it must be a whole number
        // within int range or Integer.valueOf throws NumberFormatException.
        mProgressView.setMax(Integer.valueOf("" + musicInfo.getDuration()));
        mCoverView = (MusicCoverView) findViewById(R.id.cover);

        mCoverView.setCallbacks(new MusicCoverView.Callbacks() {
            @Override
            public void onMorphEnd(MusicCoverView coverView) {

            }

            // The cover also stops when playback is paused or stopped, so the end of its rotation
            // does not close the screen.
            @Override
            public void onRotateEnd(MusicCoverView coverView) {

            }
        });

        // When the cover file is missing the exception is only printed and the cover view keeps
        // the image it already has.
        try {
            Bitmap bitmap = MusicUtils.getMusicCoverFromFile(DetailActivity.this, musicInfo.getTitle());
            Bitmap newbitmap = zoom(bitmap);
            mCoverView.setImageBitmap(newbitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The cover starts rotating only once the shared-element enter animation has finished, not
        // while the view is still moving into place.
        getWindow().getSharedElementEnterTransition().addListener(new TransitionAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                mCoverView.start();
            }
        });

        // Only PLAY_TYPE_LOOP highlights the repeat icon; any other stored type highlights
        // shuffle.
        if (SharePrefHelp.getPlayType(this) == MusicPlayService.PLAY_TYPE_LOOP) {
            loop.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp_clicked));
        } else {
            shuffle.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp_clicked));
        }
        loop.setOnClickListener(this);
        shuffle.setOnClickListener(this);

        // The title is cleared before the toolbar becomes the action bar again, and this toolbar
        // is the one handed to the sliding menu as its toggle.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // initCurrentPlayListView runs inside this chain and creates recycleAdapter, which
        // updateUI below needs, so this block must stay before the updateUI call.
        new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuView(initCurrentPlayListView())
                .inject();

        updateUI(musicInfo);

        // The background animation shows only for pro users with the preference on; onResume
        // repeats this check so a changed preference applies on return.
        if (VersionUtils.checkPro(context) && SharePrefHelp.isPlayingAnimationEnable(context)) {
            animation.setVisibility(View.VISIBLE);
        } else {
            animation.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delivered on the main thread, so the views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetailActivityEvent event) {
        switch (event.getAction()) {
            case Actions.UPDATE_DURATION:
                // The content carries the playback position in milliseconds as text; anything
                // non-numeric makes Integer.valueOf throw.
                int progress = Integer.valueOf(event.getContent());
                if(mProgressView != null) {
                    mProgressView.setProgress(progress);
                }
                updateDuration(progress);
                time.setText(DateUtils.formatMs(progress));

                break;
            case Actions.UPDATE_DETAIL_ACTIVTY_UI:
                // The song is looked up again by the current title; if the database has no row for
                // it, the screen keeps showing the previous song.
                musicInfo = DbHelper.queryMusicInfoByTitle(MusicPlayer.currentPlaying);
                if (musicInfo != null) {
                    updateUI(musicInfo);
                }
                break;
            case Actions.FINISH_DETAIL_ACTIVITY:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.playing_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the delete item is handled here; every item, this one included, still falls through
        // to the superclass result.
        if (id == R.id.menu_delete_song) {
            Log.d(TAG, "删除 : " + musicInfo.getTitle());
            int index = 0;
            // There is no break, so the last entry with an exactly equal title wins; if none
            // matches, index stays 0 and entry 0 is what gets passed to removeFromPlayList.
            for (int i = 0; i < MusicPlayer.playList.size(); i++) {
                if (MusicPlayer.playList.get(i).getTitle().equals(musicInfo.getTitle())) {
                    Log.d(TAG, "找到要删除的index : " + i);
                    index = i;
                }
            }

            // Order: database row, then the file on disk, then event 16, which scores the deleted
            // song and moves musicInfo on to the one that followed it, and the list entry last.
            DbHelper.deleteMusicInfo(musicInfo.getId());
            Toast.makeText(context, getText(R.string.text45) + " " + musicInfo.getTitle(), Toast.LENGTH_LONG).show();
            FileUtils.deleteFile(musicInfo.getPath());
            // index was taken from the list before this event is sent, so it still names the
            // deleted song's position when removeFromPlayList runs.
            EventHelper.sendPlayEvent(Actions.NEXT);
            MusicPlayer.removeFromPlayList(index);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the whole screen for one song: time and duration, progress bar, title and artist,
     * cover, play or pause state and the upcoming-songs list. The parameter hides the field of the
     * same name.
     */
    private void updateUI(MusicInfo musicInfo) {
        Log.d(TAG, "更新detailactivity ui");
        time.setText(DateUtils.formatMs(MusicPlayer.position));
        duration.setText(DateUtils.formatMs(musicInfo.getDuration()));
        mProgressView.setProgress(MusicPlayer.position);
        mProgressView.setMax(Integer.valueOf("" + musicInfo.getDuration()));

        TextView ttile = (TextView) findViewById(R.id.track_title_title);
        ttile.setText(musicInfo.getTitle());

        TextView tartist = (TextView) findViewById(R.id.track_title_artist);
        tartist.setText(musicInfo.getArtist());

        try {
            Bitmap bitmap = MusicUtils.getMusicCoverFromFile(DetailActivity.this, musicInfo.getTitle());
            Bitmap newbitmap = zoom(bitmap);
            mCoverView.setImageBitmap(newbitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Playing means neither stopped nor paused; only then does the fab offer pause and the
        // cover spin, otherwise it offers play and the cover stops.
        if (!MusicPlayer.stoped && MusicPlayer.paused == false) {
            fab.setImageDrawable(getDrawable(R.drawable.ic_pause_vector));
            mCoverView.start();
        } else {
            fab.setImageDrawable(getDrawable(R.drawable.ic_play_vector));
            mCoverView.stop();
        }

        // The adapter gets a freshly built list of the songs after the current one, and because
        // the whole content may differ the full data-set change is announced.
        recycleAdapter.setData(getNextPlayList());
        recycleAdapter.notifyDataSetChanged();

    }

    /**
     * Scales the cover uniformly so its width becomes 1000 px and the height keeps the aspect
     * ratio. For example a 500×300 image gets scale 2.0 and becomes 1000×600, while a 2000×1200
     * image gets 0.5 and also ends up 1000×600.
     */
    private Bitmap zoom(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int standWidth = 1000;
        // 计算缩放比例
        float scale = (float) (standWidth * 1.0 / width);

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

        return newbm;
    }

    /**
     * The icon tint reflects the database: accent when the song is a favourite, pane colour when
     * not. The click handler asks the database again on each click instead of keeping a flag, so
     * the toggle always starts from the stored state.
     */
    private void setupLike() {
        VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_like, getTheme());
        if (!DbHelper.isLikedThisSong(musicInfo.getTitle())) {
            if(icon != null) {
                icon.setTint(getResources().getColor(R.color.colorPane));
                like.setImageDrawable(icon);
            }
        } else {
            if(icon != null) {
                icon.setTint(getResources().getColor(R.color.colorAccent));
                like.setImageDrawable(icon);
            }
        }

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the vector icon cannot be created the icon stays as it was, but the favourite
                // row is still inserted or deleted.
                if (!DbHelper.isLikedThisSong(musicInfo.getTitle())) {
                    VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_like, getTheme());
                    if(icon != null) {
                        icon.setTint(getResources().getColor(R.color.colorAccent));
                        like.setImageDrawable(icon);
                    }
                    // A favourite is stored with both title and id but removed below by title
                    // alone.
                    DbHelper.insertFavoriteSong(musicInfo.getTitle(), musicInfo.getId());
                } else {
                    VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_like, getTheme());
                    if(icon != null) {
                        icon.setTint(getResources().getColor(R.color.colorPane));
                        like.setImageDrawable(icon);
                    }

                    DbHelper.deleteFavoriteSong(musicInfo.getTitle());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen is closed directly instead of going through the superclass back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "结束detailActivity");
        super.onDestroy();
        Log.d(TAG, "注销事件订阅");
        // Unregistering after super.onDestroy pairs with the registration in onCreate, so events
        // stop reaching this destroyed screen.
        EventHelper.unregite(this);
    }

    /**
     * Chooses the event from MusicPlayer.paused alone: not paused sends PAUSE, paused sends
     * RESUME, so a stopped player that is not marked paused is sent PAUSE. The fab icon is not
     * changed here; updateUI is where it gets set.
     */
    public void onFabClick(View view) {
        if (!MusicPlayer.paused) {
            Log.d(TAG, "点击了暂停");
            EventHelper.sendPlayEvent(Actions.PAUSE);
        } else if (MusicPlayer.paused) {
            Log.d(TAG, "点击了播放");
            EventHelper.sendPlayEvent(Actions.RESUME);
        }
    }

    /**
     * Builds the side menu: a vertical list of upcoming songs with 30 px spacing, shown through a
     * slide-in-from-bottom animation wrapper, with drag reordering attached. The adapter created
     * here is the one updateUI and changePlaySeq work with.
     */
    private View initCurrentPlayListView() {
        View view = getLayoutInflater().inflate(R.layout.view_current_play_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recycleAdapter = new RecycleAdapter(getNextPlayList());
        recyclerView.setAdapter(new SlideInBottomAnimationAdapter(recycleAdapter));

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        return view;
    }

    /**
     * 获取将要播放的歌曲列表
     */
    private List<MusicInfo> getNextPlayList() {
        Log.i(TAG, "获取接下来要播放的音乐");
        List<MusicInfo> data = new ArrayList<>();

        int startIndex = 0;     //开始读取的位置
        for (int i = 0; i < MusicPlayer.playList.size(); i++) {
            if (MusicPlayer.playList.get(i).getTitle().equalsIgnoreCase(MusicPlayer.currentPlaying)) {
                startIndex = i;
                break;
            }
        }

        for (int i = 0; i < MusicPlayer.playList.size(); i++) {
            if (i > startIndex) {
                data.add(MusicPlayer.playList.get(i));
            }
        }

        return data;
    }

    /**
     * 拖拽后改变歌曲播放顺序
     */
    private void changePlaySeq() {
        int index = 0;
        for (int i = 0; i < MusicPlayer.playList.size(); i++) {
            if (MusicPlayer.playList.get(i).getTitle().equalsIgnoreCase(MusicPlayer.currentPlaying)) {
                index = i;
                break;
            }
        }

        // This branch also covers no title matching, in which case entry 0 is kept as the current
        // song and everything after it is taken from the adapter.
        if (index == 0) {
            MusicInfo current = MusicPlayer.playList.get(0);
            MusicPlayer.playList = new ArrayList<>();
            MusicPlayer.playList.add(current);                    //添加当前播放
            MusicPlayer.playList.addAll(recycleAdapter.getData());      //添加列表数据
        } else {
            MusicInfo current = MusicPlayer.playList.get(index);
            List<MusicInfo> pre = new ArrayList<>();
            // The slice is copied into a separate list before MusicPlayer.playList is pointed at a
            // new list.
            pre.addAll(MusicPlayer.playList.subList(0, index));

            pre.add(current);
            pre.addAll(recycleAdapter.getData());

            // A new ArrayList is assigned, so code still holding the old playList reference does
            // not see the new order.
            MusicPlayer.playList = new ArrayList<>();
            MusicPlayer.playList.addAll(pre);
        }

        LogUtils.logPlayList(MusicPlayer.playList);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.content_detail_next:
                EventHelper.sendPlayEvent(Actions.NEXT);
                break;
            case R.id.content_detail_prev:
                EventHelper.sendPlayEvent(Actions.PREV);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (VersionUtils.checkPro(context) && SharePrefHelp.isPlayingAnimationEnable(context)) {
            animation.setVisibility(View.VISIBLE);
        } else {
            animation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reordering of the upcoming-songs list: drags go only up or down, and swiping is turned off
     * with zero swipe flags, so onSwiped has nothing to do.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        //判断哪个方向触发拖动和滑动，如果不处理事件就将flags设置为0
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Each move announces the move to the list, swaps the two backing entries, then
            // rewrites the play list, so playList changes on every step of a drag, not only when
            // the item is dropped.
            recycleAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            recycleAdapter.swapDataPosition(source.getAdapterPosition(), target.getAdapterPosition());

            Log.d(TAG, "歌曲顺序已经改变 , " + source.getAdapterPosition() + " to " + target.getAdapterPosition());

            changePlaySeq();
            // Returning true tells the helper the move was accepted.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }


    };

    /**
     * Adapter for the upcoming-songs list. It stores the list it is given by reference, and
     * getData hands back that same list, so changePlaySeq sees the order produced by
     * swapDataPosition.
     */
    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        private List<MusicInfo> data;

        private RecycleAdapter(List<MusicInfo> data) {
            this.data = data;
        }

        public void setData(List<MusicInfo> data) {
            this.data = data;
        }

        /**
         * 交换位置
         */
        private void swapDataPosition(int i, int i1) {
            // Collections.swap throws IndexOutOfBoundsException if either position is outside the
            // list.
            Collections.swap(data, i, i1);
        }

        public List<MusicInfo> getData() {
            return data;
        }

        @Override
        @NonNull
        public RecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The row is inflated without a parent, so it is not attached here; the RecyclerView
            // adds it itself.
            View view = getLayoutInflater().inflate(R.layout.view_current_play_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecycleAdapter.ViewHolder viewHolder, int i) {
            // Only the title is shown for each upcoming song.
            viewHolder.title.setText(data.get(i).getTitle());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                // R.id.titile is the text view each row's title is written to.
                title = (TextView) itemView.findViewById(R.id.titile);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both cases store the chosen mode, then read it back and pick the icons from what was
        // stored rather than from which icon was tapped. Each then sends UPDATE_PLAY_TYPE followed
        // by RECREATE_PLAY_LIST, in that order.
        switch (view.getId()) {
            case R.id.shuffle:
                SharePrefHelp.setPlayType(context, MusicPlayService.PLAY_TYPE_RANDOM);
                if(SharePrefHelp.getPlayType(context) == MusicPlayService.PLAY_TYPE_LOOP) {
                    loop.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp_clicked));
                    shuffle.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp));
                } else {
                    shuffle.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp_clicked));
                    loop.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
                }
                EventHelper.sendPlayEvent(Actions.UPDATE_PLAY_TYPE);
                EventHelper.sendPlayEvent(Actions.RECREATE_PLAY_LIST);

                break;
            case R.id.loop:
                SharePrefHelp.setPlayType(context, MusicPlayService.PLAY_TYPE_LOOP);
                if(SharePrefHelp.getPlayType(context) == MusicPlayService.PLAY_TYPE_LOOP) {
                    loop.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp_clicked));
                    shuffle.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp));
                } else {
                    shuffle.setImageDrawable(getDrawable(R.drawable.ic_shuffle_white_24dp_clicked));
                    loop.setImageDrawable(getDrawable(R.drawable.ic_repeat_white_24dp));
                }
                EventHelper.sendPlayEvent(Actions.UPDATE_PLAY_TYPE);
                EventHelper.sendPlayEvent(Actions.RECREATE_PLAY_LIST);
                break;
        }
    }

    /**
     * Pads every row by the given number of pixels on the left, right and bottom, and only the
     * first row on top. With 30, the first row gets 30 above it and each row 30 below, so
     * neighbouring rows end up 30 px apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
    }
}
