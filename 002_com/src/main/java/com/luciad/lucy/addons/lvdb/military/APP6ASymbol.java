/*
 * Adapts a data object whose "symbology" value is one of the two constants accepted by isSupported
 * into an APP6A shape with its own style, relying on BaseShape for points, attributes and cache.
 * Call initialize before reading the code, standard or attributes, because those read the stored
 * data object; initialize also hands the settings to the style and clears the cache. Every
 * attribute lookup, by index or by alternate name, goes through the key list from
 * SymbolTextModifiers.getAlternateAttributeKeys, so index i here matches the i-th key stored by
 * BaseShape.updateAttributes.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;

final class APP6ASymbol extends BaseShape implements ILcdAPP6AShape, ILcdAPP6AStyled {

  /**
   * Created once per symbol; initialize replaces only its settings, so the same style object is
   * kept across re-initializations.
   */
  private SymbolStyle style = new SymbolStyle();

  public APP6ASymbol() {
  }

  public ILcdAPP6AStyle getStyle() {
    return style;
  }

  @Override
  public boolean isSupported(ILcdDataObject aDataObject) {
    final com.luciad.internal.samples.symbology.common.b symbology =
        com.luciad.internal.lucy.addons.app6a.j.i(aDataObject, "symbology");
    return (symbology == com.luciad.internal.samples.symbology.common.b.vfB
            || symbology == com.luciad.internal.samples.symbology.common.b.vfA);
  }

  @Override
  public void initialize(ILcdDataObject aDataObject, SymbolStyleSettings aSettings, ILcdShape aShape) {
    super.initialize(aDataObject, aSettings, aShape);
    style.setSettings(aSettings);
    // Cached objects were derived from the previous data object and settings, so they are dropped
    // after both have changed.
    clearCache();
  }

  @Override
  protected String[] getAttributeKeys() {
    return SymbolTextModifiers.getAlternateAttributeKeys();
  }

  public double getWidth() {
    return 10.0;
  }

  public String getSymbolCode() {
    return getCode();
  }

  public ELcdAPP6Standard getStandard() {
    return (ELcdAPP6Standard) getSymbology().getStandard();
  }

  public int getAttributeCount() {
    return SymbolTextModifiers.getAlternateAttributeKeys().length;
  }

  public String getAttributeDisplayName(int aIndex) {
    // aIndex must be below getAttributeCount, else the array access throws
    // ArrayIndexOutOfBoundsException.
    return SymbolTextModifiers.getAlternateDisplayName(SymbolTextModifiers.getAlternateAttributeKeys()[aIndex]);
  }

  public String getAttributeKey(String aAttributeAlternateCode) {
    final String key = SymbolTextModifiers.getKeyFromAlternateName(aAttributeAlternateCode);
    // An alternate name with no key gives an empty string here, while getAttributeValue gives null
    // for the same case.
    return (key == null) ? "" : key;
  }

  public String getAttributeValue(String aAlternateName) {
    final String key = SymbolTextModifiers.getKeyFromAlternateName(aAlternateName);
    return (key == null) ? null : super.getAttribute(key);
  }

  public String getAttributeValue(int aAttributeIndex) {
    return super.getAttribute(SymbolTextModifiers.getAlternateAttributeKeys()[aAttributeIndex]);
  }

}
