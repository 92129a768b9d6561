/*
 * Encodes and decodes a SymbolStyleSettings as a "military-symbol" tree, and defines the key names
 * that the icon and shape codecs import. toTree nests everything under a child named like the type
 * tag:
 * {"type":"military-symbol","military-symbol":{...,"modifier":{...,"fill":{...},"frame":{...}}}}.
 * writeSymbol writes a flag or color only when it differs from this class's own defaults, and
 * decodeSymbol restores the omitted ones from the same defaults. Booleans are written as strings,
 * and colors as hexadecimal text of getRGB. Affiliation colors, fill percentage and alternate
 * color are not part of this format.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.codec.AbstractStyleCodec;
import com.luciad.internal.lucy.addons.style.Style;

import java.awt.Color;

/**
 * An encoder/decoder for military symbol style settings.
 */
final class MilitarySymbolJsonCodec extends AbstractStyleCodec {

  /**
   * Serves both as the type tag value and as the key of the nested symbol object.
   */
  private static final String MILITARY_SYMBOL_TYPE = "military-symbol";

  // details key
  public static final String TYPE_KEY = "type";

  public static final String ICON_KEY = "icon";

  public static final String FILL_KEY = "fill";

  public static final String FRAME_KEY = "frame";

  public static final String MODIFIER_KEY = "modifier";

  public static final String ENABLED_KEY = "enabled";

  public static final String COLOR_KEY = "color";

  /**
   * These private defaults are separate from StyleDefaults and differ from it for some keys, such
   * as fill color, frame color and modifier enabled. Writer and reader in this class both use
   * these values.
   */
  private static final boolean DEFAULT_ICON_VISIBLE = true;

  private static final boolean DEFAULT_FILL_VISIBLE = true;

  private static final boolean DEFAULT_FRAME_VISIBLE = true;

  private static final boolean DEFAULT_FILL_ENABLED = false;

  private static final boolean DEFAULT_FRAME_ENABLED = false;

  private static final boolean DEFAULT_AFFILIATION_ENABLED = true;

  private static final Color DEFAULT_MODIFIER_COLOR = Color.white;

  private static final Color DEFAULT_FILL_COLOR = new Color(0xffcccccc);

  private static final Color DEFAULT_FRAME_COLOR = Color.black;

  @Override
  public boolean matches(Object aObject, Style aStyle) {
    // Accepts any object, provided the style is a SymbolStyleSettings.
    return aStyle instanceof SymbolStyleSettings;
  }

  @Override
  protected boolean checkTree(JsonNode jsonNode) {
    JsonNode type = jsonNode.get(TYPE_KEY);
    return type != null && MILITARY_SYMBOL_TYPE.equals(type.asText());
  }

  @Override
  protected JsonNode toTree(Style aStyle, JsonNodeFactory aJsonNodeFactory) {
    return encode(aStyle, aJsonNodeFactory);
  }

  private JsonNode encode(Style aStyle, JsonNodeFactory aJsonNodeFactory) {
    ObjectNode json = aJsonNodeFactory.objectNode();

    // do nothing when the style is null
    if (aStyle == null) {
      // A null style produces an empty object without the type tag, which checkTree rejects on
      // decode.
      return json;
    }
    writeSymbol((SymbolStyleSettings) aStyle, json, aJsonNodeFactory);
    return json;
  }

  @Override
  protected Style fromTree(JsonNode aJsonTree) {
    return decodeSymbol(aJsonTree);
  }

