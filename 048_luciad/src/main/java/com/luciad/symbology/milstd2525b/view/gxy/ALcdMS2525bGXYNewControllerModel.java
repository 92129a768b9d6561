/*
 * Picks the target layer for new MIL-STD-2525b objects by scanning the view's layers from index 0
 * upward. The first match wins, so when several layers qualify, their order in the view decides
 * which one is used.
 */
package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Abstract new controller model for MIL-STD-2525(B) domain objects.
 * <p>
 * This controller model returns the first visible, editable GXY layer whose model has a
 * MIL-STD-2525(B) model descriptor.
 * </p>
 */
public abstract class ALcdMS2525bGXYNewControllerModel extends ALcdGXYNewControllerModel2 {

  /**
   * Only the view from the context is used; the graphics, mouse event and layer subset arguments
   * are ignored.
   */
  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aEvent, ILcdGXYLayerSubsetList aGXYLayerSubset, ILcdGXYContext aGXYContext) {
    ILcdGXYView view = aGXYContext.getGXYView();
    for (int i = 0; i < view.layerCount(); i++) {
      ILcdLayer layer = view.getLayer(i);
      // Editing support is tested before the editable flag, so isEditable is only queried on
      // layers that support editing.
      if (layer instanceof ILcdGXYLayer && layer.isVisible() && layer.isEditableSupported() && layer.isEditable()) {
        ILcdModel model = layer.getModel();
        // A layer without a model is skipped instead of failing.
        if (model != null) {
          ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
          if (modelDescriptor instanceof ILcdMS2525bModelDescriptor) {
            return (ILcdGXYLayer) layer;
          }
        }
      }
    }
    // Null when no layer qualifies, including when the view has no layers.
    return null;
  }
}
