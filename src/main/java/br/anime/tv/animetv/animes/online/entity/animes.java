/*
 * ORMLite-mapped anime record whose string constants name its columns for query builders. Display
 * getters add a base URL to relative image paths, supply a fallback trailer URL and format visit
 * counts. getAnimes4FavoriteObj copies the persisted fields into an Animes4FavoriteObj, and that
 * class's getAnimes performs the reverse copy.
 */
package br.anime.tv.animetv.animes.online.entity;

import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigDecimal;

public class animes implements Serializable {
    private int episodeNums;
    @DatabaseField
    private int id;
    public static final String ANIMES_ID = "id";
    @DatabaseField
    private String name;
    public static final String ANIMES_NAME = "name";
    @DatabaseField
    private String nameAlternative;
    public static final String ANIMES_NAMEALTERNATIVE = "nameAlternative";
    @DatabaseField
    private String slug;
    public static final String ANIMES_SLUG = "slug";
    @DatabaseField
    private String imagen;
    public static final String ANIMES_IMAGEN = "imagen";
    @DatabaseField
    private String overview;
    public static final String ANIMES_OVERVIEW = "overview";
    @DatabaseField
    private String aired;
    public static final String ANIMES_AIRED = "aired";
    @DatabaseField
    private String type;
    public static final String ANIMES_TYPE = "type";
    @DatabaseField
    private int status;
    public static final String ANIMES_STATUS = "status";
    @DatabaseField
    private String genres;
    public static final String ANIMES_GENRES = "genres";
    @DatabaseField
    private String rating;
    public static final String ANIMES_RATING = "rating";
    /**
     * Starts with a fallback URL; getTrailer returns the same fallback if the field is later set
     * to null or an empty string.
     */
    @DatabaseField
    private String trailer= "https://www.youtube.com/";
    public static final String ANIMES_TRAILER = "trailer";
    @DatabaseField
    private String voteAverage;
    public static final String ANIMES_VOTEAVERAGE = "voteAverage";

    @DatabaseField
    private int visitas;
    public static final String ANIMES_VISITAS = "visitas";
    @DatabaseField
    private int isDubbing;
    public static final String ANIMES_ISDUBBING = "isDubbing";
    /**
     * The only persisted field without a column-name constant.
     */
    @DatabaseField
    private int nums;

    @DatabaseField
    private String create_time;
    public static final String ANIMES_CREATE_TIME = "create_time";



    /**
     * Copies the raw imagen and trailer fields, so the favorite stores what was stored here rather
     * than the prefixed or fallback values. episodeNums is not carried over.
     */
    public Animes4FavoriteObj getAnimes4FavoriteObj(){
        Animes4FavoriteObj favorite = new Animes4FavoriteObj();
        favorite.setId(getId());
        favorite.setName(getName());
        favorite.setNameAlternative(getNameAlternative());
        favorite.setSlug(getSlug());
        favorite.setImagen(imagen);
        favorite.setOverview(getOverview());
        favorite.setAired(getAired());
        favorite.setType(getType());
        favorite.setStatus(getStatus());
        favorite.setGenres(getGenres());
        favorite.setRating(getRating());
        favorite.setTrailer(trailer);
        favorite.setVoteAverage(getVoteAverage());
        favorite.setVisitas(getVisitas());
        favorite.setIsDubbing(getIsDubbing());
        favorite.setNums(getNums());
        favorite.setCreate_time(getCreate_time());
        return favorite;


    }

    public String getImagen() {
        // Values starting with "http" are returned unchanged; other values, including a null one,
        // are appended to the media base URL.
        if(StringUtils.isNotEmpty(imagen) && imagen.startsWith("http")){
            return imagen;
        }
        return "https://media.example/"+imagen;
    }

    public String getTrailer() {
        if(StringUtils.isEmpty(trailer)){
            return "https://www.youtube.com/";
        }
        return trailer;
    }

    public String getVisitasStr() {

        // Rounding can push a value up to the next step: 999999 divided by 1000 is 999.999, which
        // rounds half up to "1000.00k". 1500000 gives "1.50M".
        if(visitas < 1000){
            return String.valueOf(visitas);
        }else if(visitas < 1000000){
           return new BigDecimal(String.valueOf(visitas)).divide(new BigDecimal(1000),2,BigDecimal.ROUND_HALF_UP).toString()+"k";
        }else{
            return new BigDecimal(String.valueOf(visitas)).divide(new BigDecimal(1000000),2,BigDecimal.ROUND_HALF_UP).toString()+"M";
        }
    }

    public String getAired() {
        return aired;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getEpisodeNums() {
        return episodeNums;
    }

    public String getGenres() {
        return genres;
    }

    public int getId() {
        return id;
    }

    public int getIsDubbing() {
        return isDubbing;
    }

    public String getName() {
        return name;
    }

    public String getNameAlternative() {
        return nameAlternative;
    }

    public int getNums() {
        return nums;
    }

    public String getOverview() {
        return overview;
    }

    public String getRating() {
        return rating;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getVisitas() {
        return visitas;
    }

    public String getVoteAverage() {
        return voteAverage;
    }



    public void setAired(String aired) {
        this.aired = aired;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEpisodeNums(int episodeNums) {
        this.episodeNums = episodeNums;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setIsDubbing(int isDubbing) {
        this.isDubbing = isDubbing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameAlternative(String nameAlternative) {
        this.nameAlternative = nameAlternative;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisitas(int visitas) {
        this.visitas = visitas;
    }

    public void setVoteAverage(String voteAverage) {
        this.voteAverage = voteAverage;
    }
}
