/*
 * Creates point cloud style panels for editing icon styles, using the codec of that same panel
 * class. The acceptance test lets through a single object, or an array only when it contains
 * exactly one element.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.PointCloudStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing an array of icon styles.
 */
final class IconStyleArrayCustomizer extends StyleContextCustomizerPanelFactory {

  public IconStyleArrayCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, PointCloudStyleCustomizer.createCodec());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // A one-element array is replaced by its only element before the base single-object test runs.
    // Any other length is refused here, so the base test is never reached for it; for example, an
    // empty array returns false at once.
    if (aObject != null && aObject.getClass().isArray()) {
      int length = ((Object[]) aObject).length;
      if (length != 1) {
        return false;
      }
      aObject = ((Object[]) aObject)[0];
    }
    return super.canCreateCustomizerPanelSingleObject(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new PointCloudStyleCustomizer(TLcyLang.getString("Icon style"), getLucyEnv());
  }
}
