package com.luciad.internal.lucy.addons.lvdb.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.io.ILinQuietlyCloseable;
import com.luciad.internal.lucy.addons.lvdb.StyleCodec;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;

/**
 * {@code JsonStyleCodec} is the base abstract class for json related style codecs. A {@link Style} is converted from/to a JSON string
 * through a {@link JsonNode} tree.
 */
public abstract class JsonStyleCodec implements StyleCodec {

  /**
   * Parse failures in matches and decode are logged here at error level, so probing a string that
   * is not JSON still writes a log entry.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(JsonStyleCodec.class);

  @Override
  public final boolean canDecodeStyle(String aStyleAsString) {
    if (aStyleAsString != null) {
      // try to parse the string and see if it's valid
      JsonNode jsonNode = parseTree(aStyleAsString);
      // A string that parses but fails the subclass structure check is not claimed by this codec.
      return jsonNode != null && isValid(jsonNode);
    }
    return false;
  }

  /**
   * Returns null instead of throwing when the text is not readable JSON, so matches answers false
   * and decode answers null.
   */
  private JsonNode parseTree(String aStyleAsString) {
    try {
      JsonParser parser = new JsonFactory().setCodec(new ObjectMapper()).createParser(aStyleAsString);
      return parser.readValueAsTree();
    } catch (IOException e) {
      LOGGER.error("Decoding style [" + aStyleAsString + "] failed", e);
      return null;
    }
  }

  @Override
  public final Style decodeStyle(String aStyleAsString) {
    JsonNode node = parseTree(aStyleAsString);
    // A parse failure gives null without calling fromNode, so subclasses only ever see a parsed
    // tree.
    return node != null ? fromNode(node) : null;
  }

  /**
   * Checks whether the given tree is a valid tree representation of a {@link Style} based on the structure of the tree.
   *
   * @param aNode The tree as a JSON node.
   * @return {@code true} when the tree is valid for this style codec, otherwise {@code false}.
   */
  protected abstract boolean isValid(JsonNode aNode);

  @Override
  public final String encodeStyleKey(Object aDomainObject, Style aStyle) {
    // Keys equal to their defaults are left out by the put helpers, so the encoded text holds only
    // non-default values and the decode side must use the same defaults.
    JsonNode node = toNode(aStyle, JsonNodeFactory.instance);
    StringWriter writer = new StringWriter();
    try (ILinQuietlyCloseable ignored = ILinQuietlyCloseable.fromCloseable(writer)) {
      new JsonFactory().setCodec(new ObjectMapper()).createGenerator(writer).writeTree(node);
    } catch (IOException e) {
      // Writing to an in-memory writer leaves serialization as the only likely source of this
      // exception, so it is rethrown unchecked.
      throw new RuntimeException(e);
    }
    return writer.toString();
  }

  /**
   * Converts the given {@code Style} to a {@code JsonNode} using the node factory.
   *
   * @param aStyle       The style to convert to a {@link JsonNode}.
   * @param aNodeFactory The node factory to use during the conversion process.
   * @return The {@link JsonNode} representation of the given style, using the {@link JsonNodeFactory}.
   */
  protected abstract JsonNode toNode(Style aStyle, JsonNodeFactory aNodeFactory);

  /**
   * Converts the given {@link JsonNode} to a {@code Style} object.
   *
   * @param aNode The node to convert to a {@code Style}
   * @return A {@code Style} representation of the json node.
   */
  protected abstract Style fromNode(JsonNode aNode);

  /**
   * Utility method that finds a {@code boolean} value with the given key in the json object, or returns the default value if the key does not exist.
   *
   * @param aObject  A json object.
   * @param aKey     The key to search in the json object.
   * @param aDefault The default value to return if the key does not exist in the json object.
   * @return the {@code boolean} value associated with the given key, or {@code aDefault} if the key does not exist.
   */
  protected boolean getBoolean(JsonNode aObject, String aKey, boolean aDefault) {
    JsonNode value = aObject.get(aKey);
    // Both an absent key and an explicit JSON null fall back to the default; a present value that
    // cannot be read as a boolean also gives the default.
    return isMissing(value) ? aDefault : value.asBoolean(aDefault);
  }

  /**
   * Utility method finds a {@code Color} value with the given key in the json object, or returns the default color if the key does not exist.
   *
   * @param aObject  A json object.
   * @param aKey     The key to search in the json object.
   * @param aDefault The color to return if the key does not exist in the json object.
   * @return the {@code Color} value associated with the given key, or {@code null} if the value can't be decoded.
   */
  protected Color getColor(JsonNode aObject, String aKey, Color aDefault) {
    JsonNode value = aObject.get(aKey);
    // A missing or null entry passes null on, which toColor maps to the default; any other node is
    // read as its text, so a number such as 255 becomes the string "255".
    String text = isMissing(value) ? null : value.asText();
    return toColor(text, aDefault);
  }

