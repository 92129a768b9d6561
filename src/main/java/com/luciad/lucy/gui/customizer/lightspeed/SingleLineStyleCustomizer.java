/*
 * Offers parameterized line style panels for exactly one line style context. A plain object, or
 * the only element of a one-element array, is passed to the base single-object check.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.ParameterizedLineStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * An {@link ILcyCustomizer} for customizing a single {@link com.luciad.view.lightspeed.style.TLspLineStyle line style}.
 */
final class SingleLineStyleCustomizer extends StyleContextCustomizerPanelFactory {

  public SingleLineStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ParameterizedLineStyleCustomizer.createCodec());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // A one-element array is reduced to its element so the base check judges the context itself.
    // Any other array length, for example 0 or 2, is rejected here with false. Null is not
    // unwrapped and goes directly to the base check.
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
    return new ParameterizedLineStyleCustomizer(TLcyLang.getString("Line style"), getLucyEnv());
  }
}
