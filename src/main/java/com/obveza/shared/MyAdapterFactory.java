/*
 * Entry point for the model Gson factory; each getFactory call returns a new
 * AutoValueGson_MyAdapterFactory.
 */
package com.obveza.shared;

import com.google.gson.TypeAdapterFactory;

public abstract class MyAdapterFactory implements TypeAdapterFactory {
    public static TypeAdapterFactory getFactory() {
        return new AutoValueGson_MyAdapterFactory();
    }

}
