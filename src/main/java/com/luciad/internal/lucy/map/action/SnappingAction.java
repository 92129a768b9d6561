/*
 * Switches snapping for the selected map layers. A layer filter that accepts only ILcySnappable
 * objects is registered with the base class. applyActive sets the snapping flag on each selected
 * snappable layer. The action counts as active only when the selection is not empty and no
 * snappable layer has snapping off. The action is enabled whenever getLayers() is not empty.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

/**
 * Action that enables edit beans of the selected layers to be snapped to
 * other objects of that layer.
 */
public class SnappingAction extends MapLayerButtonPanelAction {

  public SnappingAction(ILcdGXYView aGXYView, ILcyLucyEnv aLucyEnv) {
    super("snappingOn", aGXYView, aLucyEnv);
    init();
  }

  public SnappingAction(ILcyLucyEnv aLucyEnv) {
    super("snappingOn", aLucyEnv);
    init();
  }

  private void init() {
    setShortDescription(TLcyLang.getString("Snap to objects of this layer"));
    setHelpId("snap");
    setIcon(new TLcdImageIcon("images/snapping_16.gif"));

    //Add a layer filter to the action that only accepts snappable layers.
    addLayerFilter(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return (aObject instanceof ILcySnappable);
      }
    });
  }



  @Override
  protected void applyActive(boolean aActive) {
    List<ILcdGXYLayer> layers = getLayers();

    for (ILcdGXYLayer selected_layer : layers) {
      if (selected_layer instanceof ILcySnappable) {
        ILcySnappable snappable = (ILcySnappable) selected_layer;
        // Every selected snappable layer gets the same value, so a mixed selection becomes
        // uniform.
        snappable.setSnappingOn(aActive);
      }
    }
  }

  @Override
  protected void onLayersChanged() {
    setEnabled(!getLayers().isEmpty());
  }

  @Override
  protected boolean isActivatable() {
    List<ILcdGXYLayer> layers = getLayers();

    for (ILcdGXYLayer selected_layer : layers) {
      if (selected_layer instanceof ILcySnappable) {
        ILcySnappable snappable = (ILcySnappable) selected_layer;
        // One layer with snapping off makes the whole selection inactive; for example, two layers
        // with snapping on and off give false.
        if (!snappable.isSnappingOn()) {
          return false;
        }
      }
    }
    // Reached only when no snappable layer has snapping off; an empty selection gives false, so
    // nothing selected reads as inactive.
    return (!layers.isEmpty());
  }


}
