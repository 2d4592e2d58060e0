/*
 * ORMLite-mapped episode record whose string constants name columns for query builders. getImagen
 * adds a base URL to relative image paths. getEpisodes4ViewedObj starts a viewed-history record
 * from this episode, and Episodes4ViewedObj.getEpisodes performs the reverse copy.
 */
package br.anime.tv.animetv.animes.online.entity;

import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class episodes implements Serializable {


    @DatabaseField
    private int id;
    public static final String EPISODES_ID = "id";
    @DatabaseField
    private int nums;
    public static final String EPISODES_NUMBER = "nums";
    @DatabaseField
    private int animeId;
    public static final String ANIME_ID = "animeId";
    @DatabaseField
    private String imagen;
    @DatabaseField
    private String overview;
    @DatabaseField
    private String aired;
    public static final String EPISODES_AIRED = "aired";
    @DatabaseField
    private int visitas;
    public static final String EPISODES_VISITAS = "visitas";

    @DatabaseField
    private String createdAt;
    public static final String EPISODES_CREATEDAT = "createdAt";

    /**
     * No field in this class uses these names; they match the duration and position_player columns
     * of Episodes4ViewedObj.
     */
    public static final String EPISODES_DURATION = "duration";
    public static final String EPISODES_POSITION_PLAYER = "position_player";

    @DatabaseField
    private String url;
    @DatabaseField
    private String title;
    private int status;

    /**
     * Only id, nums, animeId, createdAt and visitas are copied; the playback fields of the new
     * record keep their default values.
     */
    public Episodes4ViewedObj getEpisodes4ViewedObj(){
        Episodes4ViewedObj viewed = new Episodes4ViewedObj();
        viewed.setId(getId());
        viewed.setNums(getNums());
        viewed.setAnimeId(getAnimeId());
        viewed.setCreatedAt(getCreatedAt());
        viewed.setVisitas(getVisitas());
        return viewed;
    }


    public String getAired() {
        return aired;
    }

    public int getAnimeId() {
        return animeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImagen() {
        // Values starting with "http" pass through unchanged; any other value is appended to the
        // media base URL.
        if(StringUtils.isNotEmpty(imagen) && imagen.startsWith("http")){
            return imagen;
        }
        return "https://media.example/"+imagen;

    }

    public int getNums() {
        return nums;
    }

    public String getOverview() {
        return overview;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVisitas() {
        return visitas;
    }

    public void setAired(String aired) {
        this.aired = aired;
    }

    public void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitas(int visitas) {
        this.visitas = visitas;
    }
}
