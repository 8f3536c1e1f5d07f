/*
 * Lists every album from the database in pinyin order, with a letter side bar to jump through the
 * list, and a tap on an album opens SongsActivity for that album. onCreate loads and sorts the
 * list once and hands the same List to MyAdapter, and the side bar handler searches that list, so
 * row positions and search indexes agree. The album count shown comes from a separate DbHelper
 * count query, not from the list size.
 */
package com.quasanix.smart.musicplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.common.ComparatorPinYinAlbum;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.Album;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.utils.UriUtils;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_all_album)
public class AlbumActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.view_all_album_recycle)
    private RecyclerView recyclerView;
    @ViewInject(R.id.side_bar)
    private WaveSideBar sideBar;
    @ViewInject(R.id.view_all_album_count)
    private TextView count;
    private List<Album> albums;
    @ViewInject(R.id.back)
    private RippleView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.albums = DbHelper.queryAllAlbum();
        // Sorting must happen before the adapter and side bar use the list, since both treat its
        // index as the row position.
        Collections.sort(albums, new ComparatorPinYinAlbum());
        // Assigned after setAdapter, which is still in time because rows are bound in the later
        // layout pass, and the row handlers use it.
        context = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter(albums));
        count.setText(DbHelper.countAlbum() + " albums");
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Linear scan for the first album whose pinyin first char matches the tapped
                // letter, ignoring case; that album is scrolled to the top with offset 0 and the
                // loop stops. Example: first chars a, b, b, c and letter B give position 1. No
                // match means no scroll.
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getAlbumNamePinYinFirstChar().equalsIgnoreCase(index)) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        setupBack();
    }

    private void setupBack() {
        back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AlbumActivity.this.finish();
            }
        });
    }

    /**
     * Binds one row per album from the list it was given; positions map straight to indexes of
     * that list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<Album> albums;

        public MyAdapter(List<Album> albums) {
            this.albums = albums;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.view_album_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            viewHolder.name.setText(albums.get(position).getAlbumName());
            viewHolder.artist.setText(albums.get(position).getArtist());
            // A cover whose file cannot be resolved only logs the FileNotFoundException; name and
            // artist are still bound.
            try {
                viewHolder.cover.setImageURI(UriUtils.getUriFromFile(context, albums.get(position).getCoverPath()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            viewHolder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    // The tap passes FROM_ALBUM as the source and the album name as the key for
                    // SongsActivity; position is the one captured at bind time.
                    Intent intent = new Intent(context, SongsActivity.class);
                    intent.putExtra("from", MusicPlayService.FROM_ALBUM);
                    intent.putExtra("album", albums.get(position).getAlbumName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView artist;
            public SimpleDraweeView cover;
            public RippleView rippleView;

            public ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                artist = itemView.findViewById(R.id.artist);
                cover = itemView.findViewById(R.id.cover);
                rippleView = itemView.findViewById(R.id.ripple);
            }
        }
    }
}
