package com.obveza.shared.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * One response a ManualMarkCard offers, named by its type.
 */
public abstract class CardResponse {
  /**
   * There is no builder; these are made by reading JSON through the adapter below.
   */
  public abstract String type();

  public static TypeAdapter<CardResponse> typeAdapter(Gson gson) {
    return new AutoValue_CardResponse.GsonTypeAdapter(gson);
  }
}
