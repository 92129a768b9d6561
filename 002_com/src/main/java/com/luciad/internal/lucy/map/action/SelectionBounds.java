/*
 * Computes one bounding box, in the view's world coordinates, that covers every selected object on
 * a GXY layer. A first pass unions each object's bounds per layer in that layer's model reference.
 * A second pass converts each layer box to world and unions the results. The result is null when
 * nothing qualifies or every conversion fails.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.BoundsExtractor;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SelectionBounds {

  /**
   * Computes the union of the bounds of all selected objects, in the provided view's reference.
   */
  public static ILcd2DEditableBounds computeSelectionBounds(ILcdGXYView gxyView, List<? extends TLcdDomainObjectContext> selection) {
    Map<ILcdGXYLayer, ILcdBounds> layerToBoundsMap = new Hashtable<>();
    // collect bounds per GXYLayer
    for (DomainObjectContext selected : selection) {
      if (selected.getLayer() instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) selected.getLayer();
        ILcdBounds domainObjectBounds = BoundsExtractor.fromDomainObject(selected.getDomainObject());
        if (domainObjectBounds != null) {
          ILcd2DEditableBounds layerBounds = (ILcd2DEditableBounds) layerToBoundsMap.get(layer);
          if (layerBounds != null) {
            layerBounds.setTo2DUnion(domainObjectBounds);
          } else {
            // Stored as a clone so that later unions never change the domain object's own bounds.
            layerToBoundsMap.put(layer, domainObjectBounds.cloneAs2DEditableBounds());
          }
        }
      }
    }
    // convert every intermediate result to the view's reference, and union these results
    ILcd2DEditableBounds result = null;
    for (ILcdGXYLayer layer : layerToBoundsMap.keySet()) {
      ILcdBounds bounds = layerToBoundsMap.get(layer);
      if (bounds != null) {
        try {
          // Each layer gets its own context because each layer model can have a different
          // reference.
          GXYContext transformer = new GXYContext(gxyView, layer);
          TLcdXYBounds viewBounds = new TLcdXYBounds();
          transformer.getModelWorldTransformation().modelToWorldBounds(bounds, viewBounds);
          if (result == null) {
            // The first converted box seeds the result and later ones are unioned in; for example,
            // [0,10]x[0,10] and [5,20]x[-5,5] give [0,20]x[-5,10].
            result = viewBounds.cloneAs2DEditableBounds();
          } else {
            result.setTo2DUnion(viewBounds);
          }

        } catch (ProjectionException e) {
          // bounds that cannot be transformed are left out
        }
      }
    }
    return result;
  }
}
