/*
 * Declares StartPage as a class with no fields or methods.
 */
package com.zenrolin.webapp.constant;

public class StartPage {
}