  /**
   * Decodes the given color string to a {@code Color}.
   *
   * @param aColor   The string to decode.
   * @param aDefault The color to return if {@code aColor} is {@code null}.
   * @return The decoded {@code Color}, or {@code null} if the string can't be decoded.
   */
  protected Color toColor(String aColor, Color aDefault) {
    if (aColor == null) {
      return aDefault;
    }

    // parse colors represented as hex numeric values
    Color color = parseHexColor(aColor);
    // Only a null input yields the default; text that is present but not valid hex gives null, not
    // the default.
    if (color == null) {
      if (LOGGER.isWarnEnabled()) {
        LOGGER.warn("Couldn't decode color from string: " + aColor);
      }
    }
    return color;
  }

  // Parses the given hex string and returns a Color object if this is a valid color, else null
  protected Color parseHexColor(String aColor) {
    // we expect 32 bit aarrggbb representation only
    if (aColor.length() > 8) {
      // More than 8 digits would shift past the top of the 32-bit int, so longer strings are
      // rejected; the empty string gives 0, a fully transparent black.
      return null;
    }

    // parse the string from left towards right
    int rgb = 0;
    // Digits are placed from the top nibble down, so strings shorter than 8 are padded on the
    // right: "ff" gives 0xFF000000, opaque black, not 0x000000FF.
    for (int i = 0; i < aColor.length(); i++) {
      // each character represents four bits, starting at the most significant ones
      int shift = 4 * (7 - i);
      switch (aColor.charAt(i)) {
      case 'A':
      case 'a':
        rgb |= 10 << shift;
        break;
      case 'B':
      case 'b':
        rgb |= 11 << shift;
        break;
      case 'C':
      case 'c':
        rgb |= 12 << shift;
        break;
      case 'D':
      case 'd':
        rgb |= 13 << shift;
        break;
      case 'E':
      case 'e':
        rgb |= 14 << shift;
        break;
      case 'F':
      case 'f':
        rgb |= 15 << shift;
        break;
      case '0':
        rgb |= 0 << shift;
        break;
      case '1':
        rgb |= 1 << shift;
        break;
      case '2':
        rgb |= 2 << shift;
        break;
      case '3':
        rgb |= 3 << shift;
        break;
      case '4':
        rgb |= 4 << shift;
        break;
      case '5':
        rgb |= 5 << shift;
        break;
      case '6':
        rgb |= 6 << shift;
        break;
      case '7':
        rgb |= 7 << shift;
        break;
      case '8':
        rgb |= 8 << shift;
        break;
      case '9':
        rgb |= 9 << shift;
        break;
      default:
        // character not recognized, return
        return null;
      }
    }
    // The alpha flag keeps the top byte as alpha, so "80ff0000" decodes to half-transparent red.
    return new Color(rgb, true);
  }

  /**
   * Utility method that finds a {@code float} value with the given key in the json object, or returns the default value if the key does not exist.
   *
   * @param aObject  A json object.
   * @param aKey     The key to search in the json object.
   * @param aDefault The default value to return if the key does not exist in the json object.
   * @return the {@code float} value associated with the given key, or {@code aDefault} if the key does not exist or if the key's associated value is not a valid {@code float}.
   */
  protected float getFloat(JsonNode aObject, String aKey, float aDefault) {
    JsonNode node = aObject.get(aKey);
    // Read as a double and narrowed, so integer and text numbers are accepted and precision beyond
    // float is lost.
    return isMissing(node) ? aDefault : (float) node.asDouble(aDefault);
  }

  /**
   * Utility method that finds an {@code int} value with the given key in the json object, or returns the default value if the key does not exist.
   *
   * @param aObject  A json object.
   * @param aKey     The key to search in the json object.
   * @param aDefault The default value to return if the key does not exist in the json object.
   * @return the {@code int} value associated with the given key, or {@code aDefault} if the key does not exist or if the key's associated value is not a valid {@code int}.
   */
  protected int getInt(JsonNode aObject, String aKey, int aDefault) {
    JsonNode node = aObject.get(aKey);
    return isMissing(node) ? aDefault : node.asInt(aDefault);
  }

