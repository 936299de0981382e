/*
 * Holds a card's primary tag, secondary tags, question, answer and a set of CardResponse values.
 * All five are final and set once in the constructor, with no null checks. equals and hashCode use
 * all five fields in the same order, with null matching only null, so cards holding equal values
 * can stand in for each other in hashed collections. The nested Builder collects the same five
 * values through chained setters, can copy an existing card, and passes them unchecked to
 * AutoValue_ManualMarkCard in build().
 */
package com.obveza.shared.models;

import java.util.Set;

abstract class $AutoValue_ManualMarkCard extends ManualMarkCard {

  /**
   * Keeps both sets by the references passed in, so a later change to either set made by the
   * caller shows through this card.
   */
  $AutoValue_ManualMarkCard(
      String primaryTag,
      Set<String> secondaryTags,
      String question,
      String answer,
      Set<CardResponse> responses) {
    this.primaryTag = primaryTag;
    this.secondaryTags = secondaryTags;
    this.question = question;
    this.answer = answer;
    this.responses = responses;
  }

  private final String primaryTag;

  @Override
  public String primaryTag() {
    return primaryTag;
  }

  private final Set<String> secondaryTags;

  @Override
  public Set<String> secondaryTags() {
    return secondaryTags;
  }

  private final String question;

  @Override
  public String question() {
    return question;
  }

  private final String answer;

  @Override
  public String answer() {
    return answer;
  }

  /**
   * Because hashCode includes this set, adding to or removing from it after the card has been
   * placed in a HashSet, or used as a HashMap key, changes the card's hash, and the card can no
   * longer be found there.
   */
  private final Set<CardResponse> responses;

  @Override
  public Set<CardResponse> responses() {
    return responses;
  }

  @Override
  public String toString() {
    return "ManualMarkCard{"
        + "primaryTag=" + primaryTag + ", "
        + "secondaryTags=" + secondaryTags + ", "
        + "question=" + question + ", "
        + "answer=" + answer + ", "
        + "responses=" + responses
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ManualMarkCard) {
      ManualMarkCard that = (ManualMarkCard) o;
      // Each clause treats two nulls as equal and otherwise uses the field's equals, and the check
      // stops at the first mismatch. The two sets compare without regard to order.
      return (this.primaryTag == null ? that.primaryTag() == null : this.primaryTag.equals(that.primaryTag()))
           && (this.secondaryTags == null ? that.secondaryTags() == null : this.secondaryTags.equals(that.secondaryTags()))
           && (this.question == null ? that.question() == null : this.question.equals(that.question()))
           && (this.answer == null ? that.answer() == null : this.answer.equals(that.answer()))
           && (this.responses == null ? that.responses() == null : this.responses.equals(that.responses()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold over five fields: multiply by 1000003, then XOR in the field's hash, or 0 for
    // null, with int wraparound. With only answer set, h is 1000003 to the fourth power (wrapped),
    // XORed with the answer's hash, then multiplied once more.
    int h = 1;
    h *= 1000003;
    h ^= (primaryTag == null) ? 0 : this.primaryTag.hashCode();
    h *= 1000003;
    h ^= (secondaryTags == null) ? 0 : this.secondaryTags.hashCode();
    h *= 1000003;
    h ^= (question == null) ? 0 : this.question.hashCode();
    h *= 1000003;
    h ^= (answer == null) ? 0 : this.answer.hashCode();
    h *= 1000003;
    h ^= (responses == null) ? 0 : this.responses.hashCode();
    return h;
  }

  static final class Builder implements ManualMarkCard.Builder {
    private String primaryTag;
    private Set<String> secondaryTags;
    private String question;
    private String answer;
    private Set<CardResponse> responses;

    Builder() {
    }

    /**
     * Copies an existing card so, for example, responses can be replaced while the other four
     * values are kept; both sets are shared with the source.
     */
    Builder(ManualMarkCard source) {
      this.primaryTag = source.primaryTag();
      this.secondaryTags = source.secondaryTags();
      this.question = source.question();
      this.answer = source.answer();
      this.responses = source.responses();
    }

    @Override
    public ManualMarkCard.Builder setPrimaryTag(String primaryTag) {
      this.primaryTag = primaryTag;
      return this;
    }

    @Override
    public ManualMarkCard.Builder setSecondaryTags(Set<String> secondaryTags) {
      this.secondaryTags = secondaryTags;
      return this;
    }

    @Override
    public ManualMarkCard.Builder setQuestion(String question) {
      this.question = question;
      return this;
    }

    @Override
    public ManualMarkCard.Builder setAnswer(String answer) {
      this.answer = answer;
      return this;
    }

    @Override
    public ManualMarkCard.Builder setResponses(Set<CardResponse> responses) {
      this.responses = responses;
      return this;
    }

    /**
     * Nothing is validated, so any field left unset reaches the card as null.
     */
    @Override
    public ManualMarkCard build() {
      return new AutoValue_ManualMarkCard(
          this.primaryTag,
          this.secondaryTags,
          this.question,
          this.answer,
          this.responses);
    }
  }

}
