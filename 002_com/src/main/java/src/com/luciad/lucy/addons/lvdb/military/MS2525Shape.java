/*
 * Adapts a military data object to the MS2525 symbol interfaces so an MS2525 painter can draw it.
 * applySettings loads a data object, style settings and shape into the instance, and the getters
 * then serve the symbol code, standard, attribute labels and values from that state. Attribute
 * indexes and labels both come from MilitarySymbologyModel, so they agree on the same key order.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.app6a.SymbologyUtil;
import com.luciad.internal.samples.symbology.common.SymbologyVersion;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;

final class MS2525Shape extends AbstractSymbolAdapter implements ILcdMS2525bShape, ILcdMS2525bStyled {
  /**
   * Created once per shape and refilled by applySettings rather than replaced, so getSymbolStyle
   * always returns the same object.
   */
  private MilitaryStyle style = new MilitaryStyle();

  public MS2525Shape() {
  }

  // ILcdMS2525bStyled interface

  public ILcdMS2525bStyle getSymbolStyle() {
    return style;
  }

  @Override
  public boolean isSupportedSymbology(ILcdDataObject aDataObject) {
    SymbologyVersion symbology = SymbologyUtil.getSymbology(aDataObject, MilitarySymbologyModel.SYMBOLOGY_KEY);
    // Only MS2525C and MS2525B count; any other version, or none, gives false.
    return (symbology == SymbologyVersion.MS2525C || symbology == SymbologyVersion.MS2525B);
  }

  @Override
  public void applySettings(ILcdDataObject aDataObject, SymbolStyleSettings aStyle, ILcdShape aShape) {
    // The superclass takes the data object first and clearCache runs only after both the data and
    // the style copy have been replaced.
    super.applySettings(aDataObject, aStyle, aShape);
    style.applySettings(aStyle);
    clearCache();
  }

  @Override
  protected String[] getAttributeKeys() {
    return MilitarySymbologyModel.getAttributeKeys();
  }

  // ILcdMS2525bShape implementation

  public double getWidth() {
    // A fixed width of 10.0, the same for every data object.
    return 10.0;
  }

  public String getSymbolName() {
    return getSymbolCode();
  }

  public ELcdMS2525Standard getStandard2() {
    // The cast holds only when the wrapped symbol carries an MS2525 standard.
    return (ELcdMS2525Standard) getSymbolObject().getStandard();
  }

  public int getAttributeCount() {
    return MilitarySymbologyModel.getAttributeKeys().length;
  }

  public String getAttributeLabel(int ii) {
    // ii must lie in 0 to getAttributeCount()-1; the key map is never changed, so each call sees
    // the same key order.
    return MilitarySymbologyModel.getDisplayName(MilitarySymbologyModel.getAttributeKeys()[ii]);
  }

  public String getAttributeKey(String aAttributeLabel) {
    String key = MilitarySymbologyModel.getKeyFromDisplayName(aAttributeLabel);
    // An unknown label yields an empty string, not null.
    return (key == null ? "" : key);
  }

  public String getAttributeText(String aKey) {
    // The argument is looked up as a display name, so "Quantity" resolves to QUANTITY, while the
    // raw key "QUANTITY" finds nothing and gives null.
    String key = MilitarySymbologyModel.getKeyFromDisplayName(aKey);
    return key == null ? null : super.getAttributeValue(key);
  }

  public String getAttributeText(int ii) {
    // Unlike the String overload, the index maps straight to a raw key with no display-name
    // lookup.
    return super.getAttributeValue(MilitarySymbologyModel.getAttributeKeys()[ii]);
  }
}
