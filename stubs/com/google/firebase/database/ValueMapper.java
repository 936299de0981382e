// Part of the Firebase Realtime Database stand-in (not served here): turns the values the app
// writes into the plain tree the FirebaseDatabase stand-in keeps.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts values to and from the plain tree of strings, booleans, longs, doubles, maps and lists.
 * toTree walks maps and collections and reads any other object as a bean through its getters and
 * public fields. toBean fills a new object's fields from a stored map, and copy duplicates a
 * tree's maps and lists.
 */
final class ValueMapper {
  private ValueMapper() {
  }

  /** Empty maps and lists count as no value, as in the database. */
  static Object toTree(Object value) {
    if (value == null || value instanceof String || value instanceof Boolean) {
      return value;
    }
    if (value instanceof Double || value instanceof Float) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof Number) {
      return ((Number) value).longValue();
    }
    if (value instanceof Enum) {
      return ((Enum<?>) value).name();
    }
    if (value instanceof Map) {
      Map<String, Object> tree = new LinkedHashMap<>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        if (!(entry.getKey() instanceof String)) {
          throw new DatabaseException("Only Maps with String keys are supported");
        }
        Object child = toTree(entry.getValue());
        if (child != null) tree.put((String) entry.getKey(), child);
      }
      return tree.isEmpty() ? null : tree;
    }
    // Any Collection, a Set included, is written here as a list, while Firebase throws for
    // collections that are not Lists.
    if (value instanceof Collection) {
      List<Object> list = new ArrayList<>();
      for (Object item : (Collection<?>) value) list.add(toTree(item));
      return list.isEmpty() ? null : list;
    }
    return beanToTree(value);
  }

  private static Object beanToTree(Object bean) {
    Map<String, Object> properties = new LinkedHashMap<>();
    for (Method method : bean.getClass().getMethods()) {
      if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
          || method.getDeclaringClass() == Object.class) {
        continue;
      }
      String name = method.getName();
      String property = null;
      if (name.startsWith("get") && name.length() > 3) {
        property = name.substring(3);
      } else if (name.startsWith("is") && name.length() > 2
          && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
        property = name.substring(2);
      }
      if (property == null) continue;
      try {
        method.setAccessible(true);
        properties.put(Character.toLowerCase(property.charAt(0)) + property.substring(1),
            method.invoke(bean));
      } catch (ReflectiveOperationException exception) {
        throw new DatabaseException("Cannot read property " + property + ": " + exception);
      }
    }
    for (Field field : bean.getClass().getFields()) {
      if (Modifier.isStatic(field.getModifiers())) continue;
      try {
        field.setAccessible(true);
        properties.put(field.getName(), field.get(bean));
      } catch (IllegalAccessException exception) {
        throw new DatabaseException("Cannot read field " + field.getName() + ": " + exception);
      }
    }
    if (properties.isEmpty()) {
      throw new DatabaseException(
          "No properties to serialize found on class " + bean.getClass().getName());
    }
    return toTree(properties);
  }

  /**
   * Makes the class through its no-argument constructor and sets each field, in it or a superclass,
   * that has a stored value of the same name.
   */
  static <T> T toBean(Map<String, Object> tree, Class<T> type) {
    try {
      Constructor<T> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      T bean = constructor.newInstance();
      for (Class<?> owner = type; owner != Object.class; owner = owner.getSuperclass()) {
        // Declared fields of any visibility are set directly here and setters are never called,
        // while Firebase fills objects through their setters and public fields.
        for (Field field : owner.getDeclaredFields()) {
          Object value = tree.get(field.getName());
          if (value == null || Modifier.isStatic(field.getModifiers())) continue;
          field.setAccessible(true);
          field.set(bean, convert(value, field.getType()));
        }
      }
      return bean;
    } catch (ReflectiveOperationException | IllegalArgumentException exception) {
      throw new DatabaseException("Cannot read a " + type.getName() + ": " + exception);
    }
  }

  /** A stored number as the asked number type; any other value as it is. */
  static Object convert(Object value, Class<?> type) {
    if (!(value instanceof Number)) return value;
    Number number = (Number) value;
    if (type == Integer.class || type == int.class) return number.intValue();
    if (type == Long.class || type == long.class) return number.longValue();
    if (type == Double.class || type == double.class) return number.doubleValue();
    return value;
  }

  @SuppressWarnings("unchecked")
  static Object copy(Object node) {
    if (node instanceof Map) {
      Map<String, Object> copy = new LinkedHashMap<>();
      for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
        copy.put(entry.getKey(), copy(entry.getValue()));
      }
      return copy;
    }
    if (node instanceof List) {
      List<Object> copy = new ArrayList<>();
      for (Object item : (List<Object>) node) copy.add(copy(item));
      return copy;
    }
    return node;
  }
}
