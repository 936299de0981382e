/*
 * Holds a card's primary tag, secondary tags, question and answer as final fields, set once in the
 * constructor and read through the overridden accessors. equals and hashCode both use all four
 * fields and treat null as an ordinary value, so cards with equal contents can stand in for each
 * other in sets and as map keys. The nested Builder collects the same four values through chained
 * setters, can start from an existing card, and passes them unchecked to
 * AutoValue_AutomaticMarkCard in build().
 */
package com.obveza.shared.models;

import java.util.Set;

/**
 * An automatic test card. To determine if the card is successful, the content is tested in code.
 */
abstract class $AutoValue_AutomaticMarkCard extends AutomaticMarkCard {

  /**
   * Stores each argument exactly as passed, with no null check and no copy of the set, so a caller
   * who later changes that set also changes this card and its hash.
   */
  $AutoValue_AutomaticMarkCard(
      String primaryTag,
      Set<String> secondaryTags,
      String question,
      String answer) {
    this.primaryTag = primaryTag;
    this.secondaryTags = secondaryTags;
    this.question = question;
    this.answer = answer;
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

  @Override
  public String toString() {
    return "AutomaticMarkCard{"
        + "primaryTag=" + primaryTag + ", "
        + "secondaryTags=" + secondaryTags + ", "
        + "question=" + question + ", "
        + "answer=" + answer
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AutomaticMarkCard, not only this class, and reads the other side through its
    // accessors, so cards compare by value.
    if (o instanceof AutomaticMarkCard) {
      AutomaticMarkCard that = (AutomaticMarkCard) o;
      return (this.primaryTag == null ? that.primaryTag() == null : this.primaryTag.equals(that.primaryTag()))
           && (this.secondaryTags == null ? that.secondaryTags() == null : this.secondaryTags.equals(that.secondaryTags()))
           && (this.question == null ? that.question() == null : this.question.equals(that.question()))
           && (this.answer == null ? that.answer() == null : this.answer.equals(that.answer()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, multiplies by 1000003 and then XORs in that field's
    // hash, or 0 for null; int overflow wraps. Example with primaryTag hashing to 5: 1 * 1000003 =
    // 1000003, and XOR 5 gives 1000006 before the next round.
    int h = 1;
    h *= 1000003;
    h ^= (primaryTag == null) ? 0 : this.primaryTag.hashCode();
    h *= 1000003;
    h ^= (secondaryTags == null) ? 0 : this.secondaryTags.hashCode();
    h *= 1000003;
    h ^= (question == null) ? 0 : this.question.hashCode();
    h *= 1000003;
    h ^= (answer == null) ? 0 : this.answer.hashCode();
    return h;
  }

  static final class Builder implements AutomaticMarkCard.Builder {
    private String primaryTag;
    private Set<String> secondaryTags;
    private String question;
    private String answer;

    Builder() {
    }

    /**
     * Copies an existing card's four values so one of them can be changed and the rest kept; the
     * set is shared with the source, not duplicated.
     */
    Builder(AutomaticMarkCard source) {
      this.primaryTag = source.primaryTag();
      this.secondaryTags = source.secondaryTags();
      this.question = source.question();
      this.answer = source.answer();
    }

    @Override
    public AutomaticMarkCard.Builder setPrimaryTag(String primaryTag) {
      this.primaryTag = primaryTag;
      return this;
    }

    @Override
    public AutomaticMarkCard.Builder setSecondaryTags(Set<String> secondaryTags) {
      this.secondaryTags = secondaryTags;
      return this;
    }

    @Override
    public AutomaticMarkCard.Builder setQuestion(String question) {
      this.question = question;
      return this;
    }

    @Override
    public AutomaticMarkCard.Builder setAnswer(String answer) {
      this.answer = answer;
      return this;
    }

    @Override
    public AutomaticMarkCard build() {
      return new AutoValue_AutomaticMarkCard(
          this.primaryTag,
          this.secondaryTags,
          this.question,
          this.answer);
    }
  }

}
