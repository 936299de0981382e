/*
 * Abstract value type for a card that is marked by comparing a typed answer. It has four
 * accessors: primary tag, secondary tags, question and answer. A card is built through the Builder
 * that builder() returns, setting each value before build(). typeAdapter supplies the Gson adapter
 * that reads and writes it.
 */
package com.obveza.shared.models;

import com.obveza.shared.Taggable;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Set;

/**
 * A question whose typed answer is marked against the stored answer.
 */
public abstract class AutomaticMarkCard implements Taggable {
  public abstract String primaryTag();

  public abstract Set<String> secondaryTags();

  public abstract String question();

  public abstract String answer();

  public static Builder builder() {
    return new $AutoValue_AutomaticMarkCard.Builder();
  }

  public static TypeAdapter<AutomaticMarkCard> typeAdapter(Gson gson) {
    return new AutoValue_AutomaticMarkCard.GsonTypeAdapter(gson);
  }

  /**
   * The Builder has one setter per accessor, and each setter returns the builder so calls can be
   * chained before build().
   */
  public interface Builder {
    Builder setPrimaryTag(String primaryTag);

    Builder setSecondaryTags(Set<String> secondaryTags);

    Builder setQuestion(String question);

    Builder setAnswer(String answer);

    AutomaticMarkCard build();
  }
}
