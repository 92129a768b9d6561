/*
 * Offers a PictureStylePanel, titled "Icon style", for accepted objects. Each single binding is
 * further filtered on the icon of the object that its styler's dhQ returns.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.PictureStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.k.L;

class PictureStyleFactory extends DomainObjectWrapper {

  PictureStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, PictureStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new PictureStylePanel(Language.getString("Icon style"), getLucyEnv());
  }

  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    if (super.canCreateCustomizerPanelSingleObject(aObject)) {
      // After the base check, the object is cast to StyleLayerBinding and the dhQ result to L, and
      // either cast throws on another type. The answer is true only when the icon is an az.
      L s = (L) ((StyleLayerBinding) aObject).getStyler().dhQ();
      return s.getIcon() instanceof az;
    }
    return false;
  }
}
