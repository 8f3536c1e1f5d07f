/*
 * Lists the songs returned by DbHelper.queryMusicInfos, with a letter side bar, a playing
 * indicator on the current song and a per-row popup menu for sharing, adding to a user list or
 * deleting. Tapping a song that is not playing sends STOP and then START_PLAY play events, and
 * AllSongsActivityEvent posts, handled on the main thread, refresh the indicators or open
 * DetailActivity. The menu and onActivityResult share selectedPos: a row's menu button stores its
 * position, the chosen item may start ListSelectorActivity or ConfirmActivity for a result, and
 * onActivityResult acts on the song at that position. A low-memory callback stops later rows from
 * loading covers.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.event.AllSongsActivityEvent;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;
import com.quasanix.smart.musicplayer.utils.DateUtils;
import com.quasanix.smart.musicplayer.utils.ShareUtils;
import com.quasanix.smart.musicplayer.utils.StringUtils;
import com.quasanix.smart.musicplayer.utils.UriUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_all_songs)
public class AllSongsActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.view_all_song_recycle)
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private List<MusicInfo> musicInfos;

    @ViewInject(R.id.side_bar)
    private WaveSideBar waveSideBar;

    @ViewInject(R.id.view_all_album_count)
    private TextView count;
    private PopupMenuView popupMenuView;
    @ViewInject(R.id.back)
    private RippleView back;
    /**
     * Cleared by onLowMemory and not set back anywhere in this class; checked on each bind before
     * loading a cover.
     */
    private boolean isShowAlbumPic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is used in database order; the adapter, side bar and menu all index into this
        // one List, and deletion removes from it in place.
        this.musicInfos = DbHelper.queryMusicInfos();
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Picks the first song whose title pinyin first char equals the tapped letter,
                // ignoring case, and scrolls it to the top; with no match the list stays put.
                for (int i = 0; i < musicInfos.size(); i++) {
                    if (musicInfos.get(i).getTitlePinYinFistChar().equalsIgnoreCase(index)) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        count.setText(DbHelper.countMusicInfo() + " songs");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerViewAdapter = new RecyclerViewAdapter();
        // The animation wrapper is what the RecyclerView holds, while recyclerViewAdapter is kept
        // so it can be notified after a delete.
        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(recyclerViewAdapter);
        recyclerView.setAdapter(animationAdapter);
        // Registers this activity so onMessageEvent receives AllSongsActivityEvent posts.
        EventHelper.registe(this);
        context = this;
        setupMenu();

        setupBack();
    }

    /**
     * Sent unchanged with every play request from a row as the list id and source of the song;
     * nothing in this class changes them.
     */
    private long listId = 0;
    private String from = MusicPlayService.FROM_ALL_MUSIC;
    private String TAG = getClass().getName();

    /**
     * Runs on the main thread because both actions touch views or start an activity; actions other
     * than the two handled are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSongsActivityEvent event) {
        switch (event.getAction()) {
            case Actions.UPDATE_ALL_SONGS_ACTIVITY:
                updateUI();
                break;
            case Actions.INTO_DETAIL_ACTIVITY:
                startActivity(new Intent(context, DetailActivity.class));
                break;
        }
    }

    private void setupMenu() {
        popupMenuView = new PopupMenuView(context);
        // Menu positions 0, 1 and 2 map to Share, Add to list and Delete in the switch below, so
        // the order here must match it.
        popupMenuView.setMenuItems(Arrays.asList(new OptionMenu[]{new OptionMenu("Share"), new OptionMenu("Add to list"), new OptionMenu("Delete")}));
        popupMenuView.setSites(1);
        popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                switch (position) {
                    case 0:
                        // Share acts on the song at selectedPos, which the row's menu click stored
                        // when it opened the popup.
                        try {
                            ShareUtils.shareFile(context, new File(musicInfos.get(selectedPos).getPath()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Add to list only opens the selector when at least one user list exists;
                        // the chosen list comes back in onActivityResult.
                        int countUserList = DbHelper.countUserList();
                        if (countUserList > 0) {
                            startActivityForResult(new Intent(context, ListSelectorActivity.class), ListSelectorActivity.REQUEST_CODE);
                        } else {
                            Toast.makeText(context, "No user play list", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        // Delete asks for confirmation first; the file and record are removed only
                        // when ConfirmActivity returns its OK result.
                        Intent intent = new Intent(context, ConfirmActivity.class);
                        intent.putExtra("title", "Warning");
                        intent.putExtra("content", "Do you want to delete " + musicInfos.get(selectedPos).getTitle() + " ? ");
                        startActivityForResult(intent, ConfirmActivity.REQUEST_CODE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Walks every song, showing the indicator on rows whose title equals
     * MusicPlayer.currentPlaying and hiding it on the rest; matching is by title, not id.
     * findViewHolderForAdapterPosition returns null for rows not currently laid out, so those are
     * skipped here and get the right state from onBindViewHolder's own check when they scroll in.
     */
    private void updateUI() {
        Log.d(TAG, "更新 all song activity");
        for (int i = 0; i < musicInfos.size(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (musicInfos.get(i).getTitle().equals(MusicPlayer.currentPlaying)) {
                if (viewHolder != null) {
                    Log.d(TAG, "show LoadingIndicatorView");
                    ((RecyclerViewAdapter.ViewHolder) viewHolder).avLoadingIndicatorView.show();
                }
            } else {
                if (viewHolder != null) {
                    ((RecyclerViewAdapter.ViewHolder) viewHolder).avLoadingIndicatorView.hide();
                }
            }
        }
    }

    private void setupBack() {
        back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AllSongsActivity.this.finish();
            }
        });
    }

    private int selectedPos = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data intent nothing is added; listId falls back to 0 when the extra is
        // missing.
        if (requestCode == ListSelectorActivity.REQUEST_CODE && data != null) {
            long listId = data.getLongExtra("listId", 0);
            Log.d(TAG, "选择的list : " + listId + " , musicId :  " + musicInfos.get(selectedPos).getId() + " , title : " + musicInfos.get(selectedPos).getTitle());
            DbHelper.insertListMusicMap(listId, musicInfos.get(selectedPos).getId());
            Toast.makeText(context, "added song to list", Toast.LENGTH_SHORT).show();
        }

        if (requestCode == ConfirmActivity.REQUEST_CODE) {
            if (resultCode == ConfirmActivity.RESULT_OK) {
                // The path and id are read before musicInfos.remove, because after removal
                // selectedPos points at the next song. Example: deleting index 3 of 10 leaves the
                // former index 4 at 3.
                new File(musicInfos.get(selectedPos).getPath()).delete();
                DbHelper.deleteMusicInfo(musicInfos.get(selectedPos).getId());
                musicInfos.remove(selectedPos);
                recyclerViewAdapter.notifyDataSetChanged();
                // The count is queried again from the database rather than taken from the list
                // size.
                count.setText(DbHelper.countMusicInfo() + " songs");
            }
            if (resultCode == ConfirmActivity.RESULT_CANCEL) {
                Toast.makeText(context, "delete cancel", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_all_songs_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The bound song is stored on the holder so the click handler reads it at click time.
            holder.mItem = musicInfos.get(position);
            Log.d(TAG, "create view holder , : " + holder.mItem.getTitle());
            // Covers load only when a path exists and a low-memory callback has not turned them
            // off; otherwise the recycled row is cleared of the cover it showed before.
            holder.mCoverView.setImageURI((String) null);
            if (!StringUtils.isStringEmpty(holder.mItem.getCoverPath())) {
                try {
                    if (isShowAlbumPic)
                        holder.mCoverView.setImageURI(UriUtils.getUriFromFile(AllSongsActivity.this.context, holder.mItem.getCoverPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            holder.mTitleView.setText(holder.mItem.getTitle());
            holder.mArtistView.setText(holder.mItem.getArtist());

            // Duration is formatted for display from milliseconds by DateUtils.formatMs.
            holder.mDurationView.setText(DateUtils.formatMs(holder.mItem.getDuration()));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the song already playing opens the detail screen instead of
                    // restarting it; any other song stops playback, then starts this one by id
                    // with the saved play type.
                    if (holder.mItem.getTitle().equals(MusicPlayer.currentPlaying)) {
                        startActivity(new Intent(context, DetailActivity.class));
                    } else {
                        //播放点击的
                        EventHelper.sendPlayEvent(Actions.STOP);
                        //发送播放事件
                        EventHelper.sendPlayEvent(Actions.START_PLAY, listId, SharePrefHelp.getPlayType(context), from, holder.mItem.getId());
                    }
                }
            });

            // Same title check as updateUI, so rows bound after a change of song show the right
            // indicator without needing updateUI.
            if (holder.mItem.getTitle().equals(MusicPlayer.currentPlaying)) {
                Log.d(TAG, "show LoadingIndicatorView");
                holder.avLoadingIndicatorView.show();
            } else {
                holder.avLoadingIndicatorView.hide();
            }


            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupMenuView.show(view);
                    // selectedPos is set in the same click, before any menu item can be chosen, so
                    // the menu and onActivityResult act on this row's song.
                    selectedPos = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicInfos.size();
        }

        /**
         * Looks up each row view once at creation so every later bind reuses them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private MusicInfo mItem;
            private View mView;
            private SimpleDraweeView mCoverView;
            private TextView mTitleView;
            private TextView mArtistView;
            private TextView mDurationView;
            private AVLoadingIndicatorView avLoadingIndicatorView;
            private ImageView menu;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.mView = itemView;
                this.mCoverView = mView.findViewById(R.id.cover);
                this.mTitleView = mView.findViewById(R.id.title);
                this.mArtistView = mView.findViewById(R.id.artist);
                this.mDurationView = mView.findViewById(R.id.duration);
                this.avLoadingIndicatorView = mView.findViewById(R.id.av_indicator);
                this.menu = mView.findViewById(R.id.menu);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Toast.makeText(context, getText(R.string.text11), Toast.LENGTH_LONG).show();
        System.gc();
        isShowAlbumPic = false;
    }
}
