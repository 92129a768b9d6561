/*
 * Encodes and decodes the label and affiliation part of a SymbolStyleSettings, for styles applied
 * to E objects. toTree writes a "type" tag of "military-shape", a "modifier" object with nested
 * "fill" and "frame" children, and an "affiliation" object keyed by Affiliation constant names.
 * fromTree reads the same two sections back, falling back to StyleDefaults values. Icon, fill and
 * frame visibility, fill percentage and alternate color are neither written nor read, so a decoded
 * style keeps the values a new SymbolStyleSettings holds for them. Keys come from
 * MilitarySymbolJsonCodec and MilitaryIconJsonCodec, so these sections have the same layout as in
 * the icon codec.
 */
package com.luciad.lucy.addons.lvdb.military;

import static com.luciad.lucy.addons.lvdb.military.MilitaryIconJsonCodec.AFFILIATION_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.COLOR_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.ENABLED_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.FILL_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.FRAME_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.MODIFIER_KEY;
import static com.luciad.lucy.addons.lvdb.military.MilitarySymbolJsonCodec.TYPE_KEY;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.internal.lucy.addons.symbol.MilitarySymbolResolver;
import com.luciad.internal.lucy.addons.codec.AbstractStyleCodec;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.shape.ILcdPointList;

import java.awt.Color;

/**
 * An encoder/decoder for the symbol shape fields of style settings for military symbols.
 */
final class MilitaryShapeJsonCodec extends AbstractStyleCodec implements MilitarySymbolResolver {

  /**
   * Tag that lets checkTree tell this tree apart from the icon and symbol trees.
   */
  private static final String MILITARY_SHAPE_TYPE = "military-shape";

  @Override
  public boolean matches(Object aObject, Style aStyle) {
    // Counterpart of the icon codec, which takes ILcdPoint objects with the same style class.
    return aStyle instanceof SymbolStyleSettings && aObject instanceof E;
  }

  @Override
  protected boolean checkTree(JsonNode jsonNode) {
    JsonNode type = jsonNode.get(TYPE_KEY);
    // A tree without a "type" key is rejected with false, not an exception.
    return type != null && MILITARY_SHAPE_TYPE.equals(type.asText());
  }

  @Override
  protected JsonNode toTree(Style aStyle, JsonNodeFactory aJsonNodeFactory) {
    return encode(aStyle, aJsonNodeFactory);
  }

  private JsonNode encode(Style aStyle, JsonNodeFactory aJsonNodeFactory) {
    ObjectNode json = aJsonNodeFactory.objectNode();

    // do nothing when the style is null
    if (aStyle == null) {
      // A null style gives an empty object without the type tag, so checkTree would reject the
      // result.
      return json;
    }
    // The cast depends on matches having admitted only SymbolStyleSettings.
    writeShapeFields((SymbolStyleSettings) aStyle, json, aJsonNodeFactory);
    return json;
  }

  private void writeShapeFields(SymbolStyleSettings aStyle, ObjectNode aRootObject, JsonNodeFactory aNodeFactory) {
    // The tag is put first, and ObjectNode keeps insertion order, so it leads the serialized
    // object.
    aRootObject.put(TYPE_KEY, MILITARY_SHAPE_TYPE);
    writeModifiers(aStyle, aRootObject, aNodeFactory);
    writeAffiliations(aStyle, aRootObject, aNodeFactory);
  }

  private void writeModifiers(SymbolStyleSettings aStyle, ObjectNode aRootObject, JsonNodeFactory aNodeFactory) {
    //add modifier
    ObjectNode modifier = aNodeFactory.objectNode();
    // Each value is paired with the default that readModifiers uses for the same key.
    putBoolean(modifier, ENABLED_KEY, aStyle.isLabelEnabled(), StyleDefaults.DEFAULT_MODIFIER_ENABLED);
    putColor(modifier, COLOR_KEY, aStyle.getLabelColor(), StyleDefaults.DEFAULT_MODIFIER_COLOR);
    //add fill modifier (sub item of modifier)
    ObjectNode fill = aNodeFactory.objectNode();
    putBoolean(fill, ENABLED_KEY, aStyle.isLabelFilled(), StyleDefaults.DEFAULT_FILL_ENABLED);
    putColor(fill, COLOR_KEY, aStyle.getLabelFilledColor(), StyleDefaults.DEFAULT_FILL_COLOR);
    //add frame modifier (sub item of modifier)
    ObjectNode frame = aNodeFactory.objectNode();
    putBoolean(frame, ENABLED_KEY, aStyle.isLabelWithFrame(), StyleDefaults.DEFAULT_FRAME_ENABLED);
    putColor(frame, COLOR_KEY, aStyle.getFrameColor(), StyleDefaults.DEFAULT_FRAME_COLOR);
    modifier.replace(FILL_KEY, fill);
    modifier.replace(FRAME_KEY, frame);
    aRootObject.replace(MODIFIER_KEY, modifier);
  }

