/*
 * Wraps a Jackson JSON node and reads typed values from it by key. Strict getters (getTree,
 * getString, getInt, getIntList, getBoolean) first call requireKey and throw
 * IllegalArgumentException when the key is absent. The OrDefault getters go through
 * getNonNullNode, so a missing key and a JSON null both yield the default. The list getters return
 * an empty list for a missing key and treat a single non-array value as a one-element list. parse
 * turns a JSON string into a tree, and EMPTY is a shared tree with no keys.
 */
package com.luciad.internal.symbology.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Helper class to parse JSON properties.
 */
public class PropertyTree {
  /**
   * Shared object node with no fields, so isEmpty is true; parse returns it when no parser is
   * created.
   */
  public static final PropertyTree EMPTY = new PropertyTree(new ObjectNode(null));

  private final JsonNode node;

  public JsonNode getNode() {
    return node;
  }

  public PropertyTree(JsonNode node) {
    Objects.requireNonNull(node);
    this.node = node;
  }

  public boolean hasProperty(String key) {
    return node.has(key);
  }

  /**
   * The key must exist, but a key bound to JSON null returns null instead of throwing.
   */
  public PropertyTree getTree(String key) {
    requireKey(key);
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? new PropertyTree(nonNullNode) : null;
  }

  public PropertyTree getTreeOrDefault(String key, PropertyTree defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? new PropertyTree(nonNullNode) : defaultValue;
  }

  /**
   * The key must exist; a JSON null value falls through to the null default.
   */
  public String getString(String key) {
    requireKey(key);
    return getStringOrDefault(key, null);
  }

  public String getStringOrDefault(String key, String defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? nonNullNode.asText(defaultValue) : defaultValue;
  }

  /**
   * Only a JSON integer is accepted, so 3.5, "3" or null all throw; for a null value the message
   * reads "Not an integer: null".
   */
  public int getInt(String key) {
    requireKey(key);

    JsonNode nonNullNode = getNonNullNode(key);
    if (nonNullNode != null && nonNullNode.isInt()) {
      return nonNullNode.asInt();
    }

    throw new IllegalArgumentException("Not an integer: " + nonNullNode);
  }

  /**
   * Unlike getInt, this converts leniently through asInt, so 3.7 gives 3 and the text "12" gives
   * 12.
   */
  public int getIntOrDefault(String key, int defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? nonNullNode.asInt(defaultValue) : defaultValue;
  }

  public List<Integer> getIntList(String key) {
    requireKey(key);

    // A key bound to JSON null is not an array, so it also throws here.
    JsonNode arrayNode = node.get(key);
    if (!arrayNode.isArray()) {
      throw new IllegalArgumentException("Not an array: " + key);
    }
    List<Integer> result = new ArrayList<>();
    // JSON null elements stay as null entries, so the list keeps the array's positions.
    arrayNode.iterator().forEachRemaining(child -> result.add(child.isNull() ? null : child.asInt()));
    return result;
  }

  public double getDoubleOrDefault(String key, double defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? nonNullNode.asDouble(defaultValue) : defaultValue;
  }

  public float getFloatOrDefault(String key, float defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    // The value is read as a double and then narrowed to float.
    return nonNullNode != null ? (float) nonNullNode.asDouble(defaultValue) : defaultValue;
  }

  public boolean getBoolean(String key) {
    requireKey(key);

    JsonNode nonNullNode = getNonNullNode(key);
    if (nonNullNode != null && nonNullNode.isBoolean()) {
      return nonNullNode.asBoolean();
    }

    throw new IllegalArgumentException("Not a boolean: " + nonNullNode);
  }

  public boolean getBooleanOrDefault(String key, boolean defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    return nonNullNode != null ? nonNullNode.asBoolean(defaultValue) : defaultValue;
  }

  /**
   * A missing key, a JSON null and an unknown constant name all end in the same "field does not
   * exist" exception.
   */
  public <E extends Enum<E>> E getEnum(Class<E> cls, String key) {
    E value = getEnumOrDefault(cls, key, null);
    if (value == null) {
      throw new IllegalArgumentException("Cannot parse " + cls + ": field does not exist: " + key);
    }
    return value;
  }

