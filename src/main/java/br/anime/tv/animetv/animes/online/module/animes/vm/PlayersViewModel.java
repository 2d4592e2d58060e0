/*
 * Fetches the players list for one episode and publishes it to observers. loadPlayers starts an
 * asynchronous HTTP request for the given episode id. The typed callback posts the result into the
 * LiveData that getPlayersLiveData creates lazily, so observers and the callback share one
 * instance.
 */
package br.anime.tv.animetv.animes.online.module.animes.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.net.HttpRequest;
import br.anime.tv.animetv.animes.online.net.HttpResult;
import br.anime.tv.animetv.animes.online.net.TypedHttpCallback;

import java.util.List;

public class PlayersViewModel extends ViewModel {

    private MutableLiveData<HttpResult<List<players>>> playersLiveData;

    /**
     * Creates the LiveData on first access, so observers and the callback in loadPlayers share one
     * instance.
     */
    public MutableLiveData<HttpResult<List<players>>> getPlayersLiveData() {
        if (playersLiveData == null) {
            playersLiveData = new MutableLiveData<>();
        }
        return playersLiveData;
    }

    /**
     * The id is appended to the query string as is. Each call starts a new request, and each
     * response replaces the previously posted value.
     */
    public void loadPlayers(int episodesID) {
        HttpRequest.enqueueTyped("https://api.example/braFileV2/players?episodeId=" + episodesID, new TypedHttpCallback<List<players>>() {
            @Override
            public void onResult(HttpResult<List<players>> response) {
                // postValue is used because the callback may run off the main thread.
                getPlayersLiveData().postValue(response);
            }
        });
    }
}
