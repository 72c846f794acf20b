/*
 * A serializable type that declares no fields or methods.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class FileDataContainer implements Serializable {
}
