/*
 * ORMLite-mapped copy of an anime record kept as a favorite, adding a favorite flag and the time
 * it was added. getAnimes converts it back to an animes object, and animes.getAnimes4FavoriteObj
 * builds one from an anime. The string constants name the columns used in query builders.
 * getImagen and getVisitasStr shape stored values for display without changing the stored fields.
 */
package br.anime.tv.animetv.animes.online.entity;

import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigDecimal;

public class Animes4FavoriteObj implements Serializable {
    @DatabaseField
    private int id;
    public static final String ANIMES_ID = "id";
    @DatabaseField
    private String name;
    @DatabaseField
    private String nameAlternative;
    @DatabaseField
    private String slug;
    @DatabaseField
    private String imagen;
    @DatabaseField
    private String overview;
    @DatabaseField
    private String aired;
    @DatabaseField
    private String type;
    @DatabaseField
    private int status;
    @DatabaseField
    private String genres;
    @DatabaseField
    private String rating;
    @DatabaseField
    private String trailer;
    @DatabaseField
    private String voteAverage;
    @DatabaseField
    private int visitas;
    @DatabaseField
    private int isDubbing;
    @DatabaseField
    private int nums;
    @DatabaseField
    private String create_time;

    /**
     * Integer flag; getAnimes does not copy it.
     */
    @DatabaseField
    private int isFavorite;
    public static final String ANIMES_ISFAVORITE = "isFavorite";

    /**
     * Stored as a long; getAnimes does not copy it.
     */
    @DatabaseField
    private long addFavoriteTime;
    public static final String ANIMES_ADDFAVORITETIME = "addFavoriteTime";
    /**
     * Passes the raw imagen field rather than getImagen, so the URL prefix is not applied twice
     * when the object is converted back. isFavorite and addFavoriteTime are dropped.
     */
    public  animes getAnimes(){
        animes animes = new animes();
        animes.setId(getId());
        animes.setName(getName());
        animes.setNameAlternative(getNameAlternative());
        animes.setSlug(getSlug());
        animes.setImagen(imagen);
        animes.setOverview(getOverview());
        animes.setAired(getAired());
        animes.setType(getType());
        animes.setStatus(getStatus());
        animes.setGenres(getGenres());
        animes.setRating(getRating());
        animes.setTrailer(getTrailer());
        animes.setVoteAverage(getVoteAverage());
        animes.setVisitas(getVisitas());
        animes.setIsDubbing(getIsDubbing());
        animes.setNums(getNums());
        animes.setCreate_time(getCreate_time());
        return animes;


    }

    public String getImagen() {
        // Values already starting with "http" are returned unchanged; anything else, including a
        // null value, is appended to the media base URL.
        if(StringUtils.isNotEmpty(imagen) && imagen.startsWith("http")){
            return imagen;
        }
        return "https://media.example/"+imagen;
    }

    public String getVisitasStr() {

        // Counts below 1000 are shown as they are. Larger counts are divided with two decimals and
        // rounded half up: 1234 gives "1.23k" and 2500000 gives "2.50M".
        if(visitas < 1000){
            return String.valueOf(visitas);
        }else if(visitas < 1000000){
           return new BigDecimal(String.valueOf(visitas)).divide(new BigDecimal(1000),2,BigDecimal.ROUND_HALF_UP).toString()+"k";
        }else{
            return new BigDecimal(String.valueOf(visitas)).divide(new BigDecimal(1000000),2,BigDecimal.ROUND_HALF_UP).toString()+"M";
        }
    }

    public long getAddFavoriteTime() {
        return addFavoriteTime;
    }

    public String getAired() {
        return aired;
    }

    public String getCreate_time() {
        return create_time;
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

    public int getIsFavorite() {
        return isFavorite;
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

    public String getTrailer() {
        return trailer;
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

    public void setAddFavoriteTime(long addFavoriteTime) {
        this.addFavoriteTime = addFavoriteTime;
    }

    public void setAired(String aired) {
        this.aired = aired;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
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
