/*
 * Offers an IconStyleEditor built with the flag true, which matches icon keys made with the same
 * flag, and only for a single accepted object.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.labels.IconStyleEditor;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

final class ShadedIconStyleFactory extends DomainObjectWrapper {

  public ShadedIconStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, IconStyleEditor.createIconKeys(true));
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Only a one-element array is unwrapped for the single-object check. Empty or larger arrays
    // return false, and any other input is checked as it is.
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
    return new IconStyleEditor(Language.getString("Icon style"), getLucyEnv(), true);
  }
}