  public <E extends Enum<E>> E getEnumOrDefault(Class<E> cls, String key, E defaultValue) {
    JsonNode nonNullNode = getNonNullNode(key);
    if (nonNullNode == null) {
      return defaultValue;
    }
    return parseEnum(nonNullNode, cls, defaultValue);
  }

  /**
   * Text is upper-cased before lookup, so "solid" matches a constant SOLID; any name with no
   * constant yields defaultValue.
   */
  private <E extends Enum<E>> E parseEnum(JsonNode nonNullNode, Class<E> cls, E defaultValue) {
    try {
      return Enum.valueOf(cls, nonNullNode.asText().toUpperCase());
    } catch (NullPointerException | IllegalArgumentException ignored) {
      return defaultValue;
    }
  }

  /**
   * Color.decode takes forms such as "#FF0000" or "0xFF0000" and throws NumberFormatException on
   * malformed text.
   */
  public Color getColor(String key, Color defaultValue) {
    String color = getStringOrDefault(key, null);
    return color != null ? Color.decode(color) : defaultValue;
  }

  public List<String> getStringList(String key) {
    JsonNode arrayNode = node.get(key);
    if (arrayNode == null) {
      return Collections.emptyList();
    }
    if (!arrayNode.isArray()) {
      return Collections.singletonList(arrayNode.asText());
    }
    List<String> result = new ArrayList<>();
    arrayNode.iterator().forEachRemaining(child -> result.add(child.isNull() ? null : child.asText()));
    return result;
  }

  public <E extends Enum<E>> List<E> getEnumList(Class<E> cls, String key) {
    JsonNode arrayNode = node.get(key);
    if (arrayNode == null) {
      return Collections.emptyList();
    }
    if (!arrayNode.isArray()) {
      // An unrecognised name gives a list holding one null entry, not an empty list.
      return Collections.singletonList(parseEnum(arrayNode, cls, null));
    }
    List<E> result = new ArrayList<>();
    // Null elements and unrecognised names both become null entries.
    arrayNode.iterator().forEachRemaining(child -> result.add(child.isNull() ? null : parseEnum(child, cls, null)));
    return result;
  }

  public List<PropertyTree> getTreeList(String key) {
    JsonNode arrayNode = node.get(key);
    if (arrayNode == null) {
      return Collections.emptyList();
    }
    if (!arrayNode.isArray()) {
      return Collections.singletonList(new PropertyTree(arrayNode));
    }
    List<PropertyTree> result = new ArrayList<>();
    // Every element is wrapped, including JSON null elements.
    arrayNode.iterator().forEachRemaining(child -> result.add(new PropertyTree(child)));
    return result;
  }

  public Iterable<String> getKeys() {
    // The lambda calls fieldNames on each use, so each loop over the keys gets a fresh iterator.
    return this.node::fieldNames;
  }

  public boolean isEmpty() {
    return !getKeys().iterator().hasNext();
  }

  private void requireKey(String key) {
    if (!node.has(key)) {
      throw new IllegalArgumentException("Key " + key + " does not exist");
    }
  }

  /**
   * Merges a missing key and an explicit JSON null into Java null; every OrDefault getter relies
   * on this.
   */
  private JsonNode getNonNullNode(String key) {
    JsonNode nonNullNode = node.get(key);
    return nonNullNode != null && !nonNullNode.isNull() ? nonNullNode : null;
  }

  @Override
  public String toString() {
    return "TLcdPropertyTree{" +
           node +
           '}';
  }

  public String toJsonString() {
    return node.toString();
  }

  public static PropertyTree parse(String json) {
    try {
      JsonParser parser = new MappingJsonFactory().createParser(json);
      if (parser == null) {
        return PropertyTree.EMPTY;
      }
      return new PropertyTree(parser.readValueAsTree());
    } catch (IOException e) {
      // The IOException is wrapped unchecked, and the offending input is kept in the message.
      throw new IllegalStateException("Error while parsing JSON: " + json, e);
    }
  }
}
