/*
 * Fills a list with the title of each tab the host BrowserActivity's TabsManager holds, in tab
 * order, and on a tap shows the tab at that position and closes the drawers; the list only changes
 * when refresh runs.
 */
package com.zenrolin.webapp.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrolin.webapp.activity.BrowserActivity;
import com.zenrolin.webapp.activity.TabsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's list of open tabs; a tap shows that tab and closes the drawer.
 */
public class TabsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * Shows the titles of the tabs that are open now.
     */
    public void refresh() {
        BrowserActivity activity = (BrowserActivity) getActivity();
        // Returns without work while detached or before the view exists, so refresh can be called
        // at any point in the lifecycle.
        if (activity == null || getView() == null) {
            return;
        }
        TabsManager tabs = activity.getTabsManager();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            titles.add(tabs.getTabAtPosition(i).getTitle());
        }
        setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        BrowserActivity activity = (BrowserActivity) getActivity();
        // The list position is used as the tab index, which holds because refresh adds titles in
        // index order.
        activity.showTab(position);
        activity.closeDrawers(null);
    }
}
