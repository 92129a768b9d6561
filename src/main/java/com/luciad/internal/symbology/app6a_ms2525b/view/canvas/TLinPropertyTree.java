/*
 * Wraps one Jackson JsonNode and hands out typed values by key; sub-trees are new wrappers around
 * the child nodes themselves. Each getter comes in two forms: without a default it throws
 * IllegalArgumentException for an absent key, and for numbers and booleans also for the wrong node
 * type; with a default it returns that default instead and converts the node leniently through
 * Jackson's as* methods. A key that holds JSON null is treated exactly like a missing key
 * throughout, through getNonNullNode.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

import com.luciad.util.TLcdPair;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Read-only view on a tree of JSON properties (the symbology's style and hierarchy files), with
 * typed getters that fall back to a default where the key is absent or null.
 */
public class TLinPropertyTree {

  /**
   * Static fields are initialised in order, so this mapper exists before EMPTY_TREE below uses it;
   * create also parses with it.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * A tree without any property.
   */
  public static final TLinPropertyTree EMPTY_TREE = new TLinPropertyTree(MAPPER.createObjectNode());

  private final JsonNode fNode;

  public TLinPropertyTree(JsonNode aNode) {
    // Refusing null here lets every other method use fNode without a null check.
    if (aNode == null) {
      throw new IllegalArgumentException("The node must not be null");
    }
    fNode = aNode;
  }

  /**
   * Parses the given JSON text into a property tree.
   */
  public static TLinPropertyTree create(String aJson) {
    try {
      JsonNode node = MAPPER.readTree(aJson);
      // When Jackson yields no node for the text, the shared EMPTY_TREE is returned instead of a
      // new wrapper.
      return node != null ? new TLinPropertyTree(node) : EMPTY_TREE;
    } catch (IOException e) {
      // Parse errors are rethrown unchecked with the whole text in the message, so callers need no
      // IOException handling.
      throw new IllegalArgumentException("Error while parsing JSON: " + aJson, e);
    }
  }

  public JsonNode getNode() {
    return fNode;
  }

  public boolean hasKey(String aKey) {
    // True even when the key holds JSON null, unlike the getters, which treat such a key as
    // absent.
    return fNode.has(aKey);
  }

  public boolean isEmpty() {
    // For an array or object this counts its entries; Jackson reports size 0 for a plain value
    // node, so a single number or string also counts as empty.
    return fNode.size() == 0;
  }

  public boolean isArray() {
    return fNode.isArray();
  }

  public TLinPropertyTree getTree(String aKey) {
    return new TLinPropertyTree(getRequiredNode(aKey));
  }

  public TLinPropertyTree getTree(String aKey, TLinPropertyTree aDefault) {
    JsonNode node = getNonNullNode(aKey);
    return node != null ? new TLinPropertyTree(node) : aDefault;
  }

  public String getString(String aKey) {
    // asText turns a number or boolean into its text form, so the type of the value is not checked
    // here.
    return getRequiredNode(aKey).asText();
  }

  public String getString(String aKey, String aDefault) {
    JsonNode node = getNonNullNode(aKey);
    return node != null ? node.asText() : aDefault;
  }

  public int getInt(String aKey) {
    JsonNode node = getRequiredNode(aKey);
    // Only numeric nodes pass: a quoted number is rejected here, whereas the defaulting form hands
    // it to Jackson's lenient asInt.
    if (!node.isNumber()) {
      throw new IllegalArgumentException("Not a number: " + aKey + " = " + node);
    }
    return node.getIntValue();
  }

  public int getInt(String aKey, int aDefault) {
    JsonNode node = getNonNullNode(aKey);
    // asInt(aDefault) converts leniently and falls back to the default where Jackson cannot
    // convert the node.
    return node != null ? node.asInt(aDefault) : aDefault;
  }

  public double getDouble(String aKey) {
    JsonNode node = getRequiredNode(aKey);
    if (!node.isNumber()) {
      throw new IllegalArgumentException("Not a number: " + aKey + " = " + node);
    }
    return node.getDoubleValue();
  }

  public double getDouble(String aKey, double aDefault) {
    JsonNode node = getNonNullNode(aKey);
    return node != null ? node.asDouble(aDefault) : aDefault;
  }

