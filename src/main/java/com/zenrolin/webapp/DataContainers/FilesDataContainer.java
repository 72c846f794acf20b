/*
 * A serializable record of one file entry. Every field is a String that starts empty, not null, so
 * values such as size, download and view arrive as text to be parsed.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class FilesDataContainer implements Serializable {

    public String id = "";
    public String name = "";
    public String dname = "";
    public String cid = "";
    public String ext = "";
    public String thumbext = "";
    public String size = "";
    public String desc = "";
    public String download = "";
    public String view = "";
    public String newtag = "";
    public String imagetype = "";
    public String kram = "";
    public String folder = "";

}
