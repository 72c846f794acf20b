/*
 * A callback with one method that is handed a SwipeMenu.
 */
package com.zenrolin.webapp.ExpandableListView;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
