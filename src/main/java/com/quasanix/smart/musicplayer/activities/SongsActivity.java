/*
 * Shows the songs from one source named by the launching Intent (all songs, a user or smart play
 * list, an artist or an album) and starts playback from them. onCreate reads the extras, and init
 * fills the shared data list and the header views. The adapter then reads that same list, and the
 * two ripple buttons and each row send start-play events carrying the source with either the list
 * id or the artist and album. Main-thread bus events reload the list when the playing title
 * changes, or open the detail screen, between registration in onCreate and unregistration in
 * onDestroy.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.common.ComparatorPinYin;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.SongsActivityEvent;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;
import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;
import com.quasanix.smart.musicplayer.utils.UriUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.content_list)
public class SongsActivity extends PlayerActivity implements RippleView.OnRippleCompleteListener {
    private String TAG = getClass().getName();
    private Context context;
    /**
     * Holds either a user list id, which init reads when it is zero or more, or one of the smart
     * or favorite list constants, or -99 when the extra is absent.
     */
    private long listId;
    /**
     * Read once in onCreate and used only for artist and album row taps; other rows read the
     * stored play type again at tap time.
     */
    private int playType;
    private String from;
    /**
     * artist and album stay empty unless the source matches, but both are always sent together in
     * artist and album play events.
     */
    private String artist = "";
    private String album = "";
    private PlayListInfo playListInfo;
    /**
     * Shared by init, which replaces the whole list on each run, and by the adapter, which reads
     * it on every bind and count.
     */
    private List<MusicInfo> data;
    @ViewInject(R.id.cover)
    private SimpleDraweeView cover;
    @ViewInject(R.id.content_list_name)
    private TextView mListNameView;
    @ViewInject(R.id.conten_list_count)
    private TextView mCountView;
    @ViewInject(R.id.info)
    private TextView info;
    @ViewInject(R.id.content_list_random)
    private RippleView random;
    @ViewInject(R.id.conten_list_cycle)
    private RippleView loop;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Created only when setupMenu does not return early, so it stays null for smart lists and
     * artist or album views.
     */
    private PopupMenuView popupMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before init so UI-update and detail events can reach onMessageEvent; EventBus
        // unregistration is paired with this in onDestroy.
        EventHelper.registe(this);
        // The -99 default marks a missing list id. With from set to the list source and no id,
        // init skips the list branch and shows every song, sorted. A missing source is taken as
        // the all-songs source, for init as for the play buttons and the rows.
        from = getIntent().getStringExtra("from");
        if (from == null) {
            from = MusicPlayService.FROM_ALL_MUSIC;
        }
        listId = getIntent().getLongExtra("listId", -99L);
        playType = SharePrefHelp.getPlayType(context);
        Log.d(TAG, "from : " + from + " , listId : " + listId + " , playType : " + playType);
        // 初始化数据
        init();
        // 初始化RecycleView
        setupRecycle();
        // init must run first, because setupRecycle's adapter and the count text below both read
        // data, which init sets.
        setupMenu();
        // 设置“随机播放”和“循环播放”的事件监听
        mCountView.setText(data.size() + " " + getResources().getString(R.string.content_list_title_2));
        random.setOnRippleCompleteListener(this);
        loop.setOnRippleCompleteListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SongsActivityEvent event) {
        switch (event.getAction()) {
            case Actions.UPDATE_SONG_ACTIVITY_UI:
                // 更新歌曲列表
                if (!StringUtils.isStringEmpty(MusicPlayer.currentPlaying) && !tempTitleFlag.equals(MusicPlayer.currentPlaying)) {
                    tempTitleFlag = MusicPlayer.currentPlaying;
                    updateUI();
                }
                break;
            case Actions.INTO_DETAIL_ACTIVITY:
                // 启动 Detail Activity
                Intent i = new Intent(context, DetailActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the adapter so rows slide in from the bottom, and switches off change animations so
     * notifyDataSetChanged redraws rows without a crossfade.
     */
    private void setupRecycle() {
        recyclerView = (RecyclerView) findViewById(R.id.tracks);
        recyclerViewAdapter = new RecyclerViewAdapter();
        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(animationAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Smart lists, artist views and album views return before the menu icon is shown, so only user
     * lists and other sources get the popup.
     */
    private void setupMenu() {
        // 设置这几个，目前不给删除
        if (listId == MusicPlayService.SMART_LIST_MOST_PLAY ||
                listId == MusicPlayService.SMART_LIST_RECENT_ADD ||
                listId == MusicPlayService.SMART_LIST_MOST_SKIP ||
                from.equals(MusicPlayService.FROM_ARTIST) ||
                from.equals(MusicPlayService.FROM_ALBUM)) {
            // 这种列表不能删除和操作歌曲信息
            Log.d(TAG, "系统的列表不用配置Menu");
            return;
        }

        popupMenuView = new PopupMenuView(context);
        popupMenuView.setMenuItems(Arrays.asList(
                new OptionMenu("Add songs"),
                new OptionMenu("Rename list"),
                new OptionMenu("Delete list")
        ));
        popupMenuView.setSites(3);
        popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                Intent intent;
                // Only position 0, Add songs, starts a screen, and it passes this list's id to the
                // selector.
                switch (position) {
                    case 0:
                        // 添加歌曲
                        intent = new Intent(context, MusicSelectorActivity.class);
                        intent.putExtra("listId", listId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // The menu icon and its label are made visible only on this path, and tapping the icon
        // anchors the popup to it.
        final ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setVisibility(View.VISIBLE);
        findViewById(R.id.menu_word).setVisibility(View.VISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenuView.show(v);
            }
        });
    }


    /**
     * Sources are matched in order. For a list source, a non-negative id loads that user list's
     * songs, title and description. The chained checks after it then replace the data and header
     * when the id equals the most-played, recently-added, most-skipped or favorite constant.
     */
    private void init() {
        // The sources are matched in order. Any unknown source falls to the last branch, which
        // shows all songs.
        if (MusicPlayService.FROM_ALL_MUSIC.equals(from)) {
            // 显示所有歌曲信息
            data = DbHelper.queryMusicInfos();
            // Only the all-songs branches sort, with ComparatorPinYin; list, artist and album
            // results keep the order the query returns.
            Collections.sort(data, new ComparatorPinYin());
        } else if (MusicPlayService.FROM_LIST.equals(from) && listId != -99L) {
            // 从播放列表过来的
            if (listId >= 0) {
                // list 中取区歌曲，智能列表不以这种方式获取数据
                data = DbHelper.queryMusicByListId(listId);
                // 显示列表名
                playListInfo = DbHelper.queryListById(listId);
                // Uses the queried list without a null check, so the id must name an existing
                // list.
                mListNameView.setText(playListInfo.getTitle());
                info.setText(playListInfo.getDescription());
            }
            if (listId == MusicPlayService.SMART_LIST_MOST_PLAY) {
                data = DbHelper.queryMostPlay();
                mListNameView.setText(getText(R.string.play_list_view_title_2));
                info.setText(getText(R.string.play_list_view_title_2_1));
            } else if (listId == MusicPlayService.SMART_LIST_RECENT_ADD) {
                Log.d(TAG, "查询最近添加的歌曲");
                data = DbHelper.queryLastMusicInfo();
                mListNameView.setText(getText(R.string.play_list_view_title_3));
                info.setText(getText(R.string.play_list_view_title_3_1));
            } else if (listId == MusicPlayService.SMART_LIST_MOST_SKIP) {
                data = DbHelper.queryMostSkip();
                mListNameView.setText(getText(R.string.play_list_view_title_4));
                info.setText(getText(R.string.play_list_view_title_4_1));
            } else if (listId == MusicPlayService.LIST_FAVORITE) {
                data = DbHelper.queryAllFavoriteSongs();
                mListNameView.setText(getText(R.string.play_list_view_title_8));
                info.setText(getText(R.string.play_list_view_title_8_1));
            }
        } else if (MusicPlayService.FROM_ARTIST.equals(from)) {
            artist = getIntent().getStringExtra("artist");
            Log.d(TAG, "按artist显示歌曲");
            data = DbHelper.queryMusicByArtist(artist);
            mListNameView.setText(artist);
            info.setText("");
        } else if (MusicPlayService.FROM_ALBUM.equals(from)) {
            album = getIntent().getStringExtra("album");
            Log.d(TAG, "按album显示歌曲");
            data = DbHelper.queryMusicByAlbum(album);
            mListNameView.setText(album);
            info.setText("");
        } else {
            // 显示所有歌曲信息
            data = DbHelper.queryMusicInfos();
            Collections.sort(data, new ComparatorPinYin());
        }
        try {
            // The header cover comes from the first song and is skipped for an empty or null list;
            // a FileNotFoundException is only printed, which leaves the previous cover in place.
            if (data != null && data.size() > 0) {
                cover.setImageURI(UriUtils.getUriFromFile(context, data.get(0).getCoverPath()));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Re-runs the whole of init, which re-queries, resets the header and cover, and then redraws
     * every row against the new data list.
     */
    private void updateUI() {
        Log.d(TAG, "update songs activity");
        init();
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreate, so events no longer reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Last playing title the list was refreshed for; it starts empty, so the first non-empty title
     * always triggers a reload.
     */
    private String tempTitleFlag = "";



    /**
     * Both buttons first send STOP when playback is neither stopped nor paused, then start the
     * same source with an explicit loop or random type instead of the stored one. Artist and album
     * sources send the artist and album strings, and all other sources send listId.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.conten_list_cycle:
                // 循环播放
                if (!MusicPlayer.stoped && !MusicPlayer.paused) {
                    Log.d(TAG, "stop playing");
                    EventHelper.sendPlayEvent(Actions.STOP);
                }
                if (from.equals(MusicPlayService.FROM_ARTIST) || from.equals(MusicPlayService.FROM_ALBUM)) {
                    EventHelper.sendPlayEvent(Actions.START_PLAY, MusicPlayService.PLAY_TYPE_LOOP, artist, album, from, 0L);
                } else {
                    EventHelper.sendPlayEvent(Actions.START_PLAY, listId, MusicPlayService.PLAY_TYPE_LOOP, from, 0L);
                }
                break;
            case R.id.content_list_random:
                // 随机播放
                if (!MusicPlayer.stoped && !MusicPlayer.paused) {
                    Log.d(TAG, "stop playing");
                    EventHelper.sendPlayEvent(Actions.STOP);
                }
                if (from.equals(MusicPlayService.FROM_ARTIST) || from.equals(MusicPlayService.FROM_ALBUM)) {
                    EventHelper.sendPlayEvent(Actions.START_PLAY, MusicPlayService.PLAY_TYPE_RANDOM, artist, album, from, 0L);
                } else {
                    EventHelper.sendPlayEvent(Actions.START_PLAY, listId, MusicPlayService.PLAY_TYPE_RANDOM, from, 0L);
                }
                break;
        }
    }


    /**
     * Reads the outer data field on each call, so replacing data and calling notifyDataSetChanged
     * is enough to show a reload.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final SimpleDraweeView mCoverView;
            final TextView mTitleView;
            final TextView mArtistView;
            final TextView mDurationView;
            AVLoadingIndicatorView avLoadingIndicatorView;
            /**
             * Set on each bind and read by the click listener, so a recycled holder always acts on
             * the song it currently shows.
             */
            MusicInfo mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mCoverView = (SimpleDraweeView) view.findViewById(R.id.cover);
                mTitleView = (TextView) view.findViewById(R.id.title);
                mArtistView = (TextView) view.findViewById(R.id.artist);
                mDurationView = (TextView) view.findViewById(R.id.duration);
                avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.av_indicator);
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mItem = data.get(position);
            // The cover is cleared first because holders are recycled; without this, a song with
            // no cover path would keep the previous row's art.
            holder.mCoverView.setImageURI((String) null);
            if (!StringUtils.isStringEmpty(holder.mItem.getCoverPath())) {
                try {
                    holder.mCoverView.setImageURI(UriUtils.getUriFromFile(context, holder.mItem.getCoverPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            holder.mTitleView.setText(holder.mItem.getTitle());
            holder.mArtistView.setText(holder.mItem.getArtist());
            holder.mDurationView.setText(DateUtils.formatMs(holder.mItem.getDuration()));

            // A tap on the row whose title matches the playing title, ignoring case, opens the
            // detail screen. Any other tap starts playback at that song's id.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.mItem.getTitle().equalsIgnoreCase(MusicPlayer.currentPlaying)) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        startActivity(intent);
                    } else {
                        // 从列表中播放
                        if (from.equals(MusicPlayService.FROM_ARTIST) || from.equals(MusicPlayService.FROM_ALBUM)) {
                            // Artist and album sources pass the play type read in onCreate, while
                            // the list branch below reads the preference again at tap time.
                            EventHelper.sendPlayEvent(Actions.START_PLAY, playType, artist, album, from, holder.mItem.getId());
                        } else {
                            EventHelper.sendPlayEvent(Actions.START_PLAY, listId, SharePrefHelp.getPlayType(context), from, holder.mItem.getId());
                        }
                    }
                }
            });
            // The indicator is chosen by title, not id, so every row whose title equals the
            // playing one, ignoring case, shows it.
            if (data.get(position).getTitle().equalsIgnoreCase(MusicPlayer.currentPlaying)) {
                holder.avLoadingIndicatorView.show();
            } else {
                holder.avLoadingIndicatorView.hide();
            }
        }

        @Override
        public int getItemCount() {
            // Requires init to have set data; the count changes only when init replaces the list.
            return data.size();
        }
    }
}
