/*
 * A serializable record of one category. Every field is a String that starts empty, not null, so
 * counts and ids such as totalitem and parentid are text that readers must parse themselves.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class CategoryDataContainer implements Serializable {

    public String id = "";
    public String name = "";
    public String cat_name = "";
    public String totalitem = "";
    public String folder = "";
    public String thumb = "";
    public String cat_icon = "";
    public String parentid = "";
    public String path = "";
    public String pathc = "";
    public String newitemtag = "";
    public String updateitemtag = "";
    public String subcate = "";
    public String date = "";
    public String clink = "";
    public String des = "";
    public String kram = "";
    public String sub = "";
}
