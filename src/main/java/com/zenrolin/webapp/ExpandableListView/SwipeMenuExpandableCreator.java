/*
 * A callback with two methods, each handed a SwipeMenu, split into group and child.
 */
package com.zenrolin.webapp.ExpandableListView;

public interface SwipeMenuExpandableCreator {

	void createGroup(SwipeMenu menu);

	void createChild(SwipeMenu menu);
}
