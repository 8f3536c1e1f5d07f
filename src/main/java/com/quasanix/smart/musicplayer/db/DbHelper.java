/*
 * Provides a static data layer over LitePal for tracks, playlists and their track mappings,
 * artists, albums, favourite songs, one total-listen counter row and listening sessions. Many
 * writes look up a record first, so a track with an existing title is updated in place, and
 * artists, albums and playlist entries are not saved twice. Several track queries let SQL choose
 * which rows to fetch, through order and limit, and then re-sort the result in memory with
 * ComparatorPinYin. Deleting all music data also posts a SHOW_TOAST SettingActivityEvent on the
 * EventBus.
 */
package com.quasanix.smart.musicplayer.db;

import android.content.Context;
import android.util.Log;

import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.common.ComparatorPinYin;
import com.quasanix.smart.musicplayer.db.model.Album;
import com.quasanix.smart.musicplayer.db.model.Artist;
import com.quasanix.smart.musicplayer.db.model.FavoriteSong;
import com.quasanix.smart.musicplayer.db.model.ListMusicMap;
import com.quasanix.smart.musicplayer.db.model.ListenTime;
import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.db.model.TotalListenCount;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.SettingActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class DbHelper {

    private static String TAG = DbHelper.class.getSimpleName();
    static  {
        // Runs once when the class first loads, opening or creating the LitePal database before
        // any static method queries it.
        LitePal.getDatabase();
    }

    /**
     * Upsert keyed only on exact title. If a row with the same title exists, the scanned fields
     * are copied onto it and saved by id, which leaves its listen and skip counts intact.
     * Otherwise the given object is saved as a new row. Two files that share a title therefore end
     * up as one row.
     */
    public static void insetMusicInfo(MusicInfo musicInfo){
        Log.i(TAG, "插入音乐数据 , title : " + musicInfo.getTitle());
        MusicInfo oldMusicInfo = queryMusicInfoByTitle(musicInfo.getTitle());
        if (oldMusicInfo != null){
            Log.i(TAG, "存在旧数据 , 更新处理 , id : " + oldMusicInfo.getId() + " , title : " + oldMusicInfo.getTitle());
            oldMusicInfo.setCreateTime(musicInfo.getCreateTime());
            oldMusicInfo.setGenre(musicInfo.getGenre());
            oldMusicInfo.setCoverPath(musicInfo.getCoverPath());
            oldMusicInfo.setSize(musicInfo.getSize());
            oldMusicInfo.setPath(musicInfo.getPath());
            oldMusicInfo.setTitle(musicInfo.getTitle());
            oldMusicInfo.setDuration(musicInfo.getDuration());
            oldMusicInfo.setAlbum(musicInfo.getAlbum());
            oldMusicInfo.setArtist(musicInfo.getArtist());
            oldMusicInfo.setArtistPinYin(musicInfo.getArtistPinYin());
            oldMusicInfo.setAlbumPinYin(musicInfo.getAlbumPinYin());
            oldMusicInfo.setTitlePinYin(musicInfo.getTitlePinYin());
            oldMusicInfo.setTitlePinYinFistChar(musicInfo.getTitlePinYinFistChar());
            oldMusicInfo.setArtistPinYinFistChar(musicInfo.getArtistPinYinFistChar());
            oldMusicInfo.setAlbumPinYinFistChar(musicInfo.getAlbumPinYinFistChar());
            oldMusicInfo.update(oldMusicInfo.getId());
        } else {
            musicInfo.save();
        }
    }

    /**
     * Removes the track row, then every playlist mapping that points at it, so no playlist keeps
     * an entry for it; favourite-song rows are left as they are.
     */
    public static void deleteMusicInfo(long mid){
        DataSupport.delete(MusicInfo.class, mid);
        // mid is a long, so concatenating it yields a plain numeric literal in the where clause.
        List<ListMusicMap> maps = DataSupport.where("musicId = " + mid).find(ListMusicMap.class);

        for (ListMusicMap map : maps){
            DataSupport.delete(ListMusicMap.class, map.getId());
        }
    }

    /**
     * The new count is the passed object's in-memory value plus one, written back to that object's
     * row id.
     */
    public static void addMusicListenCount(MusicInfo info){
        Log.d(TAG, "添加音乐点击次数 , title : " + info.getTitle());
        info.setListenCount(info.getListenCount() + 1);
        info.update(info.getId());
    }

    public static void addMusicSkipCount(MusicInfo info){
        Log.d(TAG, "添加音乐跳过次数 , title : " + info.getTitle());
        info.setSkipCount(info.getSkipCount() + 1);
        info.update(info.getId());
    }

    public static MusicInfo queryMusicInfoByTitle(String title){
        if (title == null){
            title = "";
        }
        // On an empty table null comes back early; otherwise a null title, already turned into "",
        // matches only rows whose title is empty.
        if (DataSupport.count(MusicInfo.class) == 0){
            Log.i(TAG, "数据库为空");
            return null;
        } else {
            // The title must match exactly, case included. With several matches, the first row wins.
            List<MusicInfo> musicInfos = DataSupport.where("title = ?", title).find(MusicInfo.class);
            if (musicInfos.size() != 0){
                return musicInfos.get(0);
            } else {
                return null;
            }
        }
    }

    public static List<MusicInfo> queryMusicInfos(){
        List<MusicInfo> result = DataSupport.findAll(MusicInfo.class);
        // Sorted in memory by title pinyin first character, not by any database column.
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<MusicInfo> queryMusicByKeyword(String keyword){
        // Substring search on artist or title: keyword "love" becomes "%love%". SQLite LIKE
        // ignores ASCII case, and an empty keyword gives "%%", which matches every row whose
        // artist or title is non-null.
        List<MusicInfo> result = DataSupport.where("artist like ? or title like ? ", "%" + keyword + "%", "%" + keyword + "%").find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<MusicInfo> queryMusicByArtist(String artistName){
        // No wildcards are added, so this acts as an equality test that ignores ASCII case; a name
        // that contains % or _ still acts as a pattern.
        List<MusicInfo> result = DataSupport.where("artist like ?", artistName).find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<MusicInfo> queryMusicByAlbum(String albumName){
        List<MusicInfo> result = DataSupport.where("album like ?", albumName).find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static MusicInfo queryMusicInfoById(long mid){
        return DataSupport.find(MusicInfo.class, mid);
    }

    public static int countMusicInfo(){
        return DataSupport.count(MusicInfo.class);
    }

    /**
     * Loads every track to pick one at random; the table must hold at least one row, because
     * nextInt(0) throws IllegalArgumentException.
     */
    public static MusicInfo queryMusicInfoOneRecord(){
        List<MusicInfo> musics = DataSupport.findAll(MusicInfo.class);
        MusicInfo info = musics.get((new Random()).nextInt(musics.size()));
        return info;
    }

    public static List<MusicInfo> queryLastMusicInfo(){
        // SQL picks the 30 newest rows by createTime, and then the pinyin sort reorders them, so
        // the result is alphabetical rather than by date.
        List<MusicInfo> result = DataSupport.order("createTime desc").limit(30).find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<MusicInfo> queryLastMusicInfo5(){
        // Unlike queryLastMusicInfo, this keeps newest-first order because no re-sort follows.
        List<MusicInfo> result = DataSupport.order("createTime desc").limit(5).find(MusicInfo.class);
        return result;
    }

    public static List<MusicInfo> queryMostPlay(){
        // Only tracks played at least once; the top 30 by count are picked and then shown in
        // pinyin order.
        List<MusicInfo> result = DataSupport.where("listenCount > ? ", "0").order("listenCount desc").limit(30).find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<MusicInfo> queryMostSkip(){
        // Same pattern as queryMostPlay, using skipCount.
        List<MusicInfo> result = DataSupport.where("skipCount > ? ", "0").order("skipCount desc").limit(30).find(MusicInfo.class);
        Collections.sort(result, new ComparatorPinYin());
        return result;
    }

    public static List<PlayListInfo> queryAllList(){
        List<PlayListInfo> result = DataSupport.findAll(PlayListInfo.class);
        return result;
    }

    public static List<PlayListInfo> queryUserList(){
        // listFlag 1 marks user-made lists; the built-in lists created below are saved with 0.
        List<PlayListInfo> result = DataSupport.where("listFlag = 1").find(PlayListInfo.class);
        return result;
    }

    public static int countUserList(){
        return DataSupport.where("listFlag = 1").count(PlayListInfo.class);
    }

    public static int countAllList(){
        return DataSupport.count(PlayListInfo.class);
    }

    /**
     * Creates each of three built-in lists only when no list with its resource title exists, so
     * repeated calls add nothing. Because the lookup is by localized title, the match depends on
     * the current string resources.
     */
    public static void insertSmartList(Context context){
        PlayListInfo playListInfo = null;
        playListInfo = querySmartListByTitle(context.getString(R.string.play_list_view_title_2));
        if (playListInfo == null){
            playListInfo = new PlayListInfo();
            playListInfo.setTitle(context.getString(R.string.play_list_view_title_2));
            playListInfo.setDescription(context.getString(R.string.play_list_view_title_2_1));
            playListInfo.setListFlag(0);
            playListInfo.setCreateTime(System.currentTimeMillis());
            playListInfo.save();
            Log.i(TAG, "创建智能列表 : " + context.getString(R.string.play_list_view_title_2));
        }

        playListInfo = querySmartListByTitle(context.getString(R.string.play_list_view_title_3));
        if (playListInfo == null){
            playListInfo = new PlayListInfo();
            playListInfo.setTitle(context.getString(R.string.play_list_view_title_3));
            playListInfo.setDescription(context.getString(R.string.play_list_view_title_3_1));
            playListInfo.setListFlag(0);
            playListInfo.setCreateTime(System.currentTimeMillis());
            playListInfo.save();
            Log.i(TAG, "创建智能列表 : " + context.getString(R.string.play_list_view_title_3));
        }

        playListInfo = querySmartListByTitle(context.getString(R.string.play_list_view_title_4));
        if (playListInfo == null){
            playListInfo = new PlayListInfo();
            playListInfo.setTitle(context.getString(R.string.play_list_view_title_4));
            playListInfo.setDescription(context.getString(R.string.play_list_view_title_4_1));
            playListInfo.setListFlag(0);
            playListInfo.setCreateTime(System.currentTimeMillis());
            playListInfo.save();
            Log.i(TAG, "创建智能列表 : " + context.getString(R.string.play_list_view_title_4));
        }
    }

    /**
     * Same check-then-create step for the favourites list, so it exists at most once per title.
     */
    public static void checkAndInsertFavoriteMusicList(Context context){
        PlayListInfo playListInfo = null;
        playListInfo = querySmartListByTitle(context.getString(R.string.play_list_view_title_8));
        if (playListInfo == null){
            playListInfo = new PlayListInfo();
            playListInfo.setTitle(context.getString(R.string.play_list_view_title_8));
            playListInfo.setDescription(context.getString(R.string.play_list_view_title_8_1));
            playListInfo.setListFlag(0);
            playListInfo.setCreateTime(System.currentTimeMillis());
            playListInfo.save();
            Log.d(TAG, "创建搜藏列表 : " + context.getString(R.string.play_list_view_title_8));
        }
    }

    /**
     * Expects a match: with no list of that title, get(0) throws IndexOutOfBoundsException.
     * querySmartListByTitle returns null instead.
     */
    public static long queqyListIdByTitle(String title){
        List<PlayListInfo> plays = DataSupport.where("title like ?", title).find(PlayListInfo.class);
        return plays.get(0).getId();
    }

    public static PlayListInfo querySmartListByTitle(String title){
        // LIKE without wildcards, so the title must match apart from ASCII case; the first row
        // wins.
        List<PlayListInfo> plays = DataSupport.where("title like ?", title).find(PlayListInfo.class);
        if (plays == null || plays.size() == 0){
            return null;
        } else {
            return plays.get(0);
        }
    }

    public static void insertList(PlayListInfo playListInfo){
        playListInfo.save();
    }

    public static PlayListInfo queryListById(long id){
        return DataSupport.find(PlayListInfo.class, id);
    }

    /**
     * Loads the list's current tracks and returns without saving if musicId is already among them,
     * so a track is mapped at most once per list.
     */
    public static void insertListMusicMap(long listId, long musicId){
        List<MusicInfo> infos = queryMusicByListId(listId);
        for (MusicInfo info : infos){
            if (info.getId() == musicId){
                return;
            }
        }
        ListMusicMap map = new ListMusicMap();
        map.setListId(listId);
        map.setMusicId(musicId);
        map.save();
    }

    /**
     * Resolves each mapping row to its track with one query per row, keeping mapping order; a
     * non-empty result is not pinyin-sorted.
     */
    public static List<MusicInfo> queryMusicByListId(long listId){
        List<ListMusicMap> maps = DataSupport.where("listId=?", String.valueOf(listId)).find(ListMusicMap.class);
        List<MusicInfo> infos = new ArrayList<>();

        if (maps == null || maps.size() == 0){
            Collections.sort(infos, new ComparatorPinYin());
            return infos;
        }

        for (ListMusicMap map : maps){
            MusicInfo info = queryMusicInfoById(map.getMusicId());
            infos.add(info);
        }
        return infos;
    }

    public static MusicInfo queryFavoriteMusic(){
        // Returns the track with the highest listenCount even if that count is 0; null only when
        // the table is empty.
        List<MusicInfo> infos = DataSupport.order("listenCount desc").limit(1).find(MusicInfo.class);
        if (infos != null && infos.size() != 0){
            return infos.get(0);
        }
        return null;
    }

    /**
     * Skips saving when an artist with that name, compared with LIKE, already exists.
     */
    public static void insertArtist(Artist artist){
        if (queryArtistByName(artist.getName()) != null){
            return;
        }
        artist.save();
    }

    public static List<Artist> queryAllArtist(){
        List<Artist> result = DataSupport.findAll(Artist.class);
        return result;
    }

    public static Artist queryArtistByName(String name){
        List<Artist> artists = DataSupport.where("name like ?", name).find(Artist.class);
        if (artists != null && artists.size() != 0){
            return artists.get(0);
        } else {
            return null;
        }
    }

    /**
     * A name with no saved artist is ignored silently.
     */
    public static void addArtistListenCount(String artistName){
        Log.d(TAG, "artist添加点击 , name : " + artistName);
        Artist oldArtist = queryArtistByName(artistName);
        if (oldArtist != null){
            oldArtist.setListenCount(oldArtist.getListenCount() + 1);
            oldArtist.update(oldArtist.getId());
        }
    }

    public static void addArtistSkipCount(String artistName){
        Log.d(TAG, "artist添加跳过 , name : " + artistName);
        Artist oldArtist = queryArtistByName(artistName);
        if (oldArtist != null){
            oldArtist.setSkipCount(oldArtist.getSkipCount() + 1);
            oldArtist.update(oldArtist.getId());
        }
    }

    public static Artist queryFavoriteArtist(){
        // Loads every artist in count order just to return the first one; null only when the table
        // is empty.
        List<Artist> artists = DataSupport.order("listenCount desc").find(Artist.class);
        if (artists != null && artists.size() != 0){
            return artists.get(0);
        }
        return null;
    }

    /**
     * Same name-based duplicate guard as insertArtist, keyed on albumName.
     */
    public static void insetAlbum(Album album){
        if (queryAlbumByName(album.getAlbumName()) != null){
            return;
        }
        album.save();
    }

    public static Album queryAlbumByName(String albumName){
        List<Album> albums = DataSupport.where("albumName like ?", albumName).find(Album.class);
        if (albums != null && albums.size() != 0){
            return albums.get(0);
        } else {
            return null;
        }
    }

    /**
     * Increments the first album whose name matches with LIKE; unknown names are ignored.
     */
    public static void addAlnumListenCount(String albuName){
        Log.d(TAG, "album添加点击 , name : " + albuName);
        Album oldALbum = queryAlbumByName(albuName);
        if (oldALbum != null){
            oldALbum.setListenCount(oldALbum.getListenCount() + 1);
            oldALbum.update(oldALbum.getId());
        }
    }

    public static void addAlbumSkipCount(String albuName){
        Log.d(TAG, "album添加跳过 , name : " + albuName);
        Album oldAlbum = queryAlbumByName(albuName);
        if (oldAlbum != null){
            oldAlbum.setSkipCount(oldAlbum.getSkipCount() + 1);
            oldAlbum.update(oldAlbum.getId());
        }
    }

    public static Album queryFavoriteAlbum(){
        List<Album> albums = DataSupport.order("listenCount desc").find(Album.class);
        if (albums != null && albums.size() != 0){
            return albums.get(0);
        }
        return null;
    }

    public static List<Album> queryAllAlbum(){
        return DataSupport.findAll(Album.class);
    }

    public static int countAlbum(){
        return DataSupport.count(Album.class);
    }

    /**
     * Creates the single counter row with count 0 on first use, so the read that follows always
     * has a row; both this method and addTotalListenCount read and write only the first row.
     */
    public static int queryTotalListenCount(){
        List<TotalListenCount> counts = DataSupport.findAll(TotalListenCount.class);
        if (counts == null || counts.size() == 0){
            TotalListenCount count = new TotalListenCount();
            count.setCount(0);
            count.save();
        }

        return DataSupport.findAll(TotalListenCount.class).get(0).getCount();
    }

    public static void addTotalListenCount(){
        List<TotalListenCount> counts = DataSupport.findAll(TotalListenCount.class);
        if (counts == null || counts.size() == 0){
            TotalListenCount count = new TotalListenCount();
            count.setCount(0);
            count.save();
        }

        // Re-read after the possible save so a newly created row comes back with its id for the
        // update.
        TotalListenCount totalListenCount = DataSupport.findAll(TotalListenCount.class).get(0);
        totalListenCount.setCount(totalListenCount.getCount() + 1);
        totalListenCount.update(totalListenCount.getId());
    }

    /**
     * deltaTime is stored as passed in; it is not derived from startTime and endTime.
     */
    public static void insertListenTime(long startTime, long endTime, long deltaTime){
        Log.i(TAG, "本次听音乐时间 , start : " + startTime + " , end : " + endTime + " , delta : " + deltaTime);
        ListenTime listenTime = new ListenTime();
        listenTime.setStartTime(startTime);
        listenTime.setEndTime(endTime);
        listenTime.setDeltaTime(deltaTime);
        listenTime.save();
    }

    public static ListenTime queryLongestListenTime(){
        List<ListenTime> times = DataSupport.order("deltaTime desc").limit(1).find(ListenTime.class);
        if (times != null && times.size() != 0){
            return times.get(0);
        }

        return null;
    }

    public static List<ListenTime> queryListenTime7(){
        // Returns the seven latest sessions by end time, newest first, skipping rows whose times
        // are not set. When none exist, it returns one unsaved placeholder with both times set to
        // now and delta 0, so the list is never empty.
        List<ListenTime> times = DataSupport.where("startTime > 0 and endTime > 0").order("endTime desc").limit(7).find(ListenTime.class);
        if (times == null || times.size() == 0){
            times = new ArrayList<>();
            ListenTime time = new ListenTime();
            time.setStartTime(System.currentTimeMillis());
            time.setEndTime(System.currentTimeMillis());
            time.setDeltaTime(0L);
            times.add(time);
        }

        return times;
    }

    /**
     * Checks by name with LIKE, not by music id, so two tracks with the same title share one liked
     * state.
     */
    public static boolean isLikedThisSong(String sName){
        Log.d(TAG, "查询是否已经喜欢音乐 : " + sName);
        List<FavoriteSong> songs = DataSupport.where("name like ?", sName).find(FavoriteSong.class);
        if (songs != null && songs.size() > 0){
            Log.d(TAG, "已经喜欢 : " + sName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves without checking for an existing row of the same name; isLikedThisSong answers that
     * question.
     */
    public static void insertFavoriteSong(String name, long musicId){
        FavoriteSong song = new FavoriteSong();
        song.setName(name);
        song.setMusicId(musicId);
        song.save();
    }

    /**
     * Each favourite is resolved by its stored music id. Favourites whose track row is gone are
     * skipped, and the order follows the favourites table.
     */
    public static List<MusicInfo> queryAllFavoriteSongs(){
        List<MusicInfo> musicInfos = new ArrayList<>();
        List<FavoriteSong> songs = DataSupport.findAll(FavoriteSong.class);
        for (FavoriteSong song : songs){
            MusicInfo info = queryMusicInfoById(song.getMusicId());
            if (info != null){
                musicInfos.add(info);
            }
        }

        return musicInfos;
    }

    public static FavoriteSong queryFavoriteSongByName(String name){
        List<FavoriteSong> songs = DataSupport.where("name like ?", name).find(FavoriteSong.class);
        if (songs != null && songs.size() > 0){
            return songs.get(0);
        } else {
            return null;
        }
    }

    /**
     * Deletes only the first favourite whose name matches; an unknown name does nothing.
     */
    public static void deleteFavoriteSong(String name){
        FavoriteSong song = queryFavoriteSongByName(name);
        if (song != null){
            DataSupport.delete(FavoriteSong.class, song.getId());
        }
    }

    /**
     * Clears tracks, albums, artists, favourites, every playlist including the built-in ones, and
     * the mappings. ListenTime and TotalListenCount rows are kept.
     */
    public static void deleteAllMusicData(Context context){
        DataSupport.deleteAll(MusicInfo.class);
        DataSupport.deleteAll(Album.class);
        DataSupport.deleteAll(Artist.class);
        DataSupport.deleteAll(FavoriteSong.class);
        DataSupport.deleteAll(PlayListInfo.class);
        DataSupport.deleteAll(ListMusicMap.class);

        // The toast request travels over the default EventBus to whichever subscriber handles
        // SettingActivityEvent.
        SettingActivityEvent event = new SettingActivityEvent();
        event.setAction(Actions.SHOW_TOAST);
        event.setContent(context.getString(R.string.text44));
        EventBus.getDefault().post(event);
    }

}
