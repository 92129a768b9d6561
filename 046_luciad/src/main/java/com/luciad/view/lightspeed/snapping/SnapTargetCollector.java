package com.luciad.view.lightspeed.snapping;

import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Rectangle;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.Square;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.Circle2D;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.TouchHit;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that collects candidates for snapping.
 */
class SnapTargetCollector {
  private final ArrayList<PickedObject> results;
  final PointSnapper owner;

  public SnapTargetCollector(PointSnapper aOwner, ArrayList aResults) {
    owner = aOwner;
    results = aResults;
  }

  /**
   * Appends one PickedObject per snap point of the target to the shared result list.
   * ShapeCollections are descended with the same closestOnly flag for every member.
   */
  public void collectSnapTargets(TouchHit aTouchHit,
                                 LayerPaintKey aSnapSourcePaintKey,
                                 Object aSourceGeometry,
                                 ILcdPoint aSnapSourcePoint,
                                 LayerPaintKey aTargetPaintKey,
                                 Object aTargetObject,
                                 boolean aClosestTargetOnly) {
    if (aTargetObject instanceof ShapeCollection) {
      for (int i = 0; i < ((ShapeCollection) aTargetObject).getShapeCount(); i++) {
        collectSnapTargets(aTouchHit, aSnapSourcePaintKey, aSourceGeometry, aSnapSourcePoint, aTargetPaintKey, ((ShapeCollection) aTargetObject).getShape(i), aClosestTargetOnly);
      }
    } else {
      List<ILcdPoint> points = new ArrayList<ILcdPoint>();
      ILcdModelReference modelReference = aSnapSourcePaintKey.getModel().getModelReference();
      // Null when the source model is not geodetic.
      ILcdGeodeticReference geodeticReference = modelReference instanceof ILcdGeodeticReference ? (ILcdGeodeticReference) modelReference : null;
      owner.getSnapTargets(aSnapSourcePoint, geodeticReference, aSnapSourcePaintKey, aSourceGeometry, aTargetPaintKey, aTargetObject, points);

      ILcdPoint closestPoint = null;
      double closestDist = Double.MAX_VALUE;
      // For ignored targets, rejected shape types add nothing at all.
      if (aClosestTargetOnly && !acceptsSnapShape(aTargetObject)) {
        return;
      }

      // find the point closest to the snap source; it is left out of the results below
      if (aClosestTargetOnly) {
        for (ILcdPoint point : points) {
          double distance = GeoMath.distance(point, aSnapSourcePoint);
          // With <=, the last of several equally close points becomes the one left out.
          if (distance <= closestDist) {
            closestPoint = point;
            closestDist = distance;
          }
        }
      }
      if (points != null && !points.isEmpty()) {
        for (ILcdPoint point : points) {
          if (aClosestTargetOnly) {
            // Compared by identity, so only that exact instance is skipped, not other points equal
            // to it.
            if (closestPoint != point) {
              results.add(new PickedObject(aTargetObject, point, aTouchHit, aTargetPaintKey.getPaintLayer()));
            }
          } else {
            results.add(new PickedObject(aTargetObject, point, aTouchHit, aTargetPaintKey.getPaintLayer()));
          }
        }
      }
    }
  }

  /**
   * Answers whether we can perform snapping on this type of targets.
   * <p>
   * We don't snap to {@link Rectangle}s, {@link ViewBounds},
   * {@link Ellipse}s, {@link Square}s, {@link Polygon2D}s, {@link Circle2D}s, and
   * {@link Arc}s.
   * </p>
   *
   * @param aTargetObject a candidate shape to snap to
   * @return true if we may snap to the given candidate, false otherwise
   */
  private boolean acceptsSnapShape(Object aTargetObject) {
    // Consulted only for targets in the ignore set; other targets of these types are still
    // collected.
    return !(aTargetObject instanceof Rectangle) &&
           !(aTargetObject instanceof ILcdBounds) &&
           !(aTargetObject instanceof Ellipse) &&
           !(aTargetObject instanceof Square) &&
           !(aTargetObject instanceof Polygon2D) &&
           !(aTargetObject instanceof Circle2D) &&
           !(aTargetObject instanceof ILcdArc);
  }
}
