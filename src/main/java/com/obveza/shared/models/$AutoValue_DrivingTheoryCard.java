/*
 * Holds a multiple-choice question with its tags, an answersToMark count, text answer options,
 * image answer options in two resolutions, an answerIndex, an explanation, an image in two
 * resolutions and a niExempt flag. Every field is a reference or boxed type stored exactly as
 * given, so any of them may be null. No relation between them is checked here, for example that
 * answerIndex falls inside an option list. equals compares all twelve fields by value, and
 * hashCode folds in the same twelve in the same order, so equal cards always hash alike. The
 * nested Builder mirrors the twelve values, can copy an existing card, and passes them to
 * AutoValue_DrivingTheoryCard in build().
 */
package com.obveza.shared.models;

import java.util.List;
import java.util.Set;

/**
 * A theory card: a multiple-choice question.
 */
abstract class $AutoValue_DrivingTheoryCard extends DrivingTheoryCard {

  /**
   * Assigns the twelve arguments in declared order. Several neighbours share a type: three
   * List<String> parameters in a row and Strings near the end. A swapped argument in build() would
   * therefore still compile and quietly put a value in the wrong field. Nothing is copied or
   * checked, so null is accepted for every parameter.
   */
  $AutoValue_DrivingTheoryCard(
      String primaryTag,
      Set<String> secondaryTags,
      String question,
      Integer answersToMark,
      List<String> textAnswerOptions,
      List<String> highResImageAnswerOptions,
      List<String> lowResImageAnswerOptions,
      Integer answerIndex,
      String explanation,
      String highResImage,
      String lowResImage,
      Boolean niExempt) {
    this.primaryTag = primaryTag;
    this.secondaryTags = secondaryTags;
    this.question = question;
    this.answersToMark = answersToMark;
    this.textAnswerOptions = textAnswerOptions;
    this.highResImageAnswerOptions = highResImageAnswerOptions;
    this.lowResImageAnswerOptions = lowResImageAnswerOptions;
    this.answerIndex = answerIndex;
    this.explanation = explanation;
    this.highResImage = highResImage;
    this.lowResImage = lowResImage;
    this.niExempt = niExempt;
  }

  private final String primaryTag;

  @Override
  public String primaryTag() {
    return primaryTag;
  }

  /**
   * Because this is a Set, its equals ignores order, so the same tags listed in a different order
   * still give equal cards.
   */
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

  /**
   * This is a boxed Integer, so an unset value stays null, and code that unboxes it, for example
   * by comparing it with an int, throws NullPointerException.
   */
  private final Integer answersToMark;

  @Override
  public Integer answersToMark() {
    return answersToMark;
  }

  /**
   * The list is held by the reference passed in and compared with List.equals, which is
   * order-sensitive, so options ["a","b"] and ["b","a"] make different cards.
   */
  private final List<String> textAnswerOptions;

  @Override
  public List<String> textAnswerOptions() {
    return textAnswerOptions;
  }

  private final List<String> highResImageAnswerOptions;

  @Override
  public List<String> highResImageAnswerOptions() {
    return highResImageAnswerOptions;
  }

  private final List<String> lowResImageAnswerOptions;

  @Override
  public List<String> lowResImageAnswerOptions() {
    return lowResImageAnswerOptions;
  }

  /**
   * Boxed and unchecked, so no bound against the size of any option list is enforced here; a value
   * of 4 alongside three text options is stored as given.
   */
  private final Integer answerIndex;

  @Override
  public Integer answerIndex() {
    return answerIndex;
  }

  private final String explanation;

  @Override
  public String explanation() {
    return explanation;
  }

  private final String highResImage;

  @Override
  public String highResImage() {
    return highResImage;
  }

  private final String lowResImage;

  @Override
  public String lowResImage() {
    return lowResImage;
  }

  /**
   * This is a boxed Boolean with three distinct states: null, TRUE and FALSE. equals treats null
   * as unequal to FALSE.
   */
  private final Boolean niExempt;

