/*
 * Shows anime search results in a two-column grid that refreshes as the user types. The search box
 * and its clear button belong to the host activity's layout, so they are looked up through
 * getActivity(), while the result grid comes from the fragment's own inflated view. Every text
 * change and every IME search action goes through filterAnimes, which queries the repository and
 * swaps the adapter's items. Tapping a result logs two analytics events and opens the detail
 * screen for that anime.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.AnimesAdapter;
import br.anime.tv.animetv.animes.online.module.main.util.MenuNavigator;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.utils.StringUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    AnimeRepository animesDao = new AnimeRepository();

    AnimesAdapter adapter;

    ImageView clearButton;

    EditText searchInput;

    PullToRefreshRecyclerView resultsRefreshView;

    private RecyclerView resultsRecyclerView;

    /**
     * Replaces the whole grid with matches for text. Empty text clears the grid without querying
     * the repository. A null or empty result also becomes a fresh empty list, so the adapter never
     * receives null. For example, "" gives an empty grid, and "nar" shows whatever
     * searchAnimes("nar") returns.
     */
    private void filterAnimes(String text) {
        if (text.isEmpty()) {
            adapter.replaceItems(new ArrayList<animes>());
            return;
        }
        List<animes> list = animesDao.searchAnimes(text);
        if (list == null || list.isEmpty()) {
            adapter.replaceItems(new ArrayList<animes>());
        } else {
            adapter.replaceItems(list);
        }
    }


    private void initViews(View v) {
        // Found on the activity, not on v, because the field is outside this fragment's layout.
        searchInput = getActivity().findViewById(R.id.edit_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                // The clear icon has one look for empty input and another for non-empty input.
                if (StringUtils.isEmpty(searchStr)) {
                    clearButton.setImageResource(R.mipmap.img_search_clear);
                } else {
                    clearButton.setImageResource(R.mipmap.img_search_clear_white);
                }
                // Runs a query on every edit, including the empty string the clear button sets,
                // which resets the grid.
                filterAnimes(s.toString());
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterAnimes(v.getText().toString());
                }
                // Returns true for every action id, so the editor action is consumed even when it
                // is not a search.
                return true;
            }
        });

        // Assigned after the watcher is registered; the watcher only reads it when the text
        // changes, which happens after initViews returns.
        clearButton = getActivity().findViewById(R.id.img_search_clear);
        clearButton.setOnClickListener(this);

        resultsRefreshView = v.findViewById(R.id.ptr_recyclerView);
        // With both pull gestures disabled, the refresh view only serves as a container for the
        // RecyclerView.
        resultsRefreshView.setPullLoadEnabled(false);
        resultsRefreshView.setPullRefreshEnabled(false);
        resultsRefreshView.setLastUpdatedLabel(DateUtils.formatDateTime(resultsRefreshView.getContext(), System.currentTimeMillis()));
        resultsRecyclerView = resultsRefreshView.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        resultsRecyclerView.setLayoutManager(layoutManager);
        adapter = new AnimesAdapter(getActivity());
        resultsRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, View v, int position) {
                HashMap<String, String> keyMap = new HashMap<>();
                // Logs the text that is in the box when the result is tapped, not the text that
                // produced the list.
                keyMap.put("keyword", searchInput.getText().toString());
                Analytics.logEvent("search_keyword", keyMap);
                animes animes = (animes) obj;
                HashMap<String, String> param = new HashMap<>();
                param.put("animeId", String.valueOf(animes.getId()));
                // The page name comes from the static title kept by MenuNavigator.selectMenu.
                param.put("page", MenuNavigator.currentTitle);
                Analytics.logEvent("content_click", param);
                AnimesDetailActivity.launch(getActivity(), animes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_search_clear) {
            // Setting "" fires afterTextChanged, which resets the icon and empties the results.
            searchInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_search, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
