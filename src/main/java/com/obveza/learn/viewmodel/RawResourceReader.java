/*
 * Holds a Resources and a raw resource id. Each read call opens that resource, copies all its
 * bytes with Guava's ByteStreams and decodes them as UTF-8.
 */
package com.obveza.learn.viewmodel;

import android.content.res.Resources;
import android.support.annotation.RawRes;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource whole, as UTF-8 text.
 */
class RawResourceReader {

    private final Resources resources;
    private final int rawId;

    RawResourceReader(Resources resources, @RawRes int rawId) {
        this.resources = resources;
        this.rawId = rawId;
    }

    String read() {
        // Try-with-resources closes the stream even when the copy fails.
        try (InputStream input = resources.openRawResource(rawId)) {
            return new String(ByteStreams.toByteArray(input), Charsets.UTF_8);
        } catch (IOException exception) {
            // The checked IOException becomes an unchecked one whose message carries the numeric
            // id, so callers need no throws clause.
            throw new IllegalStateException("Cannot read raw resource " + rawId, exception);
        }
    }
}
