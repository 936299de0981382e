// Stand-in for Firebase Realtime Database's DataSnapshot (not served here): a copy of the value
// at one path of the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

public class DataSnapshot {
  private final Object value;

  DataSnapshot(Object value) {
    this.value = value;
  }

  /** Null, a String, Boolean, Long, Double or a Map of these, as stored. */
  public Object getValue() {
    return ValueMapper.copy(value);
  }

  /** Null when nothing is stored; numbers convert to the asked number type. */
  public <T> T getValue(Class<T> valueType) {
    Object copy = getValue();
    if (copy instanceof Number) {
      Number number = (Number) copy;
      if (valueType == Integer.class) return valueType.cast(number.intValue());
      if (valueType == Long.class) return valueType.cast(number.longValue());
      if (valueType == Double.class) return valueType.cast(number.doubleValue());
    }
    if (copy != null && !valueType.isInstance(copy)) {
      throw new DatabaseException("Failed to convert value of type " + copy.getClass().getName()
          + " to type " + valueType.getName());
    }
    return valueType.cast(copy);
  }
}
