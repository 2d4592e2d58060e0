/*
 * ORMLite record of an episode the user has viewed. Besides the episode's identity it keeps
 * playback data: duration, player position, a viewed flag, a view time and an ad-reward flag.
 * episodes.getEpisodes4ViewedObj creates such a record, and getEpisodes turns it back into an
 * episodes object. The string constants name columns for query builders.
 */
package br.anime.tv.animetv.animes.online.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Episodes4ViewedObj implements Serializable {

    /**
     * The database assigns this key when a row is created, so the episode's own id is an ordinary
     * column here.
     */
    @DatabaseField(generatedId = true)
    private int localId;
    @DatabaseField
    private int id;
    public static final String EPISODES_ID = "id";
    @DatabaseField
    private int nums;
    public static final String EPISODES_NUMBER = "nums";
    @DatabaseField
    private int duration;
    @DatabaseField
    private int animeId;
    public static final String ANIME_ID = "animeId";
    /**
     * Integer flag, addressed in queries through EPISODES_IS_VIEWED.
     */
    @DatabaseField()
    private int is_viewed;
    public static final String EPISODES_IS_VIEWED= "is_viewed";
    @DatabaseField()
    private int position_player;
    @DatabaseField
    private long viewTime;
    public static final String EPISODES_VIEWTIME= "viewTime";
    @DatabaseField()
    private String createdAt;

    @DatabaseField()
    private int visitas;

    @DatabaseField()
    private int ad_rewarded;


    /**
     * Copies only id, nums, animeId, createdAt and visitas; the playback fields stay behind.
     */
    public episodes getEpisodes() {
        episodes episodes = new episodes();
        episodes.setId(getId());
        episodes.setNums(getNums());
        episodes.setAnimeId(getAnimeId());
        episodes.setCreatedAt(getCreatedAt());
        episodes.setVisitas(getVisitas());
        return episodes;
    }

    public int getAd_rewarded() {
        return ad_rewarded;
    }



    public int getAnimeId() {
        return animeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }






    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public int getIs_viewed() {
        return is_viewed;
    }

    public int getLocalId() {
        return localId;
    }

    public int getNums() {
        return nums;
    }

    public int getPosition_player() {
        return position_player;
    }

    public long getViewTime() {
        return viewTime;
    }

    public int getVisitas() {
        return visitas;
    }

    public void setAd_rewarded(int ad_rewarded) {
        this.ad_rewarded = ad_rewarded;
    }

    public void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }



    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_viewed(int is_viewed) {
        this.is_viewed = is_viewed;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPosition_player(int position_player) {
        this.position_player = position_player;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    public void setVisitas(int visitas) {
        this.visitas = visitas;
    }
}
