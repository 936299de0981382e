package com.obveza.shared.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/**
 * A lesson: its name and its parts, each part a list of card primary tags.
 */
public abstract class Lesson {
  public abstract String name();

  /**
   * The outer list is the parts in order; each inner list holds the primary tags of one part's
   * cards.
   */
  public abstract List<List<String>> tags();

  public static Builder builder() {
    return new $AutoValue_Lesson.Builder();
  }

  public static TypeAdapter<Lesson> typeAdapter(Gson gson) {
    return new AutoValue_Lesson.GsonTypeAdapter(gson);
  }

  public interface Builder {
    Builder setName(String name);

    Builder setTags(List<List<String>> tags);

    Lesson build();
  }
}
