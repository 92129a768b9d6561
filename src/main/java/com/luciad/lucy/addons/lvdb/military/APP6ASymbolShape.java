/*
 * Presents a data object describing an APP-6 family symbol as an APP-6A shape with its own style.
 * setSymbol must be called first: it checks the symbology, copies points and modifier values in
 * the base class, points the style at the given MilitarySymbolStyle and clears the cache. Code,
 * standard and text modifiers are then read from the data object or the stored modifier values,
 * with MilitarySymbolProperties translating between symbol property names and APP-6A keys.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.app6a.TLinAPP6AFormatUtil;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;

/**
 * Exposes an APP-6A symbol, described by an ILcdDataObject, as an APP-6A shape with its own style.
 */
final class APP6ASymbolShape extends SymbolShapeBase implements ILcdAPP6AShape, ILcdAPP6AStyled {

  /**
   * Created once per shape; its delegate stays null until setSymbol runs.
   */
  private SymbolStyle style = new SymbolStyle();

  public APP6ASymbolShape() {
  }

  @Override
  public ILcdAPP6AStyle getAPP6AStyle() {
    return style;
  }

  @Override
  public boolean supports( ILcdDataObject aDataObject ) {
    // The base class lowercases the name, so "APP6B" matches as well; any name starting with
    // "tam105" is also accepted.
    String symbology = getSymbologyName( aDataObject );
    return symbology.equals( "app6" ) ||
           symbology.equals( "app6a" ) ||
           symbology.equals( "app6b" ) ||
           symbology.startsWith( "tam105" );
  }

  @Override
  public void setSymbol( ILcdDataObject aDataObject, MilitarySymbolStyle aStyle, ILcdShape aShape ) {
    super.setSymbol(aDataObject, aStyle, aShape);
    style.setDelegate(aStyle);
    // Runs after the new delegate is set, dropping anything cached for the previous symbol.
    clearCache();
  }

  @Override
  protected String[] getModifierProperties() {
    return MilitarySymbolProperties.getApp6aPropertyNames();
  }

  public double getWidth() {
    return 10.0d;
  }

  public String getAPP6ACode() {
    return getCode();
  }

  public ELcdAPP6Standard getAPP6Standard() {
    String symbology = getSymbologyName(getDataObject());
    return TLinAPP6AFormatUtil.retrieveSymbology( symbology );
  }

  public int getTextModifierCount() {
    return MilitarySymbolProperties.getApp6aPropertyNames().length;
  }

  public String getTextModifierKey( int aIndex ) {
    String[] symbolProperties = MilitarySymbolProperties.getApp6aPropertyNames();
    // Index i here matches index i in getTextModifierValue(int).
    return MilitarySymbolProperties.symbolToApp6aName( symbolProperties[ aIndex ] );
  }

  public String getTextModifierKeyDisplayName( String aTextModifierKey ) {
    String modifierProperty = MilitarySymbolProperties.app6aToSymbolName( aTextModifierKey );
    return modifierProperty == null ? "" : modifierProperty;
  }

  public String getTextModifierValue( String aTextModifierKey ) {
    String modifier = MilitarySymbolProperties.app6aToSymbolName( aTextModifierKey );
    return modifier == null ? null : super.getModifierValue(modifier);
  }

  public String getTextModifierValue(int aIndex) {
    String[] symbolProperties = MilitarySymbolProperties.getApp6aPropertyNames();
    return super.getModifierValue( symbolProperties[ aIndex ] );
  }

}
