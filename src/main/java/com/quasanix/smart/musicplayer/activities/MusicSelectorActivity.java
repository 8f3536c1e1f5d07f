/*
 * Lets the user pick songs for one play list. onCreate loads every song from DbHelper once and
 * sizes a boolean array to match, so index i in both always means the same song. The adapter draws
 * rows from the list and reads and writes the array, and the OK handler walks both together. For
 * the favourites list it stores likes instead of list-to-song rows.
 */
package com.quasanix.smart.musicplayer.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.music.MusicPlayService;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 选择歌曲加入播放列表
 * </pre>
 * Lists every song with a check box. OK adds each checked song to the list in the "listId" extra
 * and closes; Cancel closes without adding.
 */
@ContentView(R.layout.view_music_selector)
public class MusicSelectorActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @ViewInject(R.id.recycle)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ok)
    private RippleView ok;

    @ViewInject(R.id.cancel)
    private RippleView cancel;

    /**
     * With no "listId" extra this is -99L; the OK handler compares it with
     * MusicPlayService.LIST_FAVORITE to choose how a checked song is stored.
     */
    private long listId;
    private List<MusicInfo> musicInfos;
    /**
     * Checked state by row, kept here because rows are recycled.
     */
    private boolean[] checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listId = getIntent().getLongExtra("listId", -99L);
        musicInfos = DbHelper.queryMusicInfos();
        // Starts all false, one entry per loaded song; neither the list nor the array is replaced
        // later, so positions stay in step.
        checked = new boolean[musicInfos.size()];
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecycleAdapter());
        ok.setOnRippleCompleteListener(this);
        cancel.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ok:
                // insertListMusicMap skips a song that is already in the list. Favourites are liked
                // songs, so a checked song is liked there, unless it already is.
                for (int i = 0; i < musicInfos.size(); i++) {
                    MusicInfo info = musicInfos.get(i);
                    // Example: on the favourites list, songs A, B, C are checked true, false, true
                    // and A is already liked. The first branch is skipped for all three, B is not
                    // checked, A is found liked, and only C is stored as a favourite.
                    if (checked[i] && listId != MusicPlayService.LIST_FAVORITE) {
                        DbHelper.insertListMusicMap(listId, info.getId());
                    } else if (checked[i] && !DbHelper.isLikedThisSong(info.getTitle())) {
                        DbHelper.insertFavoriteSong(info.getTitle(), info.getId());
                    }
                }
                // No result is set, so a caller waiting for one gets the default RESULT_CANCELED
                // from both buttons.
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Binds rows straight from the outer musicInfos and checked fields, one row per song.
     */
    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_music_selector_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.title.setText(musicInfos.get(position).getTitle());
            holder.artist.setText(musicInfos.get(position).getArtist());
            // The old listener is dropped first, so setting a recycled row's state doesn't write
            // into another row.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checked[position]);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the one this row was last bound to; each rebind replaces this
                    // listener, so a recycled row never writes to its old index.
                    checked[position] = isChecked;
                }
            });
            // Tapping the row toggles its check box.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // toggle fires the listener above, so the checked array follows the box.
                    holder.checkBox.toggle();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same count as the checked array, so no bound position can run past it.
            return musicInfos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView artist;
            private CheckBox checkBox;
            private RippleView rippleView;

            /**
             * Views are looked up once per inflated row and reused on every rebind.
             */
            private ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                artist = itemView.findViewById(R.id.artist);
                checkBox = itemView.findViewById(R.id.checkbox);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }
}
