package br.anime.tv.animetv.animes.online.module.main.frag;

import br.anime.tv.animetv.animes.online.base.BaseFragment;

/**
 * The menu's favorites entry opens its own activity; MenuNavigator only keeps this fragment in its map.
 */
public class FavoritesFragment extends BaseFragment {
}
