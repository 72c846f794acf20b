/*
 * A Runnable that saves a site's icon bitmap as a PNG file in the app's cache directory.
 */
package com.zenrolin.webapp.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.zenrolin.webapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class IconCacheTask implements Runnable {
    private final Uri uri;
    private final Bitmap icon;
    private final Application app;

    public IconCacheTask(Uri uri, Bitmap icon, Application app) {
        this.uri = uri;
        this.icon = icon;
        this.app = app;
    }

    @Override
    public void run() {

        // The file name is the host's decimal hashCode, so every page of one host maps to the same
        // file and a later write replaces it; a URI without a host throws here.
        final String hash = String.valueOf(uri.getHost().hashCode());
        Log.d("Lightning", "Caching icon for " + uri.getHost());
        FileOutputStream fos = null;
        try {
            final File image = new File(app.getCacheDir(), hash + ".png");
            fos = new FileOutputStream(image);
            icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.close(fos);
        }
    }

}
