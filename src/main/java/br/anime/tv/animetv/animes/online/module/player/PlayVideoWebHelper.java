package br.anime.tv.animetv.animes.online.module.player;

/**
 * Helper for the player screen's WebView. PlayVideoActivity only declares a field of this type and
 * never sets or calls it, so the class has no members.
 */
public class PlayVideoWebHelper {
}
