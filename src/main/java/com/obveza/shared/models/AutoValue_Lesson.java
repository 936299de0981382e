/*
 * Converts Lesson values, a name plus a list of string lists under tags, to and from JSON objects.
 * The nested GsonTypeAdapter gets a String adapter and a nested list adapter from Gson once, at
 * construction. write emits both keys, and read starts from defaults set via the chained setters,
 * then replaces them with any non-null values present.
 */
package com.obveza.shared.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_Lesson extends $AutoValue_Lesson {

    AutoValue_Lesson(final String name, final List<List<String>> tags) {
        super(name, tags);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<Lesson> {

        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<List<List<String>>> tagsAdapter;
        private String defaultName = null;
        private List<List<String>> defaultTags = null;

        @SuppressWarnings("unchecked")
        public GsonTypeAdapter(final Gson gson) {
            this.nameAdapter = gson.getAdapter(String.class);
            // The element type List<String> is built first and then wrapped in another List,
            // giving List<List<String>>; the wildcard token this yields is why the adapter has to
            // be cast.
            this.tagsAdapter = (TypeAdapter<List<List<String>>>) gson.getAdapter(TypeToken.getParameterized(List.class,
                    TypeToken.getParameterized(List.class, String.class).getType()
            ));
        }

        public GsonTypeAdapter setDefaultName(final String defaultName) {
            this.defaultName = defaultName;
            return this;
        }

        public GsonTypeAdapter setDefaultTags(final List<List<String>> defaultTags) {
            this.defaultTags = defaultTags;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Lesson object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("name");
            this.nameAdapter.write(jsonWriter, object.name());
            jsonWriter.name("tags");
            this.tagsAdapter.write(jsonWriter, object.tags());
            jsonWriter.endObject();
        }

        @Override
        public Lesson read(final JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Missing or null keys keep these defaults, which are null unless the setters were
            // called.
            String name = this.defaultName;
            List<List<String>> tags = this.defaultTags;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "name": {
                        name = this.nameAdapter.read(jsonReader);
                        break;
                    }
                    case "tags": {
                        // tags is read as an array of string arrays: [["a","b"],[]] gives two
                        // inner lists, the first with two strings and the second empty.
                        tags = this.tagsAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_Lesson(name, tags);
        }
    }
}
