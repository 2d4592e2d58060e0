package br.anime.tv.animetv.animes.online.entity;

import java.io.Serializable;

/**
 * An entry of the "servers" list that the app's API answers may carry; the app reads none of its
 * fields.
 */
public class ServersObj implements Serializable {
}
