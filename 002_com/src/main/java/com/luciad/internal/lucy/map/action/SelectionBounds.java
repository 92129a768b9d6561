package com.luciad.internal.lucy.map.action;

import com.luciad.shape.Bounds;
import com.luciad.shape.BoundsExtractor;
import com.luciad.shape.shape2D.EditableBounds2D;
import com.luciad.shape.shape2D.XYBounds;
import com.luciad.util.ProjectionException;
import com.luciad.view.DomainObjectContext;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.GxyView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SelectionBounds {

  /**
   * Computes the union of the bounds of all selected objects, in the provided view's reference.
   */
  public static EditableBounds2D computeSelectionBounds(GxyView gxyView, List<? extends DomainObjectContext> selection) {
    Map<GXYLayer, Bounds> layerToBoundsMap = new Hashtable<>();
    // collect bounds per GXYLayer
    for (DomainObjectContext selected : selection) {
      if (selected.getLayer() instanceof GXYLayer) {
        GXYLayer layer = (GXYLayer) selected.getLayer();
        Bounds domainObjectBounds = BoundsExtractor.fromDomainObject(selected.getDomainObject());
        if (domainObjectBounds != null) {
          EditableBounds2D layerBounds = (EditableBounds2D) layerToBoundsMap.get(layer);
          if (layerBounds != null) {
            layerBounds.setTo2DUnion(domainObjectBounds);
          } else {
            // The first bounds are cloned so that later unions do not change the domain object's
            // own bounds.
            layerToBoundsMap.put(layer, domainObjectBounds.cloneAs2DEditableBounds());
          }
        }
      }
    }
    // convert every intermediate result to the view's reference, and union these results
    EditableBounds2D result = null;
    // Union is independent of order, so the Hashtable's iteration order does not affect the
    // result.
    for (GXYLayer layer : layerToBoundsMap.keySet()) {
      Bounds bounds = layerToBoundsMap.get(layer);
      if (bounds != null) {
        try {
          GXYContext transformer = new GXYContext(gxyView, layer);
          XYBounds viewBounds = new XYBounds();
          // Each layer's bounds are projected into the view's world reference. A layer that fails
          // to project is left out.
          transformer.getModelWorldTransformation().modelToWorldBounds(bounds, viewBounds);
          if (result == null) {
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
