/*
 * Converts DrivingTheoryCard values to and from JSON objects with twelve keys covering tags, the
 * question, the answer options in textAnswerOptions, highResImageAnswerOptions and
 * lowResImageAnswerOptions, answersToMark, answerIndex, an explanation, highResImage, lowResImage
 * and niExempt. The nested GsonTypeAdapter fetches one adapter per field from Gson when it is
 * constructed and reuses them. write emits every key in a fixed order. read starts from per-field
 * defaults set through the chained setters, fills in the keys present, and passes all twelve
 * values positionally to the card constructor.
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
import java.util.Set;

final class AutoValue_DrivingTheoryCard extends $AutoValue_DrivingTheoryCard {

    /**
     * Parameters are positional and several share a type: five String, two Integer and three
     * List<String>. Swapping two of the same type still compiles, so read must pass values in
     * exactly this order. All twelve go to the superclass unchanged.
     */
    AutoValue_DrivingTheoryCard(
            final String primaryTag,
            final Set<String> secondaryTags,
            final String question,
            final Integer answersToMark,
            final List<String> textAnswerOptions,
            final List<String> highResImageAnswerOptions,
            final List<String> lowResImageAnswerOptions,
            final Integer answerIndex,
            final String explanation,
            final String highResImage,
            final String lowResImage,
            final Boolean niExempt
    ) {
        super(
                primaryTag,
                secondaryTags,
                question,
                answersToMark,
                textAnswerOptions,
                highResImageAnswerOptions,
                lowResImageAnswerOptions,
                answerIndex,
                explanation,
                highResImage,
                lowResImage,
                niExempt
        );
    }


    public static final class GsonTypeAdapter extends TypeAdapter<DrivingTheoryCard> {

        /**
         * One adapter per field; the three option lists and the five string fields each keep their
         * own reference even though several are fetched for the same type.
         */
        private final TypeAdapter<String> primaryTagAdapter;
        private final TypeAdapter<Set<String>> secondaryTagsAdapter;
        private final TypeAdapter<String> questionAdapter;
        private final TypeAdapter<Integer> answersToMarkAdapter;
        private final TypeAdapter<List<String>> textAnswerOptionsAdapter;
        private final TypeAdapter<List<String>> highResImageAnswerOptionsAdapter;
        private final TypeAdapter<List<String>> lowResImageAnswerOptionsAdapter;
        private final TypeAdapter<Integer> answerIndexAdapter;
        private final TypeAdapter<String> explanationAdapter;
        private final TypeAdapter<String> highResImageAdapter;
        private final TypeAdapter<String> lowResImageAdapter;
        private final TypeAdapter<Boolean> niExemptAdapter;
        /**
         * Defaults are all null until a setter runs. read copies them into locals at the start of
         * each object, so changing one affects later reads.
         */
        private String defaultPrimaryTag = null;
        private Set<String> defaultSecondaryTags = null;
        private String defaultQuestion = null;
        private Integer defaultAnswersToMark = null;
        private List<String> defaultTextAnswerOptions = null;
        private List<String> defaultHighResImageAnswerOptions = null;
        private List<String> defaultLowResImageAnswerOptions = null;
        private Integer defaultAnswerIndex = null;
        private String defaultExplanation = null;
        private String defaultHighResImage = null;
        private String defaultLowResImage = null;
        private Boolean defaultNiExempt = null;

        @SuppressWarnings("unchecked")
        public GsonTypeAdapter(final Gson gson) {
            this.primaryTagAdapter = gson.getAdapter(String.class);
            // getParameterized produces a wildcard token, so the adapters for Set<String> and the
            // three List<String> fields must be cast; the constructor's unchecked suppression
            // covers these casts.
            this.secondaryTagsAdapter = (TypeAdapter<Set<String>>)
                    gson.getAdapter(TypeToken.getParameterized(Set.class, String.class));
            this.questionAdapter = gson.getAdapter(String.class);
            // answersToMark, answerIndex and niExempt use boxed types, so when a key is absent and
            // has no default, the constructor receives null rather than 0 or false.
            this.answersToMarkAdapter = gson.getAdapter(Integer.class);
            this.textAnswerOptionsAdapter = (TypeAdapter<List<String>>)
                    gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
            this.highResImageAnswerOptionsAdapter = (TypeAdapter<List<String>>)
                    gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
            this.lowResImageAnswerOptionsAdapter = (TypeAdapter<List<String>>)
                    gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
            this.answerIndexAdapter = gson.getAdapter(Integer.class);
            this.explanationAdapter = gson.getAdapter(String.class);
            this.highResImageAdapter = gson.getAdapter(String.class);
            this.lowResImageAdapter = gson.getAdapter(String.class);
            this.niExemptAdapter = gson.getAdapter(Boolean.class);
        }

        /**
         * Each setter stores one default and returns this, so defaults can be set in a single
         * chained expression before reading.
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

        public GsonTypeAdapter setDefaultAnswersToMark(final Integer defaultAnswersToMark) {
            this.defaultAnswersToMark = defaultAnswersToMark;
            return this;
        }

        public GsonTypeAdapter setDefaultTextAnswerOptions(
                final List<String> defaultTextAnswerOptions
        ) {
            this.defaultTextAnswerOptions = defaultTextAnswerOptions;
            return this;
        }

        public GsonTypeAdapter setDefaultHighResImageAnswerOptions(
                final List<String> defaultHighResImageAnswerOptions
        ) {
            this.defaultHighResImageAnswerOptions = defaultHighResImageAnswerOptions;
            return this;
        }

        public GsonTypeAdapter setDefaultLowResImageAnswerOptions(
                final List<String> defaultLowResImageAnswerOptions
        ) {
            this.defaultLowResImageAnswerOptions = defaultLowResImageAnswerOptions;
            return this;
        }

        public GsonTypeAdapter setDefaultAnswerIndex(final Integer defaultAnswerIndex) {
            this.defaultAnswerIndex = defaultAnswerIndex;
            return this;
        }

        public GsonTypeAdapter setDefaultExplanation(final String defaultExplanation) {
            this.defaultExplanation = defaultExplanation;
            return this;
        }

        public GsonTypeAdapter setDefaultHighResImage(final String defaultHighResImage) {
            this.defaultHighResImage = defaultHighResImage;
            return this;
        }

        public GsonTypeAdapter setDefaultLowResImage(final String defaultLowResImage) {
            this.defaultLowResImage = defaultLowResImage;
            return this;
        }

        public GsonTypeAdapter setDefaultNiExempt(final Boolean defaultNiExempt) {
            this.defaultNiExempt = defaultNiExempt;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final DrivingTheoryCard object) throws IOException {
            // A null card is written as a bare JSON null rather than an object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // For a non-null card every key is written in this fixed order, and the set and lists
            // become JSON arrays through their adapters. A null field is handed over as null and
            // appears or is dropped according to the writer's null setting.
            jsonWriter.beginObject();
            jsonWriter.name("primaryTag");
            this.primaryTagAdapter.write(jsonWriter, object.primaryTag());
            jsonWriter.name("secondaryTags");
            this.secondaryTagsAdapter.write(jsonWriter, object.secondaryTags());
            jsonWriter.name("question");
            this.questionAdapter.write(jsonWriter, object.question());
            jsonWriter.name("answersToMark");
            this.answersToMarkAdapter.write(jsonWriter, object.answersToMark());
            jsonWriter.name("textAnswerOptions");
            this.textAnswerOptionsAdapter.write(jsonWriter, object.textAnswerOptions());
            jsonWriter.name("highResImageAnswerOptions");
            this.highResImageAnswerOptionsAdapter.write(
                    jsonWriter,
                    object.highResImageAnswerOptions()
            );
            jsonWriter.name("lowResImageAnswerOptions");
            this.lowResImageAnswerOptionsAdapter.write(
                    jsonWriter,
                    object.lowResImageAnswerOptions()
            );
            jsonWriter.name("answerIndex");
            this.answerIndexAdapter.write(jsonWriter, object.answerIndex());
            jsonWriter.name("explanation");
            this.explanationAdapter.write(jsonWriter, object.explanation());
            jsonWriter.name("highResImage");
            this.highResImageAdapter.write(jsonWriter, object.highResImage());
            jsonWriter.name("lowResImage");
            this.lowResImageAdapter.write(jsonWriter, object.lowResImage());
            jsonWriter.name("niExempt");
            this.niExemptAdapter.write(jsonWriter, object.niExempt());
            jsonWriter.endObject();
        }

        @Override
        public DrivingTheoryCard read(final JsonReader jsonReader) throws IOException {
            // A JSON null where an object is expected is consumed and read as a null card.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // beginObject throws if the next token is not the start of an object, such as an array
            // or a string.
            jsonReader.beginObject();
            // Each local starts from its default, so any key missing from the input keeps the
            // default value.
            String primaryTag = this.defaultPrimaryTag;
            Set<String> secondaryTags = this.defaultSecondaryTags;
            String question = this.defaultQuestion;
            Integer answersToMark = this.defaultAnswersToMark;
            List<String> textAnswerOptions = this.defaultTextAnswerOptions;
            List<String> highResImageAnswerOptions = this.defaultHighResImageAnswerOptions;
            List<String> lowResImageAnswerOptions = this.defaultLowResImageAnswerOptions;
            Integer answerIndex = this.defaultAnswerIndex;
            String explanation = this.defaultExplanation;
            String highResImage = this.defaultHighResImage;
            String lowResImage = this.defaultLowResImage;
            Boolean niExempt = this.defaultNiExempt;
            // The loop runs until the object's closing brace; keys can come in any order, and a
            // repeated key keeps its last value.
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // An explicit null is consumed without assignment, so it never overrides a
                // default: after setDefaultNiExempt(false), {"niExempt":null} still yields false,
                // while {"niExempt":true} yields true.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "primaryTag": {
                        primaryTag = this.primaryTagAdapter.read(jsonReader);
                        break;
                    }
                    // The array is read through the Set<String> adapter into a Set, where equal
                    // strings cannot appear twice, so ["x","x","y"] yields a set of two.
                    case "secondaryTags": {
                        secondaryTags = this.secondaryTagsAdapter.read(jsonReader);
                        break;
                    }
                    case "question": {
                        question = this.questionAdapter.read(jsonReader);
                        break;
                    }
                    // answersToMark and answerIndex go through the Integer adapter from Gson, so
                    // "answerIndex":2 sets 2.
                    case "answersToMark": {
                        answersToMark = this.answersToMarkAdapter.read(jsonReader);
                        break;
                    }
                    // Each option list is read whole as a JSON array of strings, so
                    // "textAnswerOptions":["a","b","c"] gives a three-element list; the two image
                    // option lists are read the same way.
                    case "textAnswerOptions": {
                        textAnswerOptions = this.textAnswerOptionsAdapter.read(jsonReader);
                        break;
                    }
                    case "highResImageAnswerOptions": {
                        highResImageAnswerOptions =
                                this.highResImageAnswerOptionsAdapter.read(jsonReader);
                        break;
                    }
                    case "lowResImageAnswerOptions": {
                        lowResImageAnswerOptions = this.lowResImageAnswerOptionsAdapter.read(jsonReader);
                        break;
                    }
                    case "answerIndex": {
                        answerIndex = this.answerIndexAdapter.read(jsonReader);
                        break;
                    }
                    case "explanation": {
                        explanation = this.explanationAdapter.read(jsonReader);
                        break;
                    }
                    case "highResImage": {
                        highResImage = this.highResImageAdapter.read(jsonReader);
                        break;
                    }
                    case "lowResImage": {
                        lowResImage = this.lowResImageAdapter.read(jsonReader);
                        break;
                    }
                    case "niExempt": {
                        niExempt = this.niExemptAdapter.read(jsonReader);
                        break;
                    }
                    // Unrecognized keys have their whole value skipped, nested content included,
                    // so extra properties do not stop reading.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // Consuming the closing brace leaves the reader just past this object, so a caller
            // reading it inside an array or a larger object continues at the next value.
            jsonReader.endObject();
            // Arguments must follow the constructor's parameter order. highResImage and
            // lowResImage share a type, as do the two image option lists, so a swap would not be
            // caught at compile time.
            return new AutoValue_DrivingTheoryCard(
                    primaryTag,
                    secondaryTags,
                    question,
                    answersToMark,
                    textAnswerOptions,
                    highResImageAnswerOptions,
                    lowResImageAnswerOptions,
                    answerIndex,
                    explanation,
                    highResImage,
                    lowResImage,
                    niExempt
            );
        }
    }
}
