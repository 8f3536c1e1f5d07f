/*
 * Lists every artist from the database, sorted with ComparatorPinYinArtist, in a RecyclerView
 * whose rows slide in from the bottom through SlideInBottomAnimationAdapter. The one sorted list
 * drives the adapter rows, the count label and the WaveSideBar index. Touching an index letter
 * scrolls to the first artist whose pinyin first character matches it. Once a row's ripple
 * finishes, SongsActivity opens for that artist, and the back ripple closes the page.
 */
package com.quasanix.smart.musicplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.common.ComparatorPinYinArtist;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.Artist;
import com.quasanix.smart.musicplayer.music.MusicPlayService;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 全部歌手页面
 * </pre>
 */
@ContentView(R.layout.view_all_artist)
public class ArtistActivity extends BaseActivity {

    private Context context;

    @ViewInject(R.id.view_all_artist_count)
    private TextView artistCount; //一共多少歌手

    @ViewInject(R.id.view_all_artist_recycle)
    private RecyclerView recyclerView;

    @ViewInject(R.id.side_bar)
    private WaveSideBar sideBar;

    @ViewInject(R.id.back)
    private RippleView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Declared final so the side-bar listener can read it. The sort must come before the
        // adapter and listener use the list, because both treat positions as indexes into it.
        final List<Artist> artists = DbHelper.queryAllArtist();
        Collections.sort(artists, new ComparatorPinYinArtist());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SlideInBottomAnimationAdapter(new MyAdapter(artists)));
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // A linear scan that stops at the first match, compared ignoring case. If B is
                // touched and position 3 is the first artist whose first character is b, row 3 is
                // scrolled to the top with offset 0. With no match the list does not move.
                for (int i = 0; i < artists.size(); i++) {
                    if (artists.get(i).getNamePinYinFirstChar().equalsIgnoreCase(index)) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        // The label counts the same list the adapter shows, so it always equals the number of
        // rows.
        artistCount.setText(artists.size() + " artists");

        setupBack();

    }

    private void setupBack() {
        // finish runs only after the ripple animation completes, so the touch feedback plays
        // before the page closes.
        back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    /**
     * 适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Shares the sorted list from onCreate, so adapter positions line up with the positions
         * the side-bar scan finds.
         */
        private List<Artist> artists;

        private MyAdapter(List<Artist> artists) {
            this.artists = artists;
        }

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_artist_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.name.setText(artists.get(position).getName());
            // Each bind installs a listener tied to this position. When the ripple completes, it
            // opens SongsActivity with from set to MusicPlayService.FROM_ARTIST and artist set to
            // the name at that position.
            holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(context, SongsActivity.class);
                    intent.putExtra("from", MusicPlayService.FROM_ARTIST);
                    intent.putExtra("artist", artists.get(position).getName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return artists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public RippleView rippleView;

            private ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }


}
