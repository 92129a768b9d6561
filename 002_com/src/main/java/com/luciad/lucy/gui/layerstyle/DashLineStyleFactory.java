/*
 * Offers a LineStyleEditor for the keys that LineStyleEditor.createLineKeys defines, and only for
 * a single accepted object.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.labels.LineStyleEditor;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

final class DashLineStyleFactory extends DomainObjectWrapper {

  public DashLineStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, LineStyleEditor.createLineKeys());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // An array is unwrapped to its only element for the single-object check. An array of zero or
    // several elements returns false, while null and non-array input go straight to that check.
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
    return new LineStyleEditor(Language.getString("Line style"), getLucyEnv());
  }
}
