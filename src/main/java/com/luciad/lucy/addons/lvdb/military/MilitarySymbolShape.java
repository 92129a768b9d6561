/*
 * Represents a MIL-STD-2525 symbol whose code, symbology and text modifiers come from a data
 * object, drawn with a MilitaryStyleAdapter the shape owns. setSymbol hands the data to the base
 * class and the style to the adapter, then clears the cache. Text modifiers are exposed by index
 * through the property list from MilitarySymbolProperties, and by MS2525b key through its name
 * mapping.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.milstd2525b.TLinMS2525bFormatUtil;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;

/**
 * MIL-STD-2525 shape whose code, symbology and text modifiers are read from a data object.
 */
final class MilitarySymbolShape extends SymbolShapeBase implements ILcdMS2525bShape, ILcdMS2525bStyled {

  /**
   * Created once and kept for the shape's lifetime; each setSymbol swaps the style it wraps.
   */
  private final MilitaryStyleAdapter style;

  /**
   * Creates a new MilitarySymbolShape.
   */
  public MilitarySymbolShape() {
    style = new MilitaryStyleAdapter();
  }

  @Override
  public ILcdMS2525bStyle getMS2525bStyle() {
    return style;
  }

  @Override
  public boolean supports(ILcdDataObject aDataObject) {
    String symbology = getSymbologyName(aDataObject);
    // Only the exact names ms2525, ms2525b and ms2525c are supported, and the match is
    // case-sensitive.
    return symbology.equals("ms2525") || symbology.equals("ms2525b") || symbology.equals("ms2525c");
  }

  @Override
  public void setSymbol(ILcdDataObject aDataObject, MilitarySymbolStyle aStyle, ILcdShape aShape) {
    super.setSymbol(aDataObject, aStyle, aShape);
    // Runs after the base update, so a null style throws from setStyle only after the data object
    // has been applied. clearCache comes last so that cached results reflect both updates.
    style.setStyle(aStyle);
    clearCache();
  }

  @Override
  protected String[] getModifierProperties() {
    return MilitarySymbolProperties.getMs2525bPropertyNames();
  }

  public double getWidth() {
    return 10.0;
  }

  @Override
  public String getMS2525Code() {
    return getCode();
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    String symbology = getSymbologyName(getDataObject());
    return TLinMS2525bFormatUtil.retrieveSymbology(symbology);
  }

  @Override
  public int getTextModifierCount() {
    return MilitarySymbolProperties.getMs2525bPropertyNames().length;
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    String[] symbolProperties = MilitarySymbolProperties.getMs2525bPropertyNames();
    // The index selects from the property-name list and is then mapped to its MS2525b key; an
    // index outside the list throws ArrayIndexOutOfBoundsException.
    return MilitarySymbolProperties.symbolToMs2525bName(symbolProperties[aIndex]);
  }

  public String getTextModifierKeyDisplayName(String aTextModifierKey) {
    String modifierProperty = MilitarySymbolProperties.ms2525bToSymbolName(aTextModifierKey);
    // Unknown keys give an empty string rather than null.
    return modifierProperty == null ? "" : modifierProperty;
  }

  @Override
  public String getTextModifierValue(String aTextModifierKey) {
    String modifier = MilitarySymbolProperties.ms2525bToSymbolName(aTextModifierKey);
    // Unknown keys give null instead of a lookup.
    return modifier == null ? null : super.getModifierValue(modifier);
  }

  @Override
  public String getTextModifierValue(int aIndex) {
    String[] symbolProperties = MilitarySymbolProperties.getMs2525bPropertyNames();
    // Uses the property name at the index directly, with no key translation.
    return super.getModifierValue(symbolProperties[aIndex]);
  }
}
