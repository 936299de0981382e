/*
 * Converts CardMessage values to and from JSON objects with a type key and one key each for a
 * manual, automatic and driving theory card. The nested GsonTypeAdapter takes an adapter for every
 * field from the Gson passed to its constructor, so each nested card is written and read by
 * whatever adapter that Gson supplies for its class. Reading begins from defaults set through the
 * chained setters and replaces them with each non-null key found.
 */
package com.obveza.shared.models;

import com.obveza.shared.CardKind;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CardMessage extends $AutoValue_CardMessage {

    AutoValue_CardMessage(
            final CardKind type,
            final ManualMarkCard manualMarkCard,
            final AutomaticMarkCard automaticMarkCard,
            final DrivingTheoryCard drivingTheoryCard
    ) {
        super(type, manualMarkCard, automaticMarkCard, drivingTheoryCard);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<CardMessage> {

        private final TypeAdapter<CardKind> typeAdapter;
        private final TypeAdapter<ManualMarkCard> manualMarkCardAdapter;
        private final TypeAdapter<AutomaticMarkCard> automaticMarkCardAdapter;
        private final TypeAdapter<DrivingTheoryCard> drivingTheoryCardAdapter;
        private CardKind defaultType = null;
        private ManualMarkCard defaultManualMarkCard = null;
        private AutomaticMarkCard defaultAutomaticMarkCard = null;
        private DrivingTheoryCard defaultDrivingTheoryCard = null;

        public GsonTypeAdapter(final Gson gson) {
            // Adapters are looked up once here rather than on each call, so the Gson instance
            // given here decides how CardKind and each card type are encoded.
            this.typeAdapter = gson.getAdapter(CardKind.class);
            this.manualMarkCardAdapter = gson.getAdapter(ManualMarkCard.class);
            this.automaticMarkCardAdapter = gson.getAdapter(AutomaticMarkCard.class);
            this.drivingTheoryCardAdapter = gson.getAdapter(DrivingTheoryCard.class);
        }

        /**
         * Setters store per-field defaults and return this for chaining; they affect reads only,
         * never what write produces.
         */
        public GsonTypeAdapter setDefaultType(final CardKind defaultType) {
            this.defaultType = defaultType;
            return this;
        }

        public GsonTypeAdapter setDefaultManualMarkCard(final ManualMarkCard defaultManualMarkCard) {
            this.defaultManualMarkCard = defaultManualMarkCard;
            return this;
        }

        public GsonTypeAdapter setDefaultAutomaticMarkCard(
                final AutomaticMarkCard defaultAutomaticMarkCard
        ) {
            this.defaultAutomaticMarkCard = defaultAutomaticMarkCard;
            return this;
        }

        public GsonTypeAdapter setDefaultDrivingTheoryCard(
                final DrivingTheoryCard defaultDrivingTheoryCard
        ) {
            this.defaultDrivingTheoryCard = defaultDrivingTheoryCard;
            return this;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final CardMessage object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // All four keys are written whenever the message is not null, whatever the type value;
            // a card field that is null is passed to its adapter as null.
            jsonWriter.beginObject();
            jsonWriter.name("type");
            this.typeAdapter.write(jsonWriter, object.type());
            jsonWriter.name("manualMarkCard");
            this.manualMarkCardAdapter.write(jsonWriter, object.manualMarkCard());
            jsonWriter.name("automaticMarkCard");
            this.automaticMarkCardAdapter.write(jsonWriter, object.automaticMarkCard());
            jsonWriter.name("drivingTheoryCard");
            this.drivingTheoryCardAdapter.write(jsonWriter, object.drivingTheoryCard());
            jsonWriter.endObject();
        }

        @Override
        public CardMessage read(final JsonReader jsonReader) throws IOException {
            // A JSON null instead of an object reads as a null message.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            CardKind type = this.defaultType;
            ManualMarkCard manualMarkCard = this.defaultManualMarkCard;
            AutomaticMarkCard automaticMarkCard = this.defaultAutomaticMarkCard;
            DrivingTheoryCard drivingTheoryCard = this.defaultDrivingTheoryCard;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // A null value is skipped and keeps the default: {"type":null} read after
                // setDefaultType was called leaves that default type in place.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Each card key hands its entire nested object to that card's adapter, which must
                // consume it fully so the loop resumes at the next key. For example,
                // {"automaticMarkCard":{"question":"Q"}} fills only automaticMarkCard and leaves
                // the other cards at their defaults.
                switch (_name) {
                    case "type": {
                        type = this.typeAdapter.read(jsonReader);
                        break;
                    }
                    case "manualMarkCard": {
                        manualMarkCard = this.manualMarkCardAdapter.read(jsonReader);
                        break;
                    }
                    case "automaticMarkCard": {
                        automaticMarkCard = this.automaticMarkCardAdapter.read(jsonReader);
                        break;
                    }
                    case "drivingTheoryCard": {
                        drivingTheoryCard = this.drivingTheoryCardAdapter.read(jsonReader);
                        break;
                    }
                    // Unrecognized keys are skipped along with their whole value; repeated keys
                    // keep the last value.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_CardMessage(type, manualMarkCard, automaticMarkCard,
                    drivingTheoryCard);
        }
    }
}
