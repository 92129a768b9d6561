/*
 * Offers a SymbolStylePanel, titled "Icon style", for the options that panel defines, and only for
 * a single accepted object.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.SymbolStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

final class SymbolStyleFactory extends DomainObjectWrapper {

  public SymbolStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, SymbolStylePanel.createOptions());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Only a one-element array is unwrapped for the single-object check. Empty or larger arrays
    // return false, and null or non-array input is checked as it is.
    if (aObject != null && aObject.getClass().isArray()) {
      if (((Object[]) aObject).length != 1) {
        return false;
      }
      aObject = ((Object[]) aObject)[0];
    }
    return super.canCreateCustomizerPanelSingleObject(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new SymbolStylePanel(Language.getString("Icon style"), getLucyEnv());
  }
}
