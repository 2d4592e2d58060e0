package br.anime.tv.animetv.animes.online.app;

import br.anime.tv.animetv.animes.online.entity.TempObject;
import br.anime.tv.animetv.animes.online.net.HttpResult;

/**
 * Keeps the last anime list answer in memory for the running process.
 */
public class AppCache {
    private static final AppCache instance = new AppCache();
    private HttpResult<TempObject> response;

    public static AppCache getInstance() {
        return instance;
    }

    public void setResponse(HttpResult<TempObject> response) {
        this.response = response;
    }
}
