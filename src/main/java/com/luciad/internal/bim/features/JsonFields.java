package com.luciad.internal.bim.features;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

/**
 * Convenience methods for accessing the optional data fields in a {@link JsonNode}.
 */
class JsonFields {
  /**
   * @return the integer value of {@code fieldName}, or {@link Optional#empty()} if absent.
   * @throws IllegalArgumentException if the field is non-integer.
   */
  static Optional<Integer> getInt(JsonNode json, String fieldName) {
    JsonNode child = json.get(fieldName);
    if (child == null) {
      return Optional.empty();
    }
    // isInt accepts only int nodes, so 1.0 and numbers beyond int range are rejected rather than
    // truncated.
    if (!child.isInt()) {
      throw new IllegalArgumentException("field = " + fieldName + " is not int: " + json);
    }
    return Optional.of(child.asInt());
  }

  /**
   * @return the double value of {@code fieldName}, or {@link Optional#empty()} if absent.
   * @throws IllegalArgumentException if the field is non-double.
   */
  static Optional<Double> getDouble(JsonNode json, String fieldName) {
    JsonNode child = json.get(fieldName);
    if (child == null) {
      return Optional.empty();
    }
    // isDouble is strict: an integer literal such as 3 is rejected, not widened to 3.0.
    if (!child.isDouble()) {
      throw new IllegalArgumentException("field = " + fieldName + " is not double: " + json);
    }
    return Optional.of(child.asDouble());
  }

  /**
   * @return the string value of {@code fieldName}, or null if absent.
   * @throws IllegalArgumentException if the field is non-textual.
   */
  static String getString(JsonNode json, String fieldName) {
    JsonNode child = json.get(fieldName);
    if (child == null) {
      return null;
    }
    if (!child.isTextual()) {
      throw new IllegalArgumentException("field " + fieldName + " is not textual: " + json);
    }
    return child.asText();
  }

  /**
   * @return the array value of {@code fieldName}, or an empty iterable if absent.
   * @throws IllegalArgumentException if the field is not an array.
   */
  static Iterable<JsonNode> getArray(JsonNode json, String fieldName) {
    JsonNode child = json.get(fieldName);
    if (child == null) {
      return Collections.emptyList();
    }
    if (!child.isArray()) {
      throw new IllegalArgumentException("field " + fieldName + " is not an array: " + json);
    }
    // A JsonNode is Iterable over its elements, so the array node is returned as is.
    return child;
  }

  /**
   * @return the object value of {@code fieldName} as a map of nested maps and strings, or null if absent or empty.
   */
  static Map<String, Object> getObjectMap(JsonNode json, String fieldName) {
    JsonNode objectNode = json.get(fieldName);
    // An empty object gives null, the same as an absent field.
    if (objectNode == null || objectNode.isEmpty()) {
      return null;
    }

    Map<String, Object> map = new HashMap<>();
    for (Iterator<String> it = objectNode.fieldNames(); it.hasNext(); ) {
      String key = it.next();
      JsonNode node = objectNode.get(key);
      // Nested objects recurse, so an empty nested object maps to null. Any other non-text value,
      // such as a number or array, makes getString throw.
      Object v = node.isObject() ? getObjectMap(objectNode, key) : getString(objectNode, key);
      map.put(key, v);
    }
    return map;
  }
}
