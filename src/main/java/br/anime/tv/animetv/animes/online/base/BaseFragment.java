package br.anime.tv.animetv.animes.online.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the menu's fragments. MenuNavigator tells a fragment when it is shown through
 * setVisibleToUser, which subclasses see as onVisibilityChanged.
 */
public class BaseFragment extends Fragment {

    public void setVisibleToUser(boolean visible) {
        onVisibilityChanged(visible);
    }

    public void onVisibilityChanged(boolean isVisible) {
    }
}