  public boolean getBoolean(String aKey) {
    JsonNode node = getRequiredNode(aKey);
    if (!node.isBoolean()) {
      throw new IllegalArgumentException("Not a boolean: " + aKey + " = " + node);
    }
    return node.getBooleanValue();
  }

  public boolean getBoolean(String aKey, boolean aDefault) {
    JsonNode node = getNonNullNode(aKey);
    return node != null ? node.asBoolean(aDefault) : aDefault;
  }

  /**
   * Reads a color written as "#RRGGBB" (opaque) or "#AARRGGBB".
   */
  public Color getColor(String aKey, Color aDefault) {
    JsonNode node = getNonNullNode(aKey);
    if (node == null) {
      return aDefault;
    }
    // Both "#" and "0x" prefixes are accepted; the prefix is stripped only to count the digits,
    // while the untouched text goes to Color.decode.
    String text = node.asText().trim();
    String digits = text.startsWith("#") ? text.substring(1) : text.startsWith("0x") ? text.substring(2) : text;
    // Eight digits carry alpha. Long.parseLong is needed because an alpha of 0x80 or more exceeds
    // the int range, and the cast keeps the low 32 bits: "#80FF0000" gives red with alpha 128.
    if (digits.length() == 8) {
      return new Color((int) Long.parseLong(digits, 16), true);
    }
    // Color.decode yields an opaque colour; text it cannot read throws NumberFormatException,
    // which is not caught here.
    return Color.decode(text);
  }

  public <E extends Enum<E>> E getEnum(Class<E> aClass, String aKey) {
    // Delegates with a null default, so an absent key and a text that names no constant both end
    // in the exception.
    E value = getEnum(aClass, aKey, null);
    if (value == null) {
      throw new IllegalArgumentException("No " + aClass.getSimpleName() + " value for key " + aKey);
    }
    return value;
  }

  /**
   * Looks up the constant of the given enum named by the value, ignoring case.
   */
  public <E extends Enum<E>> E getEnum(Class<E> aClass, String aKey, E aDefault) {
    JsonNode node = getNonNullNode(aKey);
    if (node == null) {
      return aDefault;
    }
    String text = node.asText();
    // Constants are compared in declaration order and the first case-insensitive match wins; a
    // text that names none gives the default rather than an error.
    for (E constant : aClass.getEnumConstants()) {
      if (constant.name().equalsIgnoreCase(text)) {
        return constant;
      }
    }
    return aDefault;
  }

  /**
   * The elements of an array, or the values of an object.
   */
  public List<TLinPropertyTree> subTrees() {
    List<TLinPropertyTree> result = new ArrayList<>();
    // Iterating a JsonNode yields array elements or object values; a plain value node yields none,
    // so the list is empty.
    for (JsonNode child : fNode) {
      result.add(new TLinPropertyTree(child));
    }
    return result;
  }

  /**
   * The key/value pairs of an object, in their order in the file.
   */
  public List<TLcdPair<String, TLinPropertyTree>> fields() {
    List<TLcdPair<String, TLinPropertyTree>> result = new ArrayList<>();
    // Each value gets its own wrapper, paired with its key.
    Iterator<Map.Entry<String, JsonNode>> fields = fNode.getFields();
    while (fields.hasNext()) {
      Map.Entry<String, JsonNode> field = fields.next();
      result.add(new TLcdPair<>(field.getKey(), new TLinPropertyTree(field.getValue())));
    }
    return result;
  }

  /**
   * The tree as JSON text.
   */
  public String asString() {
    return fNode.toString();
  }

  private JsonNode getRequiredNode(String aKey) {
    JsonNode node = getNonNullNode(aKey);
    if (node == null) {
      throw new IllegalArgumentException("Key " + aKey + " does not exist");
    }
    return node;
  }

  private JsonNode getNonNullNode(String aKey) {
    JsonNode node = fNode.get(aKey);
    // Folds an explicit JSON null into absence, which is why every getter treats the two the same
    // way.
    return node != null && !node.isNull() ? node : null;
  }

  @Override
  public String toString() {
    return "TLinPropertyTree" + fNode;
  }
}
