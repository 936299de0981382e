/*
 * Converts CardResponse values, which hold a single string, to and from JSON objects with the one
 * key type. The nested GsonTypeAdapter writes that key for any non-null response. When reading, it
 * starts from the default set by setDefaultType and replaces it with a non-null type value.
 */
package com.obveza.shared.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CardResponse extends $AutoValue_CardResponse {

    AutoValue_CardResponse(final String type) {
        super(type);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CardResponse> {

        private final TypeAdapter<String> typeAdapter;
        private String defaultType = null;

        public GsonTypeAdapter(final Gson gson) {
            this.typeAdapter = gson.getAdapter(String.class);
        }

        public GsonTypeAdapter setDefaultType(final String defaultType) {
            this.defaultType = defaultType;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final CardResponse object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            this.typeAdapter.write(jsonWriter, object.type());
            jsonWriter.endObject();
        }

        @Override
        public CardResponse read(final JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Both {} and {"type":null} leave the default in place, which is null unless
            // setDefaultType was called first.
            String type = this.defaultType;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "type": {
                        type = this.typeAdapter.read(jsonReader);
                        break;
                    }
                    // Every other key has its value skipped, so extra properties are ignored.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_CardResponse(type);
        }
    }
}
