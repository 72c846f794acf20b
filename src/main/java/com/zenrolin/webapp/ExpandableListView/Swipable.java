/*
 * A marker interface that declares no methods.
 */
package com.zenrolin.webapp.ExpandableListView;

public interface Swipable {
}
