/*
 * Abstract value type for a multiple-choice card with twelve accessors: the two tag fields, the
 * question, answer options as text and in two image resolutions, a question image in two
 * resolutions, the marking values, the explanation and a Boolean flag. The Builder from builder()
 * has one chainable setter for each accessor, and typeAdapter returns the Gson adapter for the
 * type.
 */
package com.obveza.shared.models;

import com.obveza.shared.Taggable;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;
import java.util.Set;

/**
 * A multiple-choice theory question: text or image answer options, the index of the right one and
 * an explanation.
 */
public abstract class DrivingTheoryCard implements Taggable {
  public abstract String primaryTag();

  public abstract Set<String> secondaryTags();

  public abstract String question();

  /**
   * Boxed, like answerIndex and niExempt, so these accessors can return null, and callers unboxing
   * them must handle that.
   */
  public abstract Integer answersToMark();

  /**
   * The options arrive as three separate lists, so each list's indexes are read independently of
   * the others.
   */
  public abstract List<String> textAnswerOptions();

  public abstract List<String> highResImageAnswerOptions();

  public abstract List<String> lowResImageAnswerOptions();

  public abstract Integer answerIndex();

  public abstract String explanation();

  public abstract String highResImage();

  public abstract String lowResImage();

  public abstract Boolean niExempt();

  public static Builder builder() {
    return new $AutoValue_DrivingTheoryCard.Builder();
  }

  public static TypeAdapter<DrivingTheoryCard> typeAdapter(Gson gson) {
    return new AutoValue_DrivingTheoryCard.GsonTypeAdapter(gson);
  }

  /**
   * Twelve setters match the twelve accessors one for one; build() produces the card.
   */
  public interface Builder {
    Builder setPrimaryTag(String primaryTag);

    Builder setSecondaryTags(Set<String> secondaryTags);

    Builder setQuestion(String question);

    Builder setAnswersToMark(Integer answersToMark);

    Builder setTextAnswerOptions(List<String> textAnswerOptions);

    Builder setHighResImageAnswerOptions(List<String> highResImageAnswerOptions);

    Builder setLowResImageAnswerOptions(List<String> lowResImageAnswerOptions);

    Builder setAnswerIndex(Integer answerIndex);

    Builder setExplanation(String explanation);

    Builder setHighResImage(String highResImage);

    Builder setLowResImage(String lowResImage);

    Builder setNiExempt(Boolean niExempt);

    DrivingTheoryCard build();
  }
}