  private void writeSymbol(SymbolStyleSettings aSymbolStyle, ObjectNode aSymbolVisualization, JsonNodeFactory aJsonNodeFactory) {
    //add symbol
    ObjectNode symbol = aJsonNodeFactory.objectNode();
    // Visibility defaults to true, so only false is stored, as the string "false".
    if (!aSymbolStyle.isSymbolFillEnabled()) {
      symbol.put(FILL_KEY, Boolean.toString(aSymbolStyle.isSymbolFillEnabled()));
    }
    if (!aSymbolStyle.isSymbolIconEnabled()) {
      symbol.put(ICON_KEY, Boolean.toString(aSymbolStyle.isSymbolIconEnabled()));
    }
    if (!aSymbolStyle.isSymbolFrameEnabled()) {
      symbol.put(FRAME_KEY, Boolean.toString(aSymbolStyle.isSymbolFrameEnabled()));
    }

    //add fill modifier
    ObjectNode fill = JsonNodeFactory.instance.objectNode();
    // Label fill defaults to false, so only true is stored.
    if (aSymbolStyle.isLabelFilled()) {
      fill.put(ENABLED_KEY, Boolean.toString(aSymbolStyle.isLabelFilled()));
    }
    if (!aSymbolStyle.getLabelFilledColor().equals(DEFAULT_FILL_COLOR)) {
      // Alpha is included. For example, Color.red has getRGB 0xffff0000 and is written as
      // "ffff0000".
      fill.put(COLOR_KEY, Integer.toHexString(aSymbolStyle.getLabelFilledColor().getRGB()));
    }

    //add frame modifier
    ObjectNode frame = JsonNodeFactory.instance.objectNode();
    if (aSymbolStyle.isLabelWithFrame()) {
      frame.put(ENABLED_KEY, Boolean.toString(aSymbolStyle.isLabelWithFrame()));
    }
    if (!aSymbolStyle.getFrameColor().equals(DEFAULT_FRAME_COLOR)) {
      frame.put(COLOR_KEY, Integer.toHexString(aSymbolStyle.getFrameColor().getRGB()));
    }

    //add modifier
    ObjectNode modifier = JsonNodeFactory.instance.objectNode();
    if (!aSymbolStyle.isLabelEnabled()) {
      modifier.put(ENABLED_KEY, Boolean.toString(aSymbolStyle.isLabelEnabled()));
    }
    if (!aSymbolStyle.getLabelColor().equals(DEFAULT_MODIFIER_COLOR)) {
      modifier.put(COLOR_KEY, Integer.toHexString(aSymbolStyle.getLabelColor().getRGB()));
    }
    // The fill and frame children are attached even when they are empty objects.
    modifier.replace(FILL_KEY, fill);
    modifier.replace(FRAME_KEY, frame);
    symbol.replace(MODIFIER_KEY, modifier);

    aSymbolVisualization.put(TYPE_KEY, MILITARY_SYMBOL_TYPE);

    // Puts the symbol object under the key that equals the type tag value.
    aSymbolVisualization.replace(MILITARY_SYMBOL_TYPE, symbol);
  }

  private SymbolStyleSettings decodeSymbol(JsonNode aSymbolVisualization) {
    SymbolStyleSettings symbolStyle = new SymbolStyleSettings();
    JsonNode jsonNode = aSymbolVisualization.get(MILITARY_SYMBOL_TYPE);
    if (jsonNode == null || jsonNode.isNull()) {
      // A tree whose type matched but that lacks the nested object fails here rather than decoding
      // to defaults.
      throw new IllegalArgumentException("Cannot decode military symbol represented by JSON object: " + aSymbolVisualization.toString());
    }
    symbolStyle.setSymbolFillEnabled(getBoolean(jsonNode, FILL_KEY, DEFAULT_FILL_VISIBLE));
    symbolStyle.setSymbolFrameEnabled(getBoolean(jsonNode, FRAME_KEY, DEFAULT_FRAME_VISIBLE));
    symbolStyle.setSymbolIconEnabled(getBoolean(jsonNode, ICON_KEY, DEFAULT_ICON_VISIBLE));

    //read the modifier and modifier children
    JsonNode modifier = jsonNode.get(MODIFIER_KEY);
    if (modifier != null && !modifier.isNull()) {
      // The fallback of true matches writeSymbol storing "enabled" only when false; it reuses the
      // affiliation default constant, which also holds true.
      symbolStyle.setLabelEnabled(getBoolean(modifier, ENABLED_KEY, DEFAULT_AFFILIATION_ENABLED));
      symbolStyle.setLabelColor(getColor(modifier, COLOR_KEY, DEFAULT_MODIFIER_COLOR));

      JsonNode fill = modifier.get(FILL_KEY);
      // An absent fill or frame child leaves those label fields at their constructor values.
      if (fill != null && !fill.isNull()) {
        symbolStyle.setLabelFilled(getBoolean(fill, ENABLED_KEY, DEFAULT_FILL_ENABLED));
        symbolStyle.setLabelFilledColor(getColor(fill, COLOR_KEY, DEFAULT_FILL_COLOR));
      }
      JsonNode frame = modifier.get(FRAME_KEY);
      if (frame != null && !frame.isNull()) {
        symbolStyle.setLabelWithFrame(getBoolean(frame, ENABLED_KEY, DEFAULT_FRAME_ENABLED));
        symbolStyle.setFrameColor(getColor(frame, COLOR_KEY, DEFAULT_FRAME_COLOR));
      }
    }
    return symbolStyle;
  }

}
