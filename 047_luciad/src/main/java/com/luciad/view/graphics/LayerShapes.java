package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.model.BoundsUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Enumeration;

/**
 * Helper class that provides access to the shapes of layers displayed in a {@link GXYView}.
 */
class LayerShapes {

  /**
   * Retrieves the bounds of the selected objects of all layers in world coordinates.
   * @param v the view whose layers are used
   * @return the bounds of a shape that encloses the selection of all layers.
   */
  static public ILcdBounds unionLayerShapes(ILcdGXYView v) {
    // Stays null when no layer has a selection that can be transformed.
    ILcd2DEditableBounds b = null;
    for (Enumeration layers = v.layers(); layers.hasMoreElements();) {
      ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
      ILcdBounds shape = getLayerShape(layer, v);
      if (shape != null) {
        if (b == null) {
          b = new TLcdXYBounds(shape);
        } else {
          b.setTo2DUnion(shape);
        }
      }
    }
    return b;
  }

  /**
   * Retrieves the bounds of the selected objects of the given layer in world coordinates.
   * If there is no selection or the transformation fails, <code>null</code> is returned.
   *
   * @return the bounds of the selected objects of the layer.
   */
  static public ILcdBounds getLayerShape(ILcdGXYLayer layer, ILcdGXYView v) {
    try {
      ILcdBounds swBounds = getSelectedShape(layer);
      if (swBounds == null) {
        return null;
      } else {
        ILcd2DEditableBounds wcBounds = new TLcdXYBounds();
        // Converts the selected bounds to world coordinates. Any GXYException results in null.
        new DeltaGXYContext(v, layer).getTransformation().transformBounds(swBounds, wcBounds);
        return wcBounds;
      }
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  static public ILcdBounds getSelectedShape(ILcdGXYLayer layer) {
    return BoundsUtil.unionBounds(layer.selectedObjects(), null);
  }
}
