package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.util.ILcdStringTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * A symbol customizer which allows the user to choose from a list of strings.
 */
class StringListCustomizer extends ListValueCustomizer<String> {

  /**
   * Creates a populates the component.
   *
   * @param aFireModelChange   Determines whether the model will be notified of the change. Application models
   * @param aStringTranslator
   */
  public StringListCustomizer(boolean aFireModelChange, ILcdStringTranslator aStringTranslator) {
    super(aFireModelChange, aStringTranslator);
  }

  /**
   * Helper methods, not overrides. setValue and getValue below delegate to them.
   */
  protected void setValueOnSymbol(Object obj, String aValue) {
    SymbolUtil.setStringValue(obj, aValue);
  }

  protected String getValueFromSymbol(Object symbol) {
    return SymbolUtil.getStringValue(symbol);
  }

  @Override
  protected String getDisplayName(String aValue) {
    // The display name is the value itself, so the combo items equal the values.
    return aValue;
  }

  @Override
  public List<String> getPossibleValues(Object obj) {
    // A new list is built on each call, so the stored values are never the list returned by
    // SymbolUtil.
    return new ArrayList<String>(SymbolUtil.getPossibleStringValues(obj));
  }

  @Override
  protected String getValue(Object obj) {
    return getValueFromSymbol(obj);
  }

  @Override
  protected void setValue(Object obj, String aValue) {
    setValueOnSymbol(obj, aValue);
  }
}
