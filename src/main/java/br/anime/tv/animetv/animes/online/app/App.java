package br.anime.tv.animetv.animes.online.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor that database writes and other slow work run on.
 */
public class App {
    private static final App instance = new App();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static App getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
