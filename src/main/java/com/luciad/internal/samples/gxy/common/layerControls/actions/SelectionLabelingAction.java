/*
 * A layer action that reads and writes whether TLcdGXYLayer instances label their selected
 * objects. The base class receives the layered view, the property name "selectionLabeled" and a
 * label icon. The overrides restrict it to GXY layers that support labels.
 */
package com.luciad.internal.samples.gxy.common.layerControls.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Toggles whether the layers label their selected objects. Only GXY layers that support labels
 * support it.
 */
public class SelectionLabelingAction extends AbstractLayerPropertyAction {

  public SelectionLabelingAction(ILcdLayered aLayered) {
    super(aLayered, "selectionLabeled", TLcdIconFactory.create(TLcdIconFactory.LABEL_ICON));
    setShortDescription("Toggle labels of selected objects");
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    // Support is judged by isLabeledSupported, the layer's general label support, not by a
    // selection-specific flag.
    return aLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) aLayer).isLabeledSupported();
  }

  /**
   * Casts to TLcdGXYLayer unchecked, so callers must pass only layers that supportsLayer accepted.
   */
  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    ((TLcdGXYLayer) aLayer).setSelectionLabeled(aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return ((TLcdGXYLayer) aLayer).isSelectionLabeled();
  }
}
