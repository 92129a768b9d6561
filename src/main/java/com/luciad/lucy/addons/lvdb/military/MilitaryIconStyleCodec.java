/*
 * Converts a MilitarySymbolStyle for point objects to and from a JSON object tagged with type
 * "military-icon". Writing runs toNode, then createNode, then writeStyle. writeStyle fills in the
 * symbol flags, fill percentage and alternate color, then calls writeModifiers and
 * writeAffiliations. Reading runs fromNode, which starts from a new style, overwrites its fields
 * from the node, and then calls readModifiers and readAffiliations. Each put and get pair for a
 * key is given the same default, and those defaults equal the values MilitarySymbolStyle sets in
 * its constructor, so writing and reading stay in step.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec;
import com.luciad.internal.lucy.addons.lvdb.json.JsonStyleCodec;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.shape.ILcdPoint;

import java.awt.Color;

final class MilitaryIconStyleCodec extends JsonStyleCodec implements MilitarySymbolCodec {

  private static final String TYPE = "military-icon";

  private static final String ALTERNATE_KEY = "alternate";
  private static final String PERCENTAGE_KEY = "percentage";

  /**
   * Package-visible because MilitaryShapeStyleCodec reads its affiliation block through this
   * constant. The same string names both the nested object and the enabled flag inside it, as in
   * {"affiliation": {"affiliation": true, "<constant name>": color, ...}}.
   */
  final static String AFFILIATION_KEY = "affiliation";

  @Override
  public boolean isStyleApplicable(Object aDomainObject, Style aStyle) {
    // Icon styles apply only to point objects, while MilitaryShapeStyleCodec takes the same style
    // class on point lists.
    return (aStyle instanceof MilitarySymbolStyle)
           && (aDomainObject instanceof ILcdPoint);
  }

  @Override
  protected boolean isValid(JsonNode aJsonNode) {
    JsonNode typeNode = aJsonNode.get("type");
    // The text form of the field is compared, so a node with no type field or with any other type
    // is rejected.
    return typeNode != null && TYPE.equals(typeNode.asText());
  }

  @Override
  protected JsonNode toNode(Style aStyle, JsonNodeFactory aNodeFactory) {
    return createNode(aStyle, aNodeFactory);
  }

  private JsonNode createNode(Style aStyle, JsonNodeFactory aFactory) {
    ObjectNode object = aFactory.objectNode();
    // A null style produces an empty object with no type field.
    if (aStyle == null) {
      return object;
    }

    // The cast assumes a MilitarySymbolStyle, as isStyleApplicable requires; any other Style
    // raises ClassCastException here.
    MilitarySymbolStyle style = (MilitarySymbolStyle) aStyle;

    writeStyle(style, object, aFactory);

    return object;
  }

  private void writeStyle(MilitarySymbolStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    aObject.put("type", TYPE);
    putBoolean(aObject, "icon", aStyle.isSymbolIconEnabled(), true);
    putBoolean(aObject, "fill", aStyle.isSymbolFillEnabled(), true);
    putBoolean(aObject, "frame", aStyle.isSymbolFrameEnabled(), true);

    putFloat(aObject, PERCENTAGE_KEY, aStyle.getFillPercentage(), 1.0f);
    putColor(aObject, ALTERNATE_KEY, aStyle.getAlternateFillColor(), AffiliationColors.TRANSPARENT_COLOR);

    writeModifiers(aStyle, aObject, aFactory);
    writeAffiliations(aStyle, aObject, aFactory);
  }

  /**
   * Builds {"modifier": {"enabled", "color", "fill": {"enabled", "color"}, "frame": {"enabled",
   * "color"}}}, and readModifiers reads exactly these nested keys back.
   */
  private void writeModifiers(MilitarySymbolStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    ObjectNode modifiers = aFactory.objectNode();
    putBoolean(modifiers, "enabled", aStyle.isModifiersEnabled(), false);
    putColor(modifiers, "color", aStyle.getModifierColor(), AffiliationColors.WHITE_COLOR);

    ObjectNode modifierFill = aFactory.objectNode();
    putBoolean(modifierFill, "enabled", aStyle.isModifierFillEnabled(), false);
    putColor(modifierFill, "color", aStyle.getModifierFillColor(), AffiliationColors.BLUE_COLOR);

    ObjectNode modifierFrame = aFactory.objectNode();
    putBoolean(modifierFrame, "enabled", aStyle.isModifierFrameEnabled(), false);
    putColor(modifierFrame, "color", aStyle.getModifierFrameColor(), AffiliationColors.BLUE_FILL_COLOR);

    modifiers.replace("fill", modifierFill);
    modifiers.replace("frame", modifierFrame);

    aObject.replace("modifier", modifiers);
  }

  private void writeAffiliations(MilitarySymbolStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    ObjectNode affiliations = aFactory.objectNode();

    putBoolean(affiliations, AFFILIATION_KEY, aStyle.isAffiliationColorEnabled(), true);

    // Writes one entry per Affiliation constant, keyed by its name, with the color taken from the
    // style's table at its ordinal, so the table must be indexed in enum order. Renaming a
    // constant changes its JSON key.
    for (Affiliation value : Affiliation.values()) {
      Color color = aStyle.getAffiliationColor(value.ordinal());
      Color defaultColor = AffiliationColors.colorFor(value);
      putColor(affiliations, value.name(), color, defaultColor);
    }

    aObject.replace(AFFILIATION_KEY, affiliations);
  }

  @Override
  protected Style fromNode(JsonNode aJsonNode) {
    // The style starts at its constructor values, and every getter below is given those same
    // values as defaults.
    MilitarySymbolStyle style = new MilitarySymbolStyle();

    style.setSymbolIconEnabled(getBoolean(aJsonNode, "icon", true));
    style.setSymbolFillEnabled(getBoolean(aJsonNode, "fill", true));
    style.setSymbolFrameEnabled(getBoolean(aJsonNode, "frame", true));

    style.setFillPercentage(getFloat(aJsonNode, PERCENTAGE_KEY, 1.0f));
    style.setAlternateFillColor(getColor(aJsonNode, ALTERNATE_KEY, AffiliationColors.TRANSPARENT_COLOR));


    readModifiers(aJsonNode, style);
    readAffiliations(aJsonNode, style);

    return style;
  }

  private void readModifiers(JsonNode aNode, MilitarySymbolStyle aStyle) {
    // Read the modifier |-fill/frame specifications if present
    JsonNode modifier = aNode.get("modifier");
    // If the modifier block is absent or JSON null, every modifier setting keeps its constructor
    // value; the fill and frame sub-blocks are checked the same way, each on its own.
    if (modifier != null && !modifier.isNull()) {
      aStyle.setModifiersEnabled(getBoolean(modifier, "enabled", false));
      aStyle.setModifierColor(getColor(modifier, "color", AffiliationColors.WHITE_COLOR));

      JsonNode modifierFill = modifier.get("fill");
      if (modifierFill != null && !modifierFill.isNull()) {
        aStyle.setModifierFillEnabled(getBoolean(modifierFill, "enabled", false));
        aStyle.setModifierFillColor(getColor(modifierFill, "color", AffiliationColors.BLUE_COLOR));
      }

      JsonNode modifierFrame = modifier.get("frame");
      if (modifierFrame != null && !modifierFrame.isNull()) {
        aStyle.setModifierFrameEnabled(getBoolean(modifierFrame, "enabled", false));
        aStyle.setModifierFrameColor(getColor(modifierFrame, "color", AffiliationColors.BLUE_FILL_COLOR));
      }
    }
  }

  private void readAffiliations(JsonNode aNode, MilitarySymbolStyle aStyle) {
    JsonNode affiliation = aNode.get(AFFILIATION_KEY);
    if (affiliation != null && !affiliation.isNull()) {
      // Runs only when the block exists; otherwise the enabled flag and the whole color table keep
      // their constructor values.
      aStyle.setAffiliationColorEnabled(getBoolean(affiliation, AFFILIATION_KEY, true));

      for (Affiliation value : Affiliation.values()) {
        Color defaultColor = AffiliationColors.colorFor(value);
        // A missing entry for one affiliation falls back to AffiliationColors.colorFor(value), the
        // same default the writer passes.
        Color finalColor = getColor(affiliation, value.name(), defaultColor);
        aStyle.setAffiliationColor(value.ordinal(), finalColor);
      }
    }
  }
}