  private void writeAffiliations(SymbolStyleSettings aStyle, ObjectNode aRootObject, JsonNodeFactory aNodeFactory) {
    //add affiliation
    ObjectNode affiliation = aNodeFactory.objectNode();
    putBoolean(affiliation, AFFILIATION_KEY, aStyle.isAffiliationColorEnabled(), StyleDefaults.DEFAULT_AFFILIATION_ENABLED);
    // color for each affiliation defined
    for (Affiliation affiliationEnum : Affiliation.values()) {
      // Colors are taken by ordinal but keyed by name(), so both the enum order and the constant
      // names are part of the stored format.
      Color color = aStyle.getAffiliationColor(affiliationEnum.ordinal());
      Color defaultColor = StyleDefaults.getAffiliationColor(affiliationEnum);
      putColor(affiliation, affiliationEnum.name(), color, defaultColor);
    }
    aRootObject.replace(AFFILIATION_KEY, affiliation);
  }

  @Override
  protected Style fromTree(JsonNode aJsonTree) {
    // Fields not read below keep the values set by the SymbolStyleSettings constructor.
    SymbolStyleSettings symbolStyle = new SymbolStyleSettings();

    readModifiers(aJsonTree, symbolStyle);
    readAffiliations(aJsonTree, symbolStyle);

    return symbolStyle;
  }

  private void readModifiers(JsonNode aJsonTree, SymbolStyleSettings aSymbolStyle) {
    JsonNode modifier = aJsonTree.get(MODIFIER_KEY);
    // Without a "modifier" object, none of the label settings are touched, nested ones included.
    if (modifier == null || modifier.isNull()) {
      return;
    }
    aSymbolStyle.setLabelEnabled(getBoolean(modifier, ENABLED_KEY, StyleDefaults.DEFAULT_MODIFIER_ENABLED));
    aSymbolStyle.setLabelColor(getColor(modifier, COLOR_KEY, StyleDefaults.DEFAULT_MODIFIER_COLOR));

    JsonNode fill = modifier.get(FILL_KEY);
    // The fill and frame children are read independently; a missing one leaves its two fields as
    // constructed.
    if (fill != null && !fill.isNull()) {
      aSymbolStyle.setLabelFilled(getBoolean(fill, ENABLED_KEY, StyleDefaults.DEFAULT_FILL_ENABLED));
      aSymbolStyle.setLabelFilledColor(getColor(fill, COLOR_KEY, StyleDefaults.DEFAULT_FILL_COLOR));
    }
    JsonNode frame = modifier.get(FRAME_KEY);
    if (frame != null && !frame.isNull()) {
      aSymbolStyle.setLabelWithFrame(getBoolean(frame, ENABLED_KEY, StyleDefaults.DEFAULT_FRAME_ENABLED));
      aSymbolStyle.setFrameColor(getColor(frame, COLOR_KEY, StyleDefaults.DEFAULT_FRAME_COLOR));
    }
  }

  private void readAffiliations(JsonNode aJsonTree, SymbolStyleSettings aSymbolStyle) {
    JsonNode affiliation = aJsonTree.get(AFFILIATION_KEY);
    if (affiliation == null || affiliation.isNull()) {
      return;
    }

    // The flag sits under the same key as its parent object, as in {"affiliation": {"affiliation":
    // false}}.
    aSymbolStyle.setAffiliationColorEnabled(getBoolean(affiliation, AFFILIATION_KEY, StyleDefaults.DEFAULT_AFFILIATION_ENABLED));

    for (Affiliation affiliationEnum : Affiliation.values()) {
      Color defaultColor = StyleDefaults.getAffiliationColor(affiliationEnum);
      // An affiliation absent from the JSON receives its StyleDefaults color rather than keeping
      // the constructor's.
      Color color = getColor(affiliation, affiliationEnum.name(), defaultColor);
      aSymbolStyle.setAffiliationColor(affiliationEnum.ordinal(), color);
    }
  }
}
