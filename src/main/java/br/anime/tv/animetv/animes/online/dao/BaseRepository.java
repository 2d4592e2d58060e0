/*
 * Abstract base that each repository extends; it only implements DaoContract.
 */
package br.anime.tv.animetv.animes.online.dao;

public abstract class BaseRepository implements DaoContract {
}
