/*
 * Gson type adapter factory that hands each model class its own adapter. For a requested type it
 * tests the six model classes in a fixed order with isAssignableFrom, so the class itself or any
 * subtype of it matches and the first match wins. The adapter comes from that class's static
 * typeAdapter(gson), and the unchecked cast holds because rawType is that class or a subtype of
 * it.
 */
package com.obveza.shared;

import com.obveza.shared.models.AutomaticMarkCard;
import com.obveza.shared.models.CardMessage;
import com.obveza.shared.models.CardResponse;
import com.obveza.shared.models.DrivingTheoryCard;
import com.obveza.shared.models.Lesson;
import com.obveza.shared.models.ManualMarkCard;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class AutoValueGson_MyAdapterFactory extends MyAdapterFactory {
  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    if (AutomaticMarkCard.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AutomaticMarkCard.typeAdapter(gson);
    }
    if (CardMessage.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CardMessage.typeAdapter(gson);
    }
    if (CardResponse.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CardResponse.typeAdapter(gson);
    }
    if (DrivingTheoryCard.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) DrivingTheoryCard.typeAdapter(gson);
    }
    if (Lesson.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Lesson.typeAdapter(gson);
    }
    if (ManualMarkCard.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ManualMarkCard.typeAdapter(gson);
    }
    // Null rather than an exception, so Gson moves on to its other registered factories for every
    // type that is not one of these models.
    return null;
  }
}
