package com.luciad.internal.lucy.addons.codec;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.io.Closer;
import com.luciad.internal.lucy.addons.styling.StyleCodec;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;

/**
 * <p/>
 * Abstract implementation of the style codec interface.
 */
public abstract class AbstractStyleCodec implements StyleCodec {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(AbstractStyleCodec.class);

  /**
   * A null string is reported invalid without parsing, so nothing gets logged; a string that fails
   * to parse is logged and also reported invalid.
   */
  @Override
  public final boolean isValid(String aStyleString) {
    if (aStyleString != null) {
      JsonNode tree = parseTree(aStyleString);
      return tree != null && checkTree(tree);
    }
    return false;
  }

  /**
   * Returns null on malformed JSON instead of throwing, so callers can treat parse failure as "no
   * style". The mapper is set as the codec because readValueAsTree needs one to build the tree.
   */
  private JsonNode parseTree(String aStyleString) {
    try {
      JsonFactory factory = new JsonFactory();
      factory.setCodec(new ObjectMapper());
      JsonParser parser = factory.createParser(aStyleString);
      return parser.readValueAsTree();
    }
    catch (IOException e) {
      logger.error("Decoding style [" + aStyleString + "] failed", e);
      return null;
    }
  }

  /**
   * Unlike isValid, this does not run checkTree, so a well-formed tree of the wrong shape still
   * goes to fromTree. Malformed input yields null.
   */
  @Override
  public final Style decodeStyle(String aStyleString) {
    JsonNode tree = parseTree(aStyleString);
    return tree != null ? fromTree(tree) : null;
  }

  /**
   * Checks if the given tree is a style.
   */
  protected abstract boolean checkTree(JsonNode aTree);

