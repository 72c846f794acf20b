/*
 * A serializable notification with message, image URL and category id, each starting empty.
 */
package com.zenrolin.webapp.DataContainers;

import java.io.Serializable;

public class NotificationsContainer implements Serializable {

    public String message = "";
    public String image_url = "";
    public String cat_id = "";
}
