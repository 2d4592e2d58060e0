/*
 * ORMLite-mapped playback source for an episode, linked to an episode and an anime by id, with a
 * link, an embed string, a server number and a status. PlayersDao stores these rows, updating or
 * deleting by the id column and using status 1 to mean deletion. The string constants name the
 * columns that PlayersDao's update and delete builders target.
 */
package br.anime.tv.animetv.animes.online.entity;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class players implements Serializable {



    @DatabaseField
    private int id;
    public static final String PLAYERS_ID = "id";
    @DatabaseField
    private String resolution;

    @DatabaseField
    private int episodeId;
    public static final String EPISODE_ID = "episodeId";
    @DatabaseField
    private String link;
    public static final String PLAYERS_LINK = "link";

    /**
     * Starts as an empty string; PlayersDao skips empty embeds when updating, so the stored value
     * is kept.
     */
    @DatabaseField
    private String embed = "";
    public static final String PLAYERS_EMBED = "embed";
    @DatabaseField
    private int animeId;
    @DatabaseField
    private int server;
    public static final String PLAYERS_SERVERID = "server";
    /**
     * In PlayersDao.savePlayers a value of 1 deletes the stored row instead of updating it.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private String createdAt;

    public static final int PLAYERS_LANGUAJE = 1;





    public int getAnimeId() {
        return animeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEmbed() {
        return embed;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getResolution() {
        return resolution;
    }

    public int getServer() {
        return server;
    }

    public int getStatus() {
        return status;
    }

    public void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Used by PlayersDao for debug logging before each create.
     */
    @NonNull
    @Override
    public String toString() {
        return "id="+id+"=animeId="+animeId+"=animeId="+animeId+"=episodeId="+episodeId+"=link="+link+"=server="+server+
                "=embed="+embed+"=status="+status+
                "=resolution="+resolution+"=createdAt="+createdAt;
    }
}
