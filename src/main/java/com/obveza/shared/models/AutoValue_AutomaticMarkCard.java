/*
 * Converts AutomaticMarkCard values to and from JSON objects keyed primaryTag, secondaryTags,
 * question and answer, through the nested GsonTypeAdapter. Its constructor asks the given Gson for
 * one adapter per field, and every write and read reuses them. Defaults stored by the chained
 * setters seed each read, so they must be set before reading to take effect; write ignores them.
 */
package com.obveza.shared.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Set;

final class AutoValue_AutomaticMarkCard extends $AutoValue_AutomaticMarkCard {

    AutoValue_AutomaticMarkCard(
            final String primaryTag,
            final Set<String> secondaryTags,
            final String question,
            final String answer
    ) {
        super(primaryTag, secondaryTags, question, answer);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AutomaticMarkCard> {

        private final TypeAdapter<String> primaryTagAdapter;
        private final TypeAdapter<Set<String>> secondaryTagsAdapter;
        private final TypeAdapter<String> questionAdapter;
        private final TypeAdapter<String> answerAdapter;
        private String defaultPrimaryTag = null;
        private Set<String> defaultSecondaryTags = null;
        private String defaultQuestion = null;
        private String defaultAnswer = null;

        @SuppressWarnings("unchecked")
        public GsonTypeAdapter(final Gson gson) {
            this.primaryTagAdapter = gson.getAdapter(String.class);
            // getParameterized returns a wildcard token, so the Set<String> adapter comes back
            // without its element type and has to be cast, which is what the unchecked suppression
            // covers.
            this.secondaryTagsAdapter = (TypeAdapter<Set<String>>)
                    gson.getAdapter(TypeToken.getParameterized(Set.class, String.class));
            this.questionAdapter = gson.getAdapter(String.class);
            this.answerAdapter = gson.getAdapter(String.class);
        }

        /**
         * Each setter stores one field's default and returns this for chaining; the default stays
         * on the adapter and applies to every later read through it.
         */
        public GsonTypeAdapter setDefaultPrimaryTag(final String defaultPrimaryTag) {
            this.defaultPrimaryTag = defaultPrimaryTag;
            return this;
        }

        public GsonTypeAdapter setDefaultSecondaryTags(final Set<String> defaultSecondaryTags) {
            this.defaultSecondaryTags = defaultSecondaryTags;
            return this;
        }

        public GsonTypeAdapter setDefaultQuestion(final String defaultQuestion) {
            this.defaultQuestion = defaultQuestion;
            return this;
        }

        public GsonTypeAdapter setDefaultAnswer(final String defaultAnswer) {
            this.defaultAnswer = defaultAnswer;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final AutomaticMarkCard object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // When the card is not null, all four keys are written in this fixed order. A null
            // field goes to its adapter as null, and the writer's null setting decides whether
            // that appears as null or is left out.
            jsonWriter.beginObject();
            jsonWriter.name("primaryTag");
            this.primaryTagAdapter.write(jsonWriter, object.primaryTag());
            jsonWriter.name("secondaryTags");
            this.secondaryTagsAdapter.write(jsonWriter, object.secondaryTags());
            jsonWriter.name("question");
            this.questionAdapter.write(jsonWriter, object.question());
            jsonWriter.name("answer");
            this.answerAdapter.write(jsonWriter, object.answer());
            jsonWriter.endObject();
        }

        @Override
        public AutomaticMarkCard read(final JsonReader jsonReader)
                throws IOException {
            // A JSON null in place of the object is consumed and read as a null card.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Fields start from the stored defaults, so a key missing from the input keeps its
            // default, which is null if it was never set.
            String primaryTag = this.defaultPrimaryTag;
            Set<String> secondaryTags = this.defaultSecondaryTags;
            String question = this.defaultQuestion;
            String answer = this.defaultAnswer;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // An explicit null is consumed and ignored rather than assigned, so it cannot
                // clear a default: with setDefaultAnswer("A"), reading
                // {"answer":null,"question":"Q"} yields question Q and answer A, and without that
                // default the answer is null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys may arrive in any order; if a key repeats, the later value wins.
                switch (_name) {
                    case "primaryTag": {
                        primaryTag = this.primaryTagAdapter.read(jsonReader);
                        break;
                    }
                    case "secondaryTags": {
                        secondaryTags = this.secondaryTagsAdapter.read(jsonReader);
                        break;
                    }
                    case "question": {
                        question = this.questionAdapter.read(jsonReader);
                        break;
                    }
                    case "answer": {
                        answer = this.answerAdapter.read(jsonReader);
                        break;
                    }
                    // Unknown keys have their whole value skipped, nested arrays and objects
                    // included, so extra properties are tolerated.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_AutomaticMarkCard(primaryTag, secondaryTags, question, answer);
        }
    }
}
