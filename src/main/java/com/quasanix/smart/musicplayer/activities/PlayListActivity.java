/*
 * Builds the play-list screen from two database reads, the lists and their count, kept in fields
 * that the adapter uses for row content and row count. onCreate makes sure of the favourites list,
 * loads, attaches the adapter and the two buttons, then registers on the event bus; onDestroy
 * unregisters. A refresh event repeats both reads and redraws every row. Tapping a row turns its
 * list into an id through getListId and starts SongsActivity with that id.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.event.PlayListActivityEvent;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.utils.MusicUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 播放列表页面
 * </pre>
 * Shows every play list: the smart lists, favourites and the user's lists. A tap opens the list's
 * songs; the create button opens CreateListActivity, whose event 20 reloads this screen.
 */
@ContentView(R.layout.view_play_list)
public class PlayListActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and getListId can hand it to intents and
     * MusicUtils.
     */
    private Context context;

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.recycle)
    private RecyclerView recyclerView;

    @ViewInject(R.id.create)
    private RippleView create;

    private List<PlayListInfo> playListInfos;
    /**
     * Filled only by loadLists; getItemCount reports count, a separate query, not
     * playListInfos.size(), so both are always reloaded together.
     */
    private int count;
    private RecycleAdapter recycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs before loadLists, so anything it inserts is already in the first read.
        DbHelper.checkAndInsertFavoriteMusicList(context);
        // Loaded before the adapter is attached, so playListInfos is set before any row is bound.
        loadLists();
        recycleAdapter = new RecycleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recycleAdapter);

        create.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(context, CreateListActivity.class));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered last, after the adapter exists, since a refresh event calls recycleAdapter.
        EventHelper.registe(this);
    }

    /**
     * Action 20 reloads the lists. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayListActivityEvent event) {
        if (event.getAction() == Actions.REFRESH_PLAY_LIST) {
            loadLists();
            // Redraws every row, because the new reads may differ in length and order from the old
            // ones.
            recycleAdapter.notifyDataSetChanged();
        }
    }

    private void loadLists() {
        playListInfos = DbHelper.queryAllList();
        count = DbHelper.countAllList();
    }

    /**
     * The id SongsActivity and MusicPlayService expect: a negative constant for a smart list or
     * favourites, told apart by the title, else the list's row id.
     */
    private long getListId(PlayListInfo info) {
        String title = info.getTitle();
        // A title MusicUtils counts as smart but that matches none of the three strings below
        // falls through to LIST_FAVORITE; e.g. a title equal to play_list_view_title_3, in any
        // letter case, gives SMART_LIST_RECENT_ADD.
        if (MusicUtils.isSmartList(title, context)) {
            if (title.equalsIgnoreCase(getString(R.string.play_list_view_title_2))) {
                return MusicPlayService.SMART_LIST_MOST_PLAY;
            }
            if (title.equalsIgnoreCase(getString(R.string.play_list_view_title_3))) {
                return MusicPlayService.SMART_LIST_RECENT_ADD;
            }
            if (title.equalsIgnoreCase(getString(R.string.play_list_view_title_4))) {
                return MusicPlayService.SMART_LIST_MOST_SKIP;
            }
            return MusicPlayService.LIST_FAVORITE;
        }
        // Any title that is not smart, such as a user list, goes by its row id.
        return info.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registe in onCreate, so a destroyed screen gets no more refresh events.
        EventHelper.unregite(this);
    }

    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_play_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.title.setText(playListInfos.get(position).getTitle());
            holder.description.setText(playListInfos.get(position).getDescription());
            // The listener is replaced on each bind; it keeps the bound position and reads
            // playListInfos at tap time, so after a reload it opens whatever list now sits at that
            // index.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(context, SongsActivity.class);
                    intent.putExtra("from", MusicPlayService.FROM_LIST);
                    intent.putExtra("listId", getListId(playListInfos.get(position)));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView description;
            private RippleView rippleView;

            private ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                description = itemView.findViewById(R.id.description);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }
}
