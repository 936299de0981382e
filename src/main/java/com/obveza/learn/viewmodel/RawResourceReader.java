package com.obveza.learn.viewmodel;

import android.content.res.Resources;
import android.support.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Reads a raw resource whole, as UTF-8 text.
 */
class RawResourceReader {

    private final Resources resources;
    private final int rawId;

    RawResourceReader(Resources resources, @RawRes int rawId) {
        this.resources = checkNotNull(resources);
        this.rawId = rawId;
    }

    String read() {
        InputStream input = resources.openRawResource(rawId);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toString("UTF-8");
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read raw resource " + rawId, exception);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
                // Nothing more to do once the text has been read or has failed.
            }
        }
    }
}
