/*
 * Offers a FillStyleEditor for the keys that FillStyleEditor.createFillKeys defines, and only for
 * a single accepted object.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.labels.FillStyleEditor;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

final class ShapeFillStyleFactory extends DomainObjectWrapper {

  public ShapeFillStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, FillStyleEditor.createFillKeys());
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
    return new FillStyleEditor(Language.getString("Fill style"), getLucyEnv());
  }
}
