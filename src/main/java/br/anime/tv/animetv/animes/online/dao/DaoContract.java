/*
 * Declares no members, so implementing it adds no obligations.
 */
package br.anime.tv.animetv.animes.online.dao;

public interface DaoContract {
}
