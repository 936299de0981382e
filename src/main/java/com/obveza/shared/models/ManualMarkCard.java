/*
 * Abstract value type for a card with a primary tag, secondary tags, question, answer and a set of
 * responses. Instances come from builder(), and typeAdapter gives Gson an adapter in which missing
 * or null keys fall back to the adapter's defaults.
 */
package com.obveza.shared.models;

import com.obveza.shared.Taggable;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Set;

/**
 * A question the student marks by hand, choosing one of the responses.
 */
public abstract class ManualMarkCard implements Taggable {
  public abstract String primaryTag();

  public abstract Set<String> secondaryTags();

  public abstract String question();

  public abstract String answer();

  /**
   * A Set, so membership follows CardResponse equality, which compares type only. In a hash-based
   * set, two responses with the same type count once.
   */
  public abstract Set<CardResponse> responses();

  public static Builder builder() {
    return new $AutoValue_ManualMarkCard.Builder();
  }

  public static TypeAdapter<ManualMarkCard> typeAdapter(Gson gson) {
    return new AutoValue_ManualMarkCard.GsonTypeAdapter(gson);
  }

  public interface Builder {
    Builder setPrimaryTag(String primaryTag);

    Builder setSecondaryTags(Set<String> secondaryTags);

    Builder setQuestion(String question);

    Builder setAnswer(String answer);

    Builder setResponses(Set<CardResponse> responses);

    ManualMarkCard build();
  }
}
