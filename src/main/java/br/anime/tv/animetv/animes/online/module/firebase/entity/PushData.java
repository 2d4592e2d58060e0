/*
 * Empty serializable type passed as PushMessage's data type when push payloads are parsed.
 */
package br.anime.tv.animetv.animes.online.module.firebase.entity;

import java.io.Serializable;

public class PushData implements Serializable {
}
