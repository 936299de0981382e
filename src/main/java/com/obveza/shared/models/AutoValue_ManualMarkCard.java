/*
 * Gives ManualMarkCard a Gson TypeAdapter. write emits the five fields as one JSON object in a
 * fixed key order, each through an adapter fetched from Gson when the type adapter is constructed.
 * read starts every field at its configured default and overwrites a field only when its key
 * appears with a non-null value. It ignores unknown keys and then builds a new card. The default
 * setters only affect later read calls.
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

/**
 * Concrete card type that adds a Gson adapter; the constructor only forwards the five values to
 * the superclass in the same order.
 */
final class AutoValue_ManualMarkCard extends $AutoValue_ManualMarkCard {

    AutoValue_ManualMarkCard(
            final String primaryTag,
            final Set<String> secondaryTags,
            final String question,
            final String answer,
            final Set<CardResponse> responses
    ) {
        super(primaryTag, secondaryTags, question, answer, responses);
    }

    /**
     * Reads and writes a card as a JSON object with the keys primaryTag, secondaryTags, question,
     * answer and responses. Any key missing from the input takes the adapter's default.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<ManualMarkCard> {

        /**
         * Each per-field adapter is looked up once, here, so read and write never query Gson per
         * call.
         */
        private final TypeAdapter<String> primaryTagAdapter;
        private final TypeAdapter<Set<String>> secondaryTagsAdapter;
        private final TypeAdapter<String> questionAdapter;
        private final TypeAdapter<String> answerAdapter;
        private final TypeAdapter<Set<CardResponse>> responsesAdapter;
        /**
         * Defaults start null, so unless a setter is called, a missing key leaves that field null.
         */
        private String defaultPrimaryTag = null;
        private Set<String> defaultSecondaryTags = null;
        private String defaultQuestion = null;
        private String defaultAnswer = null;
        private Set<CardResponse> defaultResponses = null;

        @SuppressWarnings("unchecked")
        public GsonTypeAdapter(final Gson gson) {
            this.primaryTagAdapter = gson.getAdapter(String.class);
            // A generic Set type needs TypeToken.getParameterized, and the result must be cast,
            // which is why the constructor suppresses unchecked warnings.
            this.secondaryTagsAdapter = (TypeAdapter<Set<String>>)
                    gson.getAdapter(TypeToken.getParameterized(Set.class, String.class));
            this.questionAdapter = gson.getAdapter(String.class);
            this.answerAdapter = gson.getAdapter(String.class);
            this.responsesAdapter = (TypeAdapter<Set<CardResponse>>)
                    gson.getAdapter(TypeToken.getParameterized(Set.class, CardResponse.class));
        }

        /**
         * Returns this, so default setters can be chained on the adapter before it is used.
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

        public GsonTypeAdapter setDefaultResponses(final Set<CardResponse> defaultResponses) {
            this.defaultResponses = defaultResponses;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final ManualMarkCard object) throws IOException {
            // A null card is written as JSON null, which read turns back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Keys are always written in the order primaryTag, secondaryTags, question, answer,
            // responses, each once.
            jsonWriter.beginObject();
            jsonWriter.name("primaryTag");
            this.primaryTagAdapter.write(jsonWriter, object.primaryTag());
            jsonWriter.name("secondaryTags");
            this.secondaryTagsAdapter.write(jsonWriter, object.secondaryTags());
            jsonWriter.name("question");
            this.questionAdapter.write(jsonWriter, object.question());
            jsonWriter.name("answer");
            this.answerAdapter.write(jsonWriter, object.answer());
            jsonWriter.name("responses");
            this.responsesAdapter.write(jsonWriter, object.responses());
            jsonWriter.endObject();
        }

        @Override
        public ManualMarkCard read(final JsonReader jsonReader)
                throws IOException {
            // A top-level JSON null is consumed and yields a null card instead of failing on
            // beginObject.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String primaryTag = this.defaultPrimaryTag;
            Set<String> secondaryTags = this.defaultSecondaryTags;
            String question = this.defaultQuestion;
            String answer = this.defaultAnswer;
            Set<CardResponse> responses = this.defaultResponses;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // An explicit null value is consumed and skipped, so the field keeps its default.
                // For example, {"question":null} with a default of "Q" gives question "Q", not
                // null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // A repeated key is simply read again, so the last occurrence wins.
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
                    case "responses": {
                        responses = this.responsesAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Unknown keys are skipped, so extra fields in the input never fail the
                        // read.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // No field is checked here, so any of the five may be null in the returned card.
            return new AutoValue_ManualMarkCard(primaryTag, secondaryTags, question, answer, responses);
        }
    }
}