  @Override
  public Boolean niExempt() {
    return niExempt;
  }

  @Override
  public String toString() {
    // Prints all twelve fields, including full option lists, and shows null fields as null.
    return "DrivingTheoryCard{"
        + "primaryTag=" + primaryTag + ", "
        + "secondaryTags=" + secondaryTags + ", "
        + "question=" + question + ", "
        + "answersToMark=" + answersToMark + ", "
        + "textAnswerOptions=" + textAnswerOptions + ", "
        + "highResImageAnswerOptions=" + highResImageAnswerOptions + ", "
        + "lowResImageAnswerOptions=" + lowResImageAnswerOptions + ", "
        + "answerIndex=" + answerIndex + ", "
        + "explanation=" + explanation + ", "
        + "highResImage=" + highResImage + ", "
        + "lowResImage=" + lowResImage + ", "
        + "niExempt=" + niExempt
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DrivingTheoryCard) {
      DrivingTheoryCard that = (DrivingTheoryCard) o;
      // Each clause treats two nulls as equal and otherwise uses the field's own equals. The &&
      // chain stops at the first field that differs. The other side is read through its accessors,
      // so any DrivingTheoryCard implementation holding the same values matches.
      return (this.primaryTag == null ? that.primaryTag() == null : this.primaryTag.equals(that.primaryTag()))
           && (this.secondaryTags == null ? that.secondaryTags() == null : this.secondaryTags.equals(that.secondaryTags()))
           && (this.question == null ? that.question() == null : this.question.equals(that.question()))
           && (this.answersToMark == null ? that.answersToMark() == null : this.answersToMark.equals(that.answersToMark()))
           && (this.textAnswerOptions == null ? that.textAnswerOptions() == null : this.textAnswerOptions.equals(that.textAnswerOptions()))
           && (this.highResImageAnswerOptions == null ? that.highResImageAnswerOptions() == null : this.highResImageAnswerOptions.equals(that.highResImageAnswerOptions()))
           && (this.lowResImageAnswerOptions == null ? that.lowResImageAnswerOptions() == null : this.lowResImageAnswerOptions.equals(that.lowResImageAnswerOptions()))
           && (this.answerIndex == null ? that.answerIndex() == null : this.answerIndex.equals(that.answerIndex()))
           && (this.explanation == null ? that.explanation() == null : this.explanation.equals(that.explanation()))
           && (this.highResImage == null ? that.highResImage() == null : this.highResImage.equals(that.highResImage()))
           && (this.lowResImage == null ? that.lowResImage() == null : this.lowResImage.equals(that.lowResImage()))
           && (this.niExempt == null ? that.niExempt() == null : this.niExempt.equals(that.niExempt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the twelve fields in declaration order: multiply by 1000003, then XOR in the field's
    // hash, or 0 for null, and let int overflow wrap. Example of the first round with primaryTag
    // hashing to 5: 1 * 1000003 = 1000003, and XOR 5 gives 1000006; eleven more rounds follow.
    // Because it reads the same fields that equals compares, equal cards always get equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= (primaryTag == null) ? 0 : this.primaryTag.hashCode();
    h *= 1000003;
    h ^= (secondaryTags == null) ? 0 : this.secondaryTags.hashCode();
    h *= 1000003;
    h ^= (question == null) ? 0 : this.question.hashCode();
    h *= 1000003;
    h ^= (answersToMark == null) ? 0 : this.answersToMark.hashCode();
    h *= 1000003;
    h ^= (textAnswerOptions == null) ? 0 : this.textAnswerOptions.hashCode();
    h *= 1000003;
    h ^= (highResImageAnswerOptions == null) ? 0 : this.highResImageAnswerOptions.hashCode();
    h *= 1000003;
    h ^= (lowResImageAnswerOptions == null) ? 0 : this.lowResImageAnswerOptions.hashCode();
    h *= 1000003;
    h ^= (answerIndex == null) ? 0 : this.answerIndex.hashCode();
    h *= 1000003;
    h ^= (explanation == null) ? 0 : this.explanation.hashCode();
    h *= 1000003;
    h ^= (highResImage == null) ? 0 : this.highResImage.hashCode();
    h *= 1000003;
    h ^= (lowResImage == null) ? 0 : this.lowResImage.hashCode();
    h *= 1000003;
    h ^= (niExempt == null) ? 0 : this.niExempt.hashCode();
    return h;
  }

  /**
   * Mutable holder for the twelve values. Each setter overwrites one field and returns this for
   * chaining, and build() can be called repeatedly, each call producing a new card from the
   * current values.
   */
  static final class Builder implements DrivingTheoryCard.Builder {
    private String primaryTag;
    private Set<String> secondaryTags;
    private String question;
    private Integer answersToMark;
    private List<String> textAnswerOptions;
    private List<String> highResImageAnswerOptions;
    private List<String> lowResImageAnswerOptions;
    private Integer answerIndex;
    private String explanation;
    private String highResImage;
    private String lowResImage;
    private Boolean niExempt;

    Builder() {
    }

    /**
     * Starts from an existing card's values so a copy can differ in a few fields; the lists and
     * the set are shared with the source, not duplicated.
     */
    Builder(DrivingTheoryCard source) {
      this.primaryTag = source.primaryTag();
      this.secondaryTags = source.secondaryTags();
      this.question = source.question();
      this.answersToMark = source.answersToMark();
      this.textAnswerOptions = source.textAnswerOptions();
      this.highResImageAnswerOptions = source.highResImageAnswerOptions();
      this.lowResImageAnswerOptions = source.lowResImageAnswerOptions();
      this.answerIndex = source.answerIndex();
      this.explanation = source.explanation();
      this.highResImage = source.highResImage();
      this.lowResImage = source.lowResImage();
      this.niExempt = source.niExempt();
    }

    @Override
    public DrivingTheoryCard.Builder setPrimaryTag(String primaryTag) {
      this.primaryTag = primaryTag;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setSecondaryTags(Set<String> secondaryTags) {
      this.secondaryTags = secondaryTags;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setQuestion(String question) {
      this.question = question;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setAnswersToMark(Integer answersToMark) {
      this.answersToMark = answersToMark;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setTextAnswerOptions(List<String> textAnswerOptions) {
      this.textAnswerOptions = textAnswerOptions;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setHighResImageAnswerOptions(List<String> highResImageAnswerOptions) {
      this.highResImageAnswerOptions = highResImageAnswerOptions;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setLowResImageAnswerOptions(List<String> lowResImageAnswerOptions) {
      this.lowResImageAnswerOptions = lowResImageAnswerOptions;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setAnswerIndex(Integer answerIndex) {
      this.answerIndex = answerIndex;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setExplanation(String explanation) {
      this.explanation = explanation;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setHighResImage(String highResImage) {
      this.highResImage = highResImage;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setLowResImage(String lowResImage) {
      this.lowResImage = lowResImage;
      return this;
    }

    @Override
    public DrivingTheoryCard.Builder setNiExempt(Boolean niExempt) {
      this.niExempt = niExempt;
      return this;
    }

    /**
     * No validation happens here, so unset fields arrive as null. The argument order must stay in
     * step with the constructor's parameter order.
     */
    @Override
    public DrivingTheoryCard build() {
      return new AutoValue_DrivingTheoryCard(
          this.primaryTag,
          this.secondaryTags,
          this.question,
          this.answersToMark,
          this.textAnswerOptions,
          this.highResImageAnswerOptions,
          this.lowResImageAnswerOptions,
          this.answerIndex,
          this.explanation,
          this.highResImage,
          this.lowResImage,
          this.niExempt);
    }
  }

}
