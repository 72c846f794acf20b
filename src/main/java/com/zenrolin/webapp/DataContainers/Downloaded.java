/*
 * A serializable record of one download. Strings start empty and numbers start at zero, and status
 * is the only package-private field.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class Downloaded implements Serializable {

    public String title = "";
    public String mData = "";
    public long totalBytes = 0;
    int status = 0;
    public long id = 0;
    public long id_main = 0;
    public String mLocalUri = "";
    public String icon_url = "";
}
