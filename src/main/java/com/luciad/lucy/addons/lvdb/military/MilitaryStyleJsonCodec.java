/*
 * Converts MilitarySymbolStyle objects to and from JSON. Writing produces an object holding
 * "type": "military-symbol" plus a nested object under the key "military-symbol". That nested
 * object carries the symbol flags and a "modifier" object, which in turn holds "fill" and "frame"
 * children. Only values that differ from a default are written, and reading supplies those same
 * defaults for absent keys, so a style round-trips without storing every attribute. isValid
 * accepts only nodes whose "type" text equals the type name.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.lvdb.json.JsonStyleCodec;
import com.luciad.internal.lucy.addons.lvdb.style.Style;

import java.awt.Color;

/**
 * Saves and loads styles for military symbol features. This implementation uses a JSON-encoded
 * format.
 */
final class MilitaryStyleJsonCodec extends JsonStyleCodec {
  /**
   * Serves both as the value stored under "type" and as the key of the nested style object.
   */
  private static final String TYPE = "military-symbol";
  public static final String TYPE_KEY = "type";
  public static final String ICON_KEY = "icon";
  public static final String FILL_KEY = "fill";
  public static final String FRAME_KEY = "frame";
  public static final String MODIFIER_KEY = "modifier";
  public static final String ENABLED_KEY = "enabled";
  public static final String COLOR_KEY = "color";


  /**
   * Defaults applied when reading absent keys. The writer omits a value when it equals its
   * default.
   */
  private static final boolean DEFAULT_FILL_ENABLED = true;
  private static final boolean DEFAULT_FRAME_ENABLED = true;
  private static final boolean DEFAULT_ICON_ENABLED = true;
  private static final boolean DEFAULT_MODIFIER_ENABLED = false;
  private static final boolean DEFAULT_MODIFIER_FILL_ENABLED = false;
  private static final boolean DEFAULT_MODIFIER_FRAME_ENABLED = true;
  private static final Color DEFAULT_MODIFIER_COLOR = Color.white;
  private static final Color DEFAULT_FILL_COLOR = new Color(204, 204, 204, 255);
  private static final Color DEFAULT_FRAME_COLOR = Color.black;

  @Override
  public boolean isStyleApplicable(Object aDomainObject, Style aStyle) {
    // We can save anything whose style is a MilitarySymbolStyle.
    return aStyle instanceof MilitarySymbolStyle;
  }

  @Override
  protected boolean isValid(JsonNode aJsonNode) {
    // A node with no "type" key, or with any other type text, is rejected.
    JsonNode typeNode = aJsonNode.get(TYPE_KEY);
    return typeNode != null && TYPE.equals(typeNode.asText());
  }

  @Override
  protected JsonNode toNode(Style aStyle, JsonNodeFactory aNodeFactory) {
    return buildNode(aStyle, aNodeFactory);
  }

  private JsonNode buildNode(final Style aStyle, JsonNodeFactory aFactory) {
    ObjectNode object = aFactory.objectNode();
    // A null style yields an empty object with no "type" key, which isValid rejects.
    if (aStyle == null) {
      return object;
    }
    // The cast throws ClassCastException for other style classes; isStyleApplicable admits only
    // MilitarySymbolStyle.
    writeStyle((MilitarySymbolStyle) aStyle, object, aFactory);
    return object;
  }

  @Override
  protected Style fromNode(final JsonNode aJsonNode) {
    return readStyle(aJsonNode);
  }

