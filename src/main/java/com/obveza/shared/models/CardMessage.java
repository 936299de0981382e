/*
 * Wrapper holding one card of any of the three kinds. type names the kind, and getCard picks the
 * matching accessor, so callers can treat the result as a Taggable without checking the kind
 * themselves. Instances are made with builder(), and Gson reads and writes them through
 * typeAdapter.
 */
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
   * Returns the card in the slot that type names.
   */
  public Taggable getCard() {
    // Any kind other than ManualMark or AutomaticMark falls to the default and returns
    // drivingTheoryCard. A null type throws NullPointerException from the enum switch.
    switch (type()) {
      case ManualMark:
        return manualMarkCard();
      case AutomaticMark:
        return automaticMarkCard();
      default:
        return drivingTheoryCard();
    }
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
