package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * <p>Toggle action that ensures the labels of a GXYLayer are drawn when possible.</p>
 */
public class LabelingAction extends LabelToggleAction {

  /**
   * Creates a <code>LabelingAction</code> associated with the given layer container.
   * @param aLayerContainer A layer container associated with this action.
   */
  public LabelingAction(ILcdTreeLayered aLayerContainer) {
    super(aLayerContainer);
  }

  @Override
  protected boolean readLabeled(ILcdLayer aLayer) {
    // Reports whether the layer is labeled now; non-GXY layers
    // count as unlabeled.
    return aLayer instanceof ILcdGXYLayer && ((ILcdGXYLayer) aLayer).isLabeled();
  }

  @Override
  protected void writeLabeled(boolean aLabeled, ILcdLayer aSelectedLayer) {
    // Non-GXY layers are ignored.
    if (aSelectedLayer instanceof ILcdGXYLayer) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aSelectedLayer;
      gxyLayer.setLabeled(aLabeled);
    }
  }

  @Override
  protected boolean checkLabelable(ILcdLayer aSelectedLayer) {
    // Reports whether the layer supports labels; false for non-GXY layers.
    return aSelectedLayer instanceof ILcdGXYLayer && ((ILcdGXYLayer) aSelectedLayer).isLabeledSupported();
  }
}
