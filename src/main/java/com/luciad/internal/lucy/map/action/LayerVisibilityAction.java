/*
 * Toggle action that shows or hides the layers of its group through a LayerVisibilityHelper:
 * activating makes them visible and deactivating hides them. It counts as activatable while any
 * layer is visible, and it is enabled while the group has layers.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Toggles the visibility of the given map layers.
 *
 */
public class LayerVisibilityAction extends MapLayerButtonPanelAction {

  private LayerVisibilityHelper<ILcdGXYView, ILcdGXYLayer> layerVisibility;

  public LayerVisibilityAction(ILcdGXYView initialSource, ILcyLucyEnv env) {
    super("visible",
          initialSource,
          env);
    init();
  }

  private void init() {
    setName(TLcyLang.getString("Visible"));
    setShortDescription(TLcyLang.getString("Toggle visibility of layer(s)"));
    setHelpId("visibility");
    layerVisibility = new LayerVisibilityHelper<ILcdGXYView, ILcdGXYLayer>(this);
  }

  public LayerVisibilityAction(ILcyLucyEnv env) {
    super("visible", env);
    init();
  }

  @Override
  protected void applyActive(boolean active) {
    // Calls arriving before init has created the helper do nothing, and isActivatable then reports
    // false.
    if (layerVisibility != null) {
      layerVisibility.applyVisibility(active);
    }
  }

  @Override
  protected void onLayersChanged() {
    if (layerVisibility != null) {
      layerVisibility.updateEnabled();
    }
  }

  @Override
  protected boolean isActivatable() {
    return layerVisibility != null && layerVisibility.hasVisibleLayer();
  }

}
