/*
 * Converts a MilitarySymbolStyle for point-list objects to and from a JSON object tagged with type
 * "military-shape". It follows the same path as MilitaryIconStyleCodec but writes and reads only
 * the type, the modifier block and the affiliation block. The symbol icon, fill and frame flags,
 * the fill percentage and the alternate fill color are not written, and fromNode leaves them at
 * the values MilitarySymbolStyle sets in its constructor. The affiliation block is read back
 * through MilitaryIconStyleCodec.AFFILIATION_KEY, whose value matches the literal used when
 * writing.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.lvdb.MilitarySymbolCodec;
import com.luciad.internal.lucy.addons.lvdb.json.JsonStyleCodec;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.shape.ILcdPointList;

import java.awt.Color;

final class MilitaryShapeStyleCodec extends JsonStyleCodec implements MilitarySymbolCodec {

  private static final String TYPE = "military-shape";

  @Override
  public boolean isStyleApplicable(Object aDomainObject, Style aStyle) {
    // Shape styles apply only to point lists; ILcdPoint objects are matched by
    // MilitaryIconStyleCodec.
    return (aStyle instanceof MilitarySymbolStyle)
           && (aDomainObject instanceof ILcdPointList);
  }

  @Override
  protected boolean isValid(JsonNode aJsonNode) {
    JsonNode typeNode = aJsonNode.get("type");
    // Only a node whose type text equals "military-shape" is accepted, so icon JSON is not read by
    // this codec.
    return typeNode != null && TYPE.equals(typeNode.asText());
  }

  @Override
  protected JsonNode toNode(Style aStyle, JsonNodeFactory aNodeFactory) {
    return createNode(aStyle, aNodeFactory);
  }

  private JsonNode createNode(Style aStyle, JsonNodeFactory aFactory) {
    ObjectNode object = aFactory.objectNode();
    // A null style gives an empty object without a type field.
    if (aStyle == null) {
      return object;
    }

    // Relies on the style being a MilitarySymbolStyle; any other Style raises ClassCastException.
    MilitarySymbolStyle style = (MilitarySymbolStyle) aStyle;

    writeStyle(style, object, aFactory);

    return object;
  }

  private void writeStyle(MilitarySymbolStyle aStyle, ObjectNode aObject, JsonNodeFactory aFactory) {
    aObject.put("type", TYPE);

    writeModifiers(aStyle, aObject, aFactory);
    writeAffiliations(aStyle, aObject, aFactory);
  }

  /**
   * Uses the same nested layout and defaults as the icon codec, so modifier JSON has the same
   * shape in both.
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

    // The literal "affiliation" equals MilitaryIconStyleCodec.AFFILIATION_KEY, which
    // readAffiliations uses, so both must change together.
    putBoolean(affiliations, "affiliation", aStyle.isAffiliationColorEnabled(), true);

    // Keys are the enum constant names, and each color comes from the style's table at that
    // constant's ordinal.
    for (Affiliation value : Affiliation.values()) {
      Color color = aStyle.getAffiliationColor(value.ordinal());
      Color defaultColor = AffiliationColors.colorFor(value);
      putColor(affiliations, value.name(), color, defaultColor);
    }

    aObject.replace("affiliation", affiliations);
  }

  @Override
  protected Style fromNode(JsonNode aJsonNode) {
    // No top-level symbol settings are read, so the new style keeps icon, fill and frame enabled,
    // percentage 1.0 and the transparent alternate color.
    MilitarySymbolStyle style = new MilitarySymbolStyle();
    readModifiers(aJsonNode, style);
    readAffiliations(aJsonNode, style);

    return style;
  }

  private void readModifiers(JsonNode aNode, MilitarySymbolStyle aStyle) {
    // Read the modifier |-fill/frame specifications if present
    JsonNode modifier = aNode.get("modifier");
    // An absent or JSON-null modifier block leaves the constructor values, and the fill and frame
    // sub-blocks are each optional on their own.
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
    JsonNode affiliation = aNode.get(MilitaryIconStyleCodec.AFFILIATION_KEY);
    // Without an affiliation block, the flag and the color table keep the values set by the
    // constructor through AffiliationColors.createColorTable.
    if (affiliation != null && !affiliation.isNull()) {
      aStyle.setAffiliationColorEnabled(getBoolean(affiliation, MilitaryIconStyleCodec.AFFILIATION_KEY, true));

      for (Affiliation value : Affiliation.values()) {
        Color defaultColor = AffiliationColors.colorFor(value);
        // For each affiliation, a missing key falls back to AffiliationColors.colorFor.
        Color finalColor = getColor(affiliation, value.name(), defaultColor);
        aStyle.setAffiliationColor(value.ordinal(), finalColor);
      }
    }
  }
}