  /**
   * Utility method that finds a {@code String} value with the given key in the json object, or returns the default value if the key does not exist.
   *
   * @param aObject  A json object.
   * @param aKey     The key to search in the json object.
   * @param aDefault The default value to return if the key does not exist in the json object or if the value for the key is null.
   * @return the {@code String} value associated with the given key, or {@code aDefault} if the key does not exist.
   */
  protected String getString(JsonNode aObject, String aKey, String aDefault) {
    JsonNode node = aObject.get(aKey);
    // Any non-null node is turned into text, so a number or boolean is returned as its string
    // form, while an object or array gives an empty string.
    return isMissing(node) ? aDefault : node.asText();
  }

  private boolean isMissing(JsonNode aValue) {
    // An explicit JSON null is treated the same as an absent key by every getter.
    return aValue == null || aValue.isNull();
  }

  /**
   * Utility method that puts a new {@code key, value} pair in the json obj, only if the value is not the same as the default value.
   *
   * @param aObject  The json object to put the boolean value in.
   * @param aKey     The key to put in the json object.
   * @param aValue   The value of the key.
   * @param aDefault The default value of the key, there is not need to insert this since the default is already the specified value.
   */
  protected void putBoolean(ObjectNode aObject, String aKey, boolean aValue, boolean aDefault) {
    // Check whether the value is different from the default value, if so, and only then add it!
    if (aValue != aDefault) {
      aObject.put(aKey, aValue);
    }
  }

  /**
   * Utility method that puts a new {@code key, value} pair in the json obj, only if the value is not the same as the default value.
   *
   * @param aObject  The json object to put the {@code Color} value in.
   * @param aKey     The key to put in the json object.
   * @param aColor   The {@code Color} value of the key.
   * @param aDefault The default {@code Color} value of the key, there is not need to insert this since the default is already the specified value.
   */
  protected void putColor(ObjectNode aObject, String aKey, Color aColor, Color aDefault) {
    // A null color is never written, even when the default is non-null, so decoding yields the
    // default for it.
    if (aColor != null) {
      // Colors are stored as unsigned integer values, so the value is
      // written as an eight digit hexadecimal unsigned integer value;
      // e.g. white = 0xFFFFFFFF
      if (!aColor.equals(aDefault)) {
        // getRGB packs alpha into the top byte and the int may be negative; %08x prints it
        // unsigned with zero padding, matching the 8-digit form parseHexColor reads back, e.g.
        // opaque red gives "ffff0000".
        String fillColor = String.format("%08x", aColor.getRGB());
        aObject.put(aKey, fillColor);
      }
    }
  }

  /**
   * Utility method that puts a new key, value pair in the json obj, only if the value is not the same as the default value.
   *
   * @param aObject  The json object to put the {@code float} value in.
   * @param aKey     The key to put in the json object.
   * @param aValue   The {@code float} value of the key.
   * @param aDefault The default {@code float} value of the key, there is not need to insert this since the default is already the specified value.
   */
  protected void putFloat(ObjectNode aObject, String aKey, float aValue, float aDefault) {
    // Check whether the value is different from the default value, if so, and only then add it!
    if (aValue != aDefault) {
      // The exact != test means a value differing from the default by any amount, including NaN,
      // is written.
      aObject.put(aKey, aValue);
    }
  }

  /**
   * Utility method that puts a new key, value pair in the json obj, only if the value is not the same as the default value.
   *
   * @param aObject  The json object to put the {@code int} value in.
   * @param aKey     The key to put in the json object.
   * @param aValue   The {@code int} value of the key.
   * @param aDefault The default {@code int} value of the key, there is not need to insert this since the default is already the specified value.
   */
  protected void putInt(ObjectNode aObject, String aKey, int aValue, int aDefault) {
    // Check whether the value is different from the default value, if so, only then add it!
    if (aValue != aDefault) {
      aObject.put(aKey, aValue);
    }
  }

  /**
   * Utility method that puts a new key, value pair in the json obj, only if the value is not the same as the default value.
   *
   * @param aObject  The json object to put the {@code String} value in.
   * @param aKey     The key to put in the json object.
   * @param aValue   The {@code String} value of the key.
   * @param aDefault The default {@code String} value of the key, there is not need to insert this since the default is already the specified value.
   */
  protected void putString(ObjectNode aObject, String aKey, String aValue, String aDefault) {
    // Null-safe equality; a null value differing from a non-null default is still put, as a JSON
    // null that the getters read back as the default.
    if (aValue == null ? aDefault == null : aValue.equals(aDefault)) {
      // Don't write default value.
      return;
    }
    aObject.put(aKey, aValue);
  }
}
