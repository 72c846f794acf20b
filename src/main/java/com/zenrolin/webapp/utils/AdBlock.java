/*
 * Declares AdBlock as a class with no fields or methods.
 */
package com.zenrolin.webapp.utils;

public class AdBlock {
}
