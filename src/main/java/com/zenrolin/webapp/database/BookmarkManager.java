/*
 * Declares BookmarkManager as a class with no fields or methods.
 */
package com.zenrolin.webapp.database;

public class BookmarkManager {
}
