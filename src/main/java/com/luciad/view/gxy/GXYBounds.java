/*
 * Computes world-coordinate bounds of the current selection. getViewWorldBounds walks the view's
 * layers and calls getLayerWorldBounds for each. That method takes the model-space union built by
 * getSelectedModelBounds and converts it to world space through a TLcdGXYContext made for that
 * view and layer. A null result at any level means no bounds: either no bounded object is
 * selected, or the conversion threw TLcdNoBoundsException.
 */
package com.luciad.view.gxy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Enumeration;

class GXYBounds {

  public static ILcdBounds getViewWorldBounds(ILcdGXYView aGXYView) {
    TLcdXYBounds world_bounds = null;
    Enumeration enumeration = aGXYView.layers();
    while (enumeration.hasMoreElements()) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) enumeration.nextElement();
      ILcdBounds selection_world_bounds = getLayerWorldBounds(gxy_layer, aGXYView);
      if (selection_world_bounds != null) {
        // The first non-null layer result seeds a new accumulator and later ones widen it; world x
        // ranges 0..10 and 5..20 give 0..20, and if every layer yields null the method returns
        // null.
        if (world_bounds == null) {
          world_bounds = new TLcdXYBounds(selection_world_bounds);
        } else {
          world_bounds.setTo2DUnion(selection_world_bounds);
        }
      }
    }
    return world_bounds;
  }

  public static ILcdBounds getLayerWorldBounds(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    try {
      ILcdBounds model_bounds = getSelectedModelBounds(aGXYLayer);
      if (model_bounds == null) return null;
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      TLcdGXYContext context = new TLcdGXYContext(aGXYView, aGXYLayer);
      context.getModelXYWorldTransformation().modelBounds2worldSFCT(model_bounds, world_bounds);
      return world_bounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  public static ILcdBounds getSelectedModelBounds(ILcdGXYLayer aGXYLayer) {
    ILcd2DEditableBounds bounds = null;
    Enumeration enumeration = aGXYLayer.selectedObjects();
    while (enumeration.hasMoreElements()) {
      Object object = enumeration.nextElement();
      // Selected objects that are not ILcdBounded are skipped; the first bounded one seeds an
      // editable 2D accumulator.
      if (object instanceof ILcdBounded) {
        ILcdBounded bounded = (ILcdBounded) object;
        if (bounds == null) {
          bounds = bounded.getBounds().cloneAs2DEditableBounds();
        } else {
          bounds.setTo2DUnion(bounded.getBounds());
        }
      }
    }
    return bounds;
  }
}
