/*
 * Declares BrowserPresenter as a class with no fields or methods.
 */
package com.zenrolin.webapp.browser;

public class BrowserPresenter {
}
