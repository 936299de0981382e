/*
 * Holds a lesson name and a list of tag lists, and both are required. The constructor throws
 * NullPointerException for either null, while the Builder's build() reports every missing property
 * at once with IllegalStateException before the constructor runs. Because both fields are known to
 * be non-null, equals and hashCode use them directly without null branches.
 */
package com.obveza.shared.models;

import java.util.List;

abstract class $AutoValue_Lesson extends Lesson {

  /**
   * name is checked before tags, so when both are null only the name error is thrown.
   */
  $AutoValue_Lesson(String name, List<List<String>> tags) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (tags == null) {
      throw new NullPointerException("Null tags");
    }
    this.tags = tags;
  }

  private final String name;

  @Override
  public String name() {
    return name;
  }

  private final List<List<String>> tags;

  @Override
  public List<List<String>> tags() {
    return tags;
  }

  @Override
  public String toString() {
    return "Lesson{"
        + "name=" + name + ", "
        + "tags=" + tags
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Lesson) {
      Lesson that = (Lesson) o;
      // List equality is element by element and order-sensitive, both in the outer list and in
      // each inner list.
      return (this.name.equals(that.name()))
           && (this.tags.equals(that.tags()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.tags.hashCode();
    return h;
  }

  static final class Builder implements Lesson.Builder {
    private String name;
    private List<List<String>> tags;
    Builder() {
    }
    Builder(Lesson source) {
      this.name = source.name();
      this.tags = source.tags();
    }
    @Override
    public Lesson.Builder setName(String name) {
      this.name = name;
      return this;
    }
    @Override
    public Lesson.Builder setTags(List<List<String>> tags) {
      this.tags = tags;
      return this;
    }
    @Override
    public Lesson build() {
      // Collects all missing names before throwing. Example: with neither set, missing becomes "
      // name tags", and the message reads "Missing required properties: name tags"; the leading
      // space in each piece keeps it apart from the colon.
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.tags == null) {
        missing += " tags";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Lesson(
          this.name,
          this.tags);
    }
  }

}
