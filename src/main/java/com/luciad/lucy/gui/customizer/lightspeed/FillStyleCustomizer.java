/*
 * Offers parameterized fill style panels, but only for a single style context. A lone object or
 * the sole element of a one-element array is handed to the base single-object check.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.ParameterizedFillStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing fill styles.
 */
final class FillStyleCustomizer extends StyleContextCustomizerPanelFactory {

  public FillStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ParameterizedFillStyleCustomizer.createCodec());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Arrays are unwrapped so that the single-object check sees the context itself. Empty arrays
    // or arrays with two or more elements, such as length 3, return false before the base is
    // asked. A null argument skips this block and goes straight to the base check.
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
    return new ParameterizedFillStyleCustomizer(TLcyLang.getString("Fill style"), getLucyEnv());
  }
}
