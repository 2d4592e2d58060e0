/*
 * Serializable holder for four lists of content data: animes, episodes, players and servers. Each
 * list is read and replaced as a whole through its getter and setter, is stored and returned as
 * given without copying, and stays null until it is set. The fields are package-private, so code
 * in the same package can also reach them directly.
 */
package br.anime.tv.animetv.animes.online.module.main.entity;

import br.anime.tv.animetv.animes.online.entity.ServersObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;

import java.io.Serializable;
import java.util.List;

public class MainEntity implements Serializable {

    List<animes> animes;
    List<episodes> episodes;
    List<players> players;
    List<ServersObj> servers;

    public List<animes> getAnimes() {
        return animes;
    }

    public List<episodes> getEpisodes() {
        return episodes;
    }

    public List<players> getPlayers() {
        return players;
    }

    public List<ServersObj> getServers() {
        return servers;
    }

    public void setAnimes(List<animes> animes) {
        this.animes = animes;
    }

    public void setEpisodes(List<episodes> episodes) {
        this.episodes = episodes;
    }

    public void setPlayers(List<players> players) {
        this.players = players;
    }

    public void setServers(List<ServersObj> servers) {
        this.servers = servers;
    }
}