  private void writeStyle(final MilitarySymbolStyle aStyle, ObjectNode aObject, JsonNodeFactory aNodeFactory) {
    final ObjectNode militarySymbolObject = aNodeFactory.objectNode();

    // Only save attributes if they don't have the default value.
    if (!aStyle.isSymbolFillEnabled()) {
      // Booleans are stored as the strings "true" or "false", not as JSON booleans.
      militarySymbolObject.put(FILL_KEY, Boolean.toString(aStyle.isSymbolFillEnabled()));
    }
    if (!aStyle.isSymbolIconEnabled()) {
      militarySymbolObject.put(ICON_KEY, Boolean.toString(aStyle.isSymbolIconEnabled()));
    }
    if (!aStyle.isSymbolFrameEnabled()) {
      militarySymbolObject.put(FRAME_KEY, Boolean.toString(aStyle.isSymbolFrameEnabled()));
    }


    // ModifierFill
    final ObjectNode modifierFillObject = JsonNodeFactory.instance.objectNode();
    // Modifier fill is off by default, so its flag is written only when enabled. The reader also
    // defaults it to false.
    if (aStyle.isModifierFillEnabled()) {
      modifierFillObject.put(ENABLED_KEY, Boolean.toString(aStyle.isModifierFillEnabled()));
    }
    if (!aStyle.getModifierFillColor().equals(DEFAULT_FILL_COLOR)) {
      // Stores the ARGB int as lowercase hex with leading zeros dropped. For example, opaque red
      // (255, 0, 0) gives getRGB 0xFFFF0000, written as "ffff0000".
      modifierFillObject.put(COLOR_KEY, Integer.toHexString(aStyle.getModifierFillColor().getRGB()));
    }

    // ModifierFrame
    final ObjectNode modifierFrameObject = JsonNodeFactory.instance.objectNode();
    if (aStyle.isModifierFrameEnabled()) {
      modifierFrameObject.put(ENABLED_KEY, Boolean.toString(aStyle.isModifierFrameEnabled()));
    }
    if (!aStyle.getModifierFrameColor().equals(DEFAULT_FRAME_COLOR)) {
      modifierFrameObject.put(COLOR_KEY, Integer.toHexString(aStyle.getModifierFrameColor().getRGB()));
    }

    // Modifier
    final ObjectNode modifierObject = JsonNodeFactory.instance.objectNode();
    // Modifiers count as enabled by default, so the flag is written only when disabled. The
    // reader's default of true matches this.
    if (!aStyle.isModifiersEnabled()) {
      modifierObject.put(ENABLED_KEY, Boolean.toString(aStyle.isModifiersEnabled()));
    }
    if (!aStyle.getModifierColor().equals(DEFAULT_MODIFIER_COLOR)) {
      modifierObject.put(COLOR_KEY, Integer.toHexString(aStyle.getModifierColor().getRGB()));
    }
    // The fill and frame children are attached even when empty, so written output always contains
    // a modifier object. Reading it back therefore always takes the modifier branch.
    modifierObject.replace(FILL_KEY, modifierFillObject);
    modifierObject.replace(FRAME_KEY, modifierFrameObject);

    militarySymbolObject.replace(MODIFIER_KEY, modifierObject);

    aObject.put(TYPE_KEY, TYPE);
    // The nested object is stored under the type name, which is exactly where readStyle looks for
    // it.
    aObject.replace(TYPE, militarySymbolObject);
  }

  private MilitarySymbolStyle readStyle(final JsonNode aObject) {
    final MilitarySymbolStyle style = new MilitarySymbolStyle();
    final JsonNode militarySymbolObject = aObject.get(TYPE);

    // Without the nested object there is nothing to decode, so decoding fails rather than
    // returning a default style.
    if (militarySymbolObject == null || militarySymbolObject.isNull()) {
      throw new IllegalArgumentException("Cannot decode military symbol represented by JSON object: " + aObject.toString());
    }

    style.setSymbolFillEnabled(getBoolean(militarySymbolObject, FILL_KEY, DEFAULT_FILL_ENABLED));
    style.setSymbolFrameEnabled(getBoolean(militarySymbolObject, FRAME_KEY, DEFAULT_FRAME_ENABLED));
    style.setSymbolIconEnabled(getBoolean(militarySymbolObject, ICON_KEY, DEFAULT_ICON_ENABLED));

    final JsonNode modifierObject = militarySymbolObject.get(MODIFIER_KEY);

    // When "modifier" is absent, the modifier settings keep whatever values the
    // MilitarySymbolStyle constructor gave them.
    if (modifierObject != null && !modifierObject.isNull()) {
      style.setModifiersEnabled(getBoolean(modifierObject, ENABLED_KEY, true));
      style.setModifierColor(getColor(modifierObject, COLOR_KEY, DEFAULT_MODIFIER_COLOR));

      final JsonNode modifierFillObject = modifierObject.get(FILL_KEY);
      if (modifierFillObject != null && !modifierFillObject.isNull()) {
        style.setModifierFillEnabled(getBoolean(modifierFillObject, ENABLED_KEY, DEFAULT_MODIFIER_FILL_ENABLED));
        style.setModifierFillColor(getColor(modifierFillObject, COLOR_KEY, DEFAULT_FILL_COLOR));
      }

      final JsonNode modifierFrameObject = modifierObject.get(FRAME_KEY);
      if (modifierFrameObject != null && !modifierFrameObject.isNull()) {
        // Frame enabled defaults to false here, matching the writer, which stores the flag only
        // when it is true.
        style.setModifierFrameEnabled(getBoolean(modifierFrameObject, ENABLED_KEY, false));
        style.setModifierFrameColor(getColor(modifierFrameObject, COLOR_KEY, DEFAULT_FRAME_COLOR));
      }

    }
    return style;
  }
}
