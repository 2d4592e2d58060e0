/*
 * Holds the anime list result for the UI: loadAnimeList starts an asynchronous request and posts
 * the HttpResult it receives into a LiveData that observers read through getAnimeListLiveData.
 */
package br.anime.tv.animetv.animes.online.module.main.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.anime.tv.animetv.animes.online.entity.TempObject;
import br.anime.tv.animetv.animes.online.net.HttpRequest;
import br.anime.tv.animetv.animes.online.net.HttpResult;
import br.anime.tv.animetv.animes.online.net.TypedHttpCallback;

public class AnimeListViewModel extends ViewModel {
    private MutableLiveData<HttpResult<TempObject>> animeListLiveData;

    /**
     * Created on first call and reused afterwards, so observers and the request callback share one
     * instance.
     */
    public MutableLiveData<HttpResult<TempObject>> getAnimeListLiveData() {
        if (this.animeListLiveData == null) {
            this.animeListLiveData = new MutableLiveData<HttpResult<TempObject>>();
        }
        return animeListLiveData;
    }

    public void loadAnimeList() {
        // Each call enqueues a new request and cancels none already running, so repeated calls can
        // post several results.
        HttpRequest.enqueueTyped("https://content.example/braFileV2/anime_list", new TypedHttpCallback<TempObject>() {
            @Override
            public void onResult(HttpResult<TempObject> response) {
                // postValue hands the result to the main thread; if several arrive before it runs,
                // observers receive only the latest.
                getAnimeListLiveData().postValue(response);

            }
        });
    }
}
