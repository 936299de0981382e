// Stand-in for Firebase Realtime Database's DataSnapshot (not served here): a copy of the value
// at one path of the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
  private final String key;
  private final Object value;

  DataSnapshot(String key, Object value) {
    this.key = key;
    this.value = value;
  }

  /** The last part of the path, or null at the root. */
  public String getKey() {
    return key;
  }

  /** One snapshot for each child of a stored map, in the order they were stored. */
  public Iterable<DataSnapshot> getChildren() {
    List<DataSnapshot> children = new ArrayList<>();
    // Lists give no children here; the real SDK gives their items, and orders all children by key.
    if (value instanceof Map) {
      for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
        children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
      }
    }
    return children;
  }

  /** Null, a String, Boolean, Long, Double or a Map of these, as stored. */
  public Object getValue() {
    return ValueMapper.copy(value);
  }

  /**
   * Null when nothing is stored; numbers convert to the asked number type, and a stored object
   * comes back as the asked class, as the real SDK reads it.
   */
  @SuppressWarnings("unchecked")
  public <T> T getValue(Class<T> valueType) {
    Object copy = getValue();
    if (copy instanceof Map && !valueType.isInstance(copy)) {
      return ValueMapper.toBean((Map<String, Object>) copy, valueType);
    }
    copy = ValueMapper.convert(copy, valueType);
    if (copy != null && !valueType.isInstance(copy)) {
      throw new DatabaseException("Failed to convert value of type " + copy.getClass().getName()
          + " to type " + valueType.getName());
    }
    return valueType.cast(copy);
  }
}
