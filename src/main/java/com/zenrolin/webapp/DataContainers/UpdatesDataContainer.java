/*
 * Unlike the other containers, these string fields start null rather than empty.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class UpdatesDataContainer implements Serializable {

    public String id, name, home;
    public String date, link;
}
