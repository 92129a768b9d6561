/*
 * Offers a label content panel only for layers whose model carries label styles. Acceptance works
 * on two levels: each single object must be a binding whose layer has a model with at least one
 * label style, and a multi-selection must also pass a shared model type test as a whole.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.gui.labels.LabelExpressionsPanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.g.c.b.l;
import com.luciad.view.lightspeed.layer.ILspLayer;

class LabelStyleFactory extends DomainObjectWrapper {

  LabelStyleFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, LabelExpressionsPanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new LabelExpressionsPanel(Language.getString("Label content"), getLucyEnv());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    if (super.canCreateCustomizerPanel(aObject)) {
      // A multi-selection needs an extra check on the selected objects as a whole
      if (aObject.getClass().isArray()) {
        return ContextMenus.hasSharedModelTypes((Object[]) aObject, l.class);
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    // A null layer, a null model or zero label styles all give false. The StyleLayerBinding cast
    // throws if the base check accepts an object of another type.
    if (super.canCreateCustomizerPanelSingleObject(aObject)) {
      ILspLayer styledLayer = ((StyleLayerBinding) aObject).getLayer();
      return styledLayer != null && styledLayer.getModel() != null && LabelStyles.getLabelStyles(styledLayer.getModel()).length > 0;
    }
    return false;
  }
}
