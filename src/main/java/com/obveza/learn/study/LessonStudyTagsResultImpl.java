/*
 * Immutable value pairing the set of lesson tags still to study with the size of the tag group
 * they came from; StudyViewModel.LessonStudyTagsResult.create builds it.
 */
package com.obveza.learn.study;

import java.util.Set;

final class LessonStudyTagsResultImpl extends StudyViewModel.LessonStudyTagsResult {

  private final Set<String> lessonStudyTags;
  private final int totalTags;

  /**
   * A null tag set is rejected here, so equals and hashCode can dereference it without checks; the
   * set is stored as passed.
   */
  LessonStudyTagsResultImpl(Set<String> lessonStudyTags, int totalTags) {
    if (lessonStudyTags == null) {
      throw new NullPointerException("Null lessonStudyTags");
    }
    this.lessonStudyTags = lessonStudyTags;
    this.totalTags = totalTags;
  }

  @Override
  Set<String> lessonStudyTags() {
    return lessonStudyTags;
  }

  @Override
  int totalTags() {
    return totalTags;
  }

  @Override
  public String toString() {
    return "LessonStudyTagsResult{"
        + "lessonStudyTags=" + lessonStudyTags + ", "
        + "totalTags=" + totalTags
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StudyViewModel.LessonStudyTagsResult) {
      StudyViewModel.LessonStudyTagsResult that = (StudyViewModel.LessonStudyTagsResult) o;
      // Compares through the accessors, so any LessonStudyTagsResult with an equal tag set and the
      // same count is equal to this one.
      return (this.lessonStudyTags.equals(that.lessonStudyTags()))
           && (this.totalTags == that.totalTags());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines both fields with the multiplier 1000003 and XOR, so values that are equal under
    // equals get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lessonStudyTags.hashCode();
    h$ *= 1000003;
    h$ ^= totalTags;
    return h$;
  }

}
