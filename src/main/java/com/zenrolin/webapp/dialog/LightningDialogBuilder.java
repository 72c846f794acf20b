/*
 * Declares LightningDialogBuilder as a class with no fields or methods.
 */
package com.zenrolin.webapp.dialog;

public class LightningDialogBuilder {
}
