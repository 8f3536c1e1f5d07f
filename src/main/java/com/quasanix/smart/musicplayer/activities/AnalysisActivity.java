/*
 * Shows a listening summary. On create it reads from DbHelper the total listen count, the
 * most-played song, album and artist, the longest single listening session and a short list of
 * recent sessions, and writes each into its injected text view. The recent sessions are kept in
 * listenTimes and used twice, in order: setupLineChar turns them into chart points, and
 * setupRecycleView hands the same list to MyAdapter, which formats one row per session with
 * DateUtils. Nothing is reloaded after onCreate, so the screen shows the database as it was when
 * the page opened.
 */
package com.quasanix.smart.musicplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jonas.jgraph.graph.JcoolGraph;
import com.jonas.jgraph.models.Jchart;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.Album;
import com.quasanix.smart.musicplayer.db.model.Artist;
import com.quasanix.smart.musicplayer.db.model.ListenTime;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 听歌轨迹分析页面
 * </pre>
 */
@ContentView(R.layout.analysis)
public class AnalysisActivity extends BaseActivity {
    private String TAG = getClass().getName();

    private Context context;

    @ViewInject(R.id.analysis_total_count)
    private TextView totalCount;//收听总次数

    @ViewInject(R.id.analysis_favorite_music_title)
    private TextView musicTitle;//第一首歌的名字

    @ViewInject(R.id.analysis_favorite_music_count)
    private TextView musicListenCount;//第一首歌的收听次数

    @ViewInject(R.id.analysis_favorite_album_title)
    private TextView albumTitle;//第一专辑的名字

    @ViewInject(R.id.analysis_favorite_album_count)
    private TextView albumCount;//第一专辑的收听次数

    @ViewInject(R.id.analysis_favorite_artist_name)
    private TextView artistName;//第一歌手的名字

    @ViewInject(R.id.analysis_favorite_artist_count)
    private TextView artistCount;//第一歌手的收听次数

    @ViewInject(R.id.analysis_longest_listen_time)
    private TextView longestListenTime;//最长的收听时长

    @ViewInject(R.id.analysis_recycle)
    private RecyclerView recyclerView;//近7次听歌记录

    private JcoolGraph lineChar;//近收听曲线

    /**
     * Recent sessions, loaded once in onCreate; the adapter holds a reference to this same list,
     * so the chart and the rows come from one source.
     */
    private List<ListenTime> listenTimes;


    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //设置收听总次数
        totalCount.setText(DbHelper.queryTotalListenCount() + "");
        //设置收听最多的歌曲信息
        MusicInfo favoriteMusic = DbHelper.queryFavoriteMusic();
        // Here and in the album and artist blocks below, a null query result means there is no top
        // entry, so both the name and the count views show None.
        if (favoriteMusic != null) {
            // Song and album titles are wrapped in 《》 title brackets, while the artist name
            // further down is shown bare.
            musicTitle.setText("《" + favoriteMusic.getTitle() + "》");
            musicListenCount.setText(favoriteMusic.getListenCount() + "");
        } else {
            musicTitle.setText("None");
            musicListenCount.setText("None");
        }
        //设置收听最多的专辑信息
        Album favoriteAlbum = DbHelper.queryFavoriteAlbum();
        if (favoriteAlbum != null) {
            albumTitle.setText("《" + favoriteAlbum.getAlbumName() + "》");
            albumCount.setText(favoriteAlbum.getListenCount() + "");
        } else {
            albumTitle.setText("None");
            albumCount.setText("None");
        }
        //设置收听最多的歌手信息
        Artist favoriteArtist = DbHelper.queryFavoriteArtist();
        if (favoriteArtist != null) {
            artistName.setText(favoriteArtist.getName());
            artistCount.setText(favoriteArtist.getListenCount() + "");
        } else {
            artistName.setText("None");
            artistCount.setText("None");

        }
        //设置最长的收听时间
        ListenTime listenTime = DbHelper.queryLongestListenTime();
        // With no recorded session the view shows the literal 0 rather than a formatted duration.
        if (listenTime == null) {
            longestListenTime.setText("0");
        } else {
            longestListenTime.setText(DateUtils.formatTime(listenTime.getDeltaTime()));
        }
        //设置近7次听歌记录
        listenTimes = DbHelper.queryListenTime7();
        //设置近7次收听曲线图
        setupLineChar();
        //设置数据列表
        setupRecycleView();

    }

    /**
     * 设置近7次收听曲线图
     */
    private void setupLineChar() {
        // A null or empty list returns before findViewById, so lineChar stays null and the chart
        // view gets no data.
        if (listenTimes == null || listenTimes.size() == 0) {
            Log.w(TAG, "收听次数为空");
            return;
        }
        lineChar = findViewById(R.id.line);
        List<Jchart> list = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (ListenTime listenTime : listenTimes) {
            long deltaTime = listenTime.getDeltaTime();
            // Integer division treats the stored duration as milliseconds and truncates to whole
            // minutes: 150000 becomes 150 and then 2, so any session under a minute plots as 0.
            deltaTime = deltaTime / 1000 / 60;
            // Each session becomes one chart point whose value is its minute count, drawn in a
            // fixed parsed color; its x label repeats that number with a min suffix.
            Jchart jchart = new Jchart(deltaTime, Color.parseColor("#5F77F6"));
            jchart.setXmsg(deltaTime + "min");
            list.add(jchart);
            dates.add(DateUtils.formatDate(listenTime.getStartTime()));

        }
        lineChar.setShaderAreaColors(Color.parseColor("#4B494B"), 0);
        // The shaded area colors are set first, then feedData hands the finished list of points to
        // the graph.
        lineChar.feedData(list);
    }

    private void setupRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Fixed size lets RecyclerView skip relayout of the list itself when items change, and
        // turning off nested scrolling makes the rows scroll with the enclosing layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the same listenTimes list the chart used, so both show the same
        // sessions in the same order.
        recyclerView.setAdapter(new MyAdapter(listenTimes));
    }

    /**
     * Binds one row per listening session, showing its formatted duration and its start date.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<ListenTime> data;

        public MyAdapter(List<ListenTime> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.analysis_recycle_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Duration and date use the same DateUtils formatters as the longest-session text in
            // onCreate.
            holder.time.setText(DateUtils.formatTime(data.get(position).getDeltaTime()));
            holder.date.setText(DateUtils.formatDate(data.get(position).getStartTime()));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView date;
            public TextView time;

            public ViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.date);
                time = view.findViewById(R.id.time);
            }
        }
    }

}
