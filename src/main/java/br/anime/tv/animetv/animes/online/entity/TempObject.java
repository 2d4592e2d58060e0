/*
 * Empty Serializable class with no fields or methods.
 */
package br.anime.tv.animetv.animes.online.entity;

import java.io.Serializable;

public class TempObject implements Serializable {
}
