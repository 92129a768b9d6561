/*
 * Switches label painting for layers of a tree-layered view. TreeLayerAction is given three hooks:
 * whether a layer's labeling can be toggled, whether it is labeled now, and how to set a new
 * value. Only ILcdGXYLayer layers take part; other layers read as false and ignore writes.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Action that activates label painting for selected layers.
 */
public class LayerLabelingAction extends TreeLayerAction {

  public LayerLabelingAction(ILcdTreeLayered aLayered) {
    super(aLayered);
  }

  @Override
  protected boolean readLabelToggleable(ILcdLayer aLayer) {
    return (aLayer instanceof ILcdGXYLayer) &&
        (((ILcdGXYLayer) aLayer).isLabeledSupported());
  }

  @Override
  protected void writeLabeled(boolean aNewValue, ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGXYLayer) {
      ((ILcdGXYLayer) aLayer).setLabeled(aNewValue);
    }
  }

  @Override
  protected boolean readLabeled(ILcdLayer aLayer) {
    return ((aLayer instanceof ILcdGXYLayer) &&
        (((ILcdGXYLayer) aLayer).isLabeled()));
  }

}