  /**
   * aKey is ignored here. An IOException while writing is rethrown unchecked, so encoding fails
   * loudly rather than returning a partial string.
   */
  @Override
  public final String encodeStyle(Object aKey, Style aStyle) {
    JsonNode tree = toTree(aStyle, JsonNodeFactory.instance);
    StringWriter writer = new StringWriter();
    // Closing through the Closer happens before the string is read, so the written JSON is
    // complete when toString runs.
    try (Closer closer = Closer.of(writer)) {
      JsonFactory factory = new JsonFactory();
      factory.setCodec(new ObjectMapper());

      JsonGenerator generator = factory.createGenerator(writer);
      generator.writeTree(tree);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    return writer.toString();
  }

  /**
   * Converts the given style into a JsonNode tree.
   */
  protected abstract JsonNode toTree(Style aStyle, JsonNodeFactory aNodeFactory);

  /**
   * Converts the given JsonNode into a style.
   */
  protected abstract Style fromTree(JsonNode aTree);

  /**
   * Retrieves a field from the given aTree as a boolean.
   *
   * @param aTree          the tree to retrieve the field from.
   * @param aName          the name of the field to retrieve.
   * @param aDefaultValue  the default value to return if the field isn't present.
   *
   * @return the field.
   */
  protected boolean getBoolean(JsonNode aTree, String aName, boolean aDefaultValue) {
    JsonNode node = aTree.get(aName);
    // A missing field and an explicit JSON null both fall back to the default. A present but
    // non-boolean value is coerced by asBoolean, which also uses the default when it cannot
    // convert.
    return isMissing(node) ? aDefaultValue : node.asBoolean(aDefaultValue);
  }

  /**
   * Retrieves a field from the given aTree as a color.
   *
   * @param aTree          the tree to retrieve the field from.
   * @param aName          the name of the field to retrieve.
   * @param aDefaultValue  the default value to return if the field isn't present.
   *
   * @return the field.
   */
  protected Color getColor(JsonNode aTree, String aName, Color aDefaultValue) {
    JsonNode node = aTree.get(aName);
    // Any non-null node is read as text, so a numeric field such as 255 is parsed as the hex
    // digits "255".
    String value = isMissing(node) ? null : node.asText();
    return parseColor(value, aDefaultValue);
  }

  /**
   * Parses the given style text to a color.
   */
  protected Color parseColor(String aStyle, Color aDefault) {
    if (aStyle == null) {
      return aDefault;
    }
    Color color = parseHexColor(aStyle);
    if (color == null && logger.isWarnEnabled()) {
      logger.warn("Couldn't decode color from string: " + aStyle);
    }

    return color;
  }

  /**
   * Parses an ARGB hex string of at most 8 digits, the first digit being the most significant one.
   */
  protected Color parseHexColor(String aStyle) {
    if (aStyle.length() > 8) {
      return null;
    }
    int color = 0;
    for (int i = 0; i < aStyle.length(); i++) {
      int shift = 7 - i;
      int c;
      switch (aStyle.charAt(i)) {
        case '0':
          c = 0;
          break;
        case '1':
          c = 1;
          break;
        case '2':
          c = 2;
          break;
        case '3':
          c = 3;
          break;
        case '4':
          c = 4;
          break;
        case '5':
          c = 5;
          break;
        case '6':
          c = 6;
          break;
        case '7':
          c = 7;
          break;
        case '8':
          c = 8;
          break;
        case '9':
          c = 9;
          break;
        case 'a':
        case 'A':
          c = 10;
          break;
        case 'b':
        case 'B':
          c = 11;
          break;
        case 'c':
        case 'C':
          c = 12;
          break;
        case 'd':
        case 'D':
          c = 13;
          break;
        case 'e':
        case 'E':
          c = 14;
          break;
        case 'f':
        case 'F':
          c = 15;
          break;
        default:
          return null;
      }
      // With shift = 7 - i, digit 0 lands in bits 28-31 (alpha) and digit 7 in bits 0-3 (blue low
      // nibble).
      color |= c << (shift * 4);
    }
    // hasalpha = true keeps the top byte as alpha instead of forcing it to 255.
    return new Color(color, true);
  }

  /**
   * Retrieves a field from the given aTree as a float.
   *
   * @param aTree          the tree to retrieve the field from.
   * @param aName          the name of the field to retrieve.
   * @param aDefaultValue  the default value to return if the field isn't present.
   *
   * @return the field.
   */
  protected float getFloat(JsonNode aTree, String aName, float aDefaultValue) {
    JsonNode node = aTree.get(aName);
    // Read as double then narrowed, so large or very precise JSON numbers lose precision.
    return isMissing(node) ? aDefaultValue : (float) node.asDouble(aDefaultValue);
  }

  /**
   * Retrieves a field from the given aTree as an int.
   *
   * @param aTree          the tree to retrieve the field from.
   * @param aName          the name of the field to retrieve.
   * @param aDefaultValue  the default value to return if the field isn't present.
   *
   * @return the field.
   */
  protected int getInt(JsonNode aTree, String aName, int aDefaultValue) {
    JsonNode node = aTree.get(aName);
    return isMissing(node) ? aDefaultValue : node.asInt(aDefaultValue);
  }

  /**
   * Retrieves a field from the given aTree as a string.
   *
   * @param aTree          the tree to retrieve the field from.
   * @param aName          the name of the field to retrieve.
   * @param aDefaultValue  the default value to return if the field isn't present.
   *
   * @return the field.
   */
  protected String getString(JsonNode aTree, String aName, String aDefaultValue) {
    JsonNode node = aTree.get(aName);
    return isMissing(node) ? aDefaultValue : node.asText();
  }

  private boolean isMissing(JsonNode node) {
    return node == null || node.isNull();
  }

  /**
   * Puts the given boolean in the given tree.
   * If aValue is equal to aDefaultValue, no node is added.
   *
   * @param aTree          the root node to add the value to.
   * @param aName          the attribute name.
   * @param aValue         the value.
   * @param aDefaultValue  the default value.
   */
  protected void putBoolean(ObjectNode aTree, String aName, boolean aValue, boolean aDefaultValue) {
    // Values equal to the default are left out, so encoded strings stay short and the getters
    // restore them on decode. Encoder and decoder must use the same defaults for this to
    // round-trip.
    if (aValue == aDefaultValue) {
      return;
    }
    aTree.put(aName, aValue);
  }

  /**
   * Puts the given color in the given tree.
   * If aValue is null or equal to aDefaultValue, no node is added.
   *
   * @param aTree          the root node to add the value to.
   * @param aName          the attribute name.
   * @param aValue         the value.
   * @param aDefaultValue  the default value.
   */
  protected void putColor(ObjectNode aTree, String aName, Color aValue, Color aDefaultValue) {
    if (aValue == null || aValue.equals(aDefaultValue)) {
      return;
    }
    // Writes all 8 hex digits in ARGB order, which matches parseHexColor, so a color round-trips
    // exactly including alpha.
    aTree.put(aName, String.format("%08x", aValue.getRGB()));
  }

  /**
   * Puts the given float in the given tree.
   * If aValue is equal to aDefaultValue, no node is added.
   *
   * @param aTree          the root node to add the value to.
   * @param aName          the attribute name.
   * @param aValue         the value.
   * @param aDefaultValue  the default value.
   */
  protected void putFloat(ObjectNode aTree, String aName, float aValue, float aDefaultValue) {
    // Exact float equality, so a value that differs only by rounding from the default is still
    // written.
    if (aValue == aDefaultValue) {
      return;
    }
    aTree.put(aName, aValue);
  }

  /**
   * Puts the given int in the given tree.
   * If aValue is equal to aDefaultValue, no node is added.
   *
   * @param aTree          the root node to add the value to.
   * @param aName          the attribute name.
   * @param aValue         the value.
   * @param aDefaultValue  the default value.
   */
  protected void putInt(ObjectNode aTree, String aName, int aValue, int aDefaultValue) {
    if (aValue == aDefaultValue) {
      return;
    }
    aTree.put(aName, aValue);
  }

  /**
   * Puts the given string in the given tree.
   * If aValue is equal to aDefaultValue, no node is added.
   *
   * @param aTree          the root node to add the value to.
   * @param aName          the attribute name.
   * @param aValue         the value.
   * @param aDefaultValue  the default value.
   */
  protected void putString(ObjectNode aTree, String aName, String aValue, String aDefaultValue) {
    // A null value with a non-null default is written as a JSON null. On decode, getString treats
    // that null as missing and returns the default, so the null does not round-trip.
    if (aValue == null) {
      if (aDefaultValue == null) {
        return;
      }
    }
    else {
      if (aValue.equals(aDefaultValue)) {
        return;
      }
    }
    aTree.put(aName, aValue);
  }
}
