/*
 * Marker subclass of File that adds only its type, which the upload code checks to decide on
 * scaling.
 */
package com.lib.basic.http;

import java.io.File;

/**
 * An image to upload. XSHttpClient scales it down before sending, where a plain File is sent as
 * it is.
 */
public class ImageFile extends File {

    public ImageFile(String pathname) {
        super(pathname);
    }
}
