package com.obveza.shared.models;

import com.obveza.shared.CardKind;
import com.obveza.shared.Taggable;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * One card as shipped: type names which of the three slots holds the card.
 */
public abstract class CardMessage {
  public abstract CardKind type();

  public abstract ManualMarkCard manualMarkCard();

  public abstract AutomaticMarkCard automaticMarkCard();

  public abstract DrivingTheoryCard drivingTheoryCard();

  /**
   * Returns the card of the slot that type names; without a known type, the first slot that is set.
   */
  public Taggable getCard() {
    CardKind kind = type();
    if (kind != null) {
      switch (kind) {
        case ManualMark:
          return manualMarkCard();
        case AutomaticMark:
          return automaticMarkCard();
        case DrivingTheory:
          return drivingTheoryCard();
      }
    }
    if (drivingTheoryCard() != null) return drivingTheoryCard();
    if (manualMarkCard() != null) return manualMarkCard();
    if (automaticMarkCard() != null) return automaticMarkCard();
    throw new IllegalStateException("CardMessage without a card: " + this);
  }

  public static Builder builder() {
    return new $AutoValue_CardMessage.Builder();
  }

  public static TypeAdapter<CardMessage> typeAdapter(Gson gson) {
    return new AutoValue_CardMessage.GsonTypeAdapter(gson);
  }

  public interface Builder {
    Builder setType(CardKind type);

    Builder setManualMarkCard(ManualMarkCard manualMarkCard);

    Builder setAutomaticMarkCard(AutomaticMarkCard automaticMarkCard);

    Builder setDrivingTheoryCard(DrivingTheoryCard drivingTheoryCard);

    CardMessage build();
  }
}
