package com.luciad.symbology.app6a.view.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Base controller model for creating APP6A objects in a GXY view.
 */
public abstract class ALcdAPP6AGXYNewControllerModel extends ALcdGXYNewControllerModel2 {

  /**
   * Returns the first visible, editable layer that contains APP6A objects.
   *
   * @param aGraphics         a graphics context
   * @param aMouseEvent       an incoming mouse event
   * @param aSelectedLayers   a list of layers to choose from
   * @param aGXYContext       a GXY context for the component
   * @return the first such layer, or <code>null</code> if there is none
   */
  public ILcdGXYLayer getGXYLayer( Graphics aGraphics,
                                   MouseEvent aMouseEvent,
                                   ILcdGXYLayerSubsetList aSelectedLayers,
                                   ILcdGXYContext aGXYContext ) {
    ILcdGXYView gxyView = aGXYContext.getGXYView();
    // Scans layers in view index order, starting at 0, and stops at the first match.
    for ( int i = 0; i < gxyView.layerCount(); i++ ) {
      ILcdLayer layer = gxyView.getLayer( i );
      // The layer must support editing and have it switched on. Visible but read-only layers are
      // skipped.
      if ( layer instanceof ILcdGXYLayer &&
           layer.isVisible() && layer.isEditableSupported() && layer.isEditable() ) {
        ILcdModel model = layer.getModel();
        // Layers without a model are skipped and never cause a NullPointerException here.
        if ( model != null ) {
          ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
          // Only models whose descriptor implements ILcdAPP6AModelDescriptor qualify. The layer's
          // other properties are not checked further.
          if ( modelDescriptor instanceof ILcdAPP6AModelDescriptor ) {
            return (ILcdGXYLayer) layer;
          }
        }
      }
    }
    // No visible, editable APP6A layer in the view.
    return null;
  }
}
