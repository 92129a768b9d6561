/*
 * Toggle action that shows and sets whether the panel's layers are visible, handing all layer work
 * to a LayerVisibilityHelper created in init. Both constructors end in init, which also sets the
 * name, description and help id.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.internal.lucy.map.action.LayerVisibilityHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class VisibilityAction extends AbstractLayerPanelAction {

  private LayerVisibilityHelper<ILspView, ILspLayer> visibilityHelper;

  public VisibilityAction(ILspView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, "visible", aLucyEnv);
    init();
  }

  public VisibilityAction(ILcyLucyEnv aLucyEnv) {
    super("visible", aLucyEnv);
    init();
  }

  private void init() {
    setName(TLcyLang.getString("Visible"));
    setShortDescription(TLcyLang.getString("Toggle visibility of layer(s)"));
    setHelpId("visibility");
    visibilityHelper = new LayerVisibilityHelper<ILspView, ILspLayer>(this);
  }

  @Override
  protected void applyActive(boolean aActive) {
    // visibilityHelper is null until init has run, so these callbacks do nothing before then and
    // isActivatable reports false.
    if (visibilityHelper != null) {
      visibilityHelper.applyVisibility(aActive);
    }
  }

  @Override
  protected void onLayersChanged() {
    if (visibilityHelper != null) {
      visibilityHelper.updateEnabled();
    }
  }

  @Override
  protected boolean isActivatable() {
    return visibilityHelper != null && visibilityHelper.hasVisibleLayer();
  }
}
