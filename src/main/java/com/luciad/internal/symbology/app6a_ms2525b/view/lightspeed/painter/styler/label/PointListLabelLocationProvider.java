/*
 * Places a label at one chosen vertex of a point list, for the Lightspeed discrete labeling
 * algorithm. The provider offers one candidate, always accepted, whose bounds and rotation come
 * from the label painter, which must be a stamp-location painter. The nested location converts the
 * points to world and then view coordinates and picks the vertex lying furthest in the direction
 * given by the position index. It anchors the label there through a world offset and shifts it in
 * view space by half the label size plus a margin based on the feature scale. World points are
 * cached on domain objects that are caches.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * <p>
 * Label location provider that places a label next to one of the points of a point list,
 * chosen according to the label position.
 * </p>
 */
class PointListLabelLocationProvider extends ALspLabelLocationProvider {

  /**
   * Position index passed in by LabelAppender; it selects both the vertex and the view offset.
   */
  private final int location;
  /**
   * Passed to every location created by getLocation, which reads its points each time placement
   * data is computed.
   */
  private ILcdPointList pointList;

  PointListLabelLocationProvider(int aLocation, ILcdPointList aPointList) {
    location = aLocation;
    pointList = aPointList;
  }

  /**
   * One candidate placement exists, and isValidLocation accepts it whatever labels are already
   * placed.
   */
  @Override
  public int getMaxLocationCount(TLspLabelID aLabel, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    return 1;
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement aLabelPlacement, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    return true;
  }

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // A painter of another type raises an IllegalStateException. Missing bounds instead return
    // null, so this label gets no placement without failing the labeling pass.
    TLspContext aContext = aLabelContext.getContext(aLabel.getLayer(), aView);
    try {
      ILspLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);
      if (!(labelPainter instanceof ILspStampLocationLabelPainter)) {
        throw new IllegalStateException("Label painter should be an ILspStampLocationLabelPainter");
      }

      // Compute the label bounds.
      ALspLabelLocation labelLocation = new PointListLabelLocation(location, pointList);
      ILcd3DEditableBounds bounds = new TLcdXYZBounds();
      // labelBoundsSFCT fills the bounds and returns the rotation, which the placement keeps
      // together with the bounds' origin and size.
      double r = labelPainter.labelBoundsSFCT(aLabel, labelLocation, aCurrentLabelLocations, aPaintState, aContext, bounds);
      double x = bounds.getLocation().getX();
      double y = bounds.getLocation().getY();
      double w = bounds.getWidth();
      double h = bounds.getHeight();

      // Create the label placement.
      return new TLspLabelPlacement(aLabel, labelLocation, true, x, y, w, h, r);
    } catch (TLcdNoBoundsException exception) {
      // Return null, and do not place this label.
      return null;
    }
  }

  @Override
  public String toString() {
    // Prints the position through ELinSymbolLabelLocation.get and every vertex with its
    // coordinates, so the text grows with the point count.
    return "PointListLabelLocationProvider{" +
           "Location=" + ELinSymbolLabelLocation.get(location) +
           ", PointList=" + describePointList(pointList) +
           '}';
  }

  /**
   * Null points are written as null, so the printed coordinates stay in step with the count.
   */
  private static String describePointList(ILcdPointList aPointList) {
    StringBuilder result = new StringBuilder();
    result.append(aPointList.getClass().getName()).append("{");
    result.append("Count=").append(aPointList.getPointCount()).append(",");
    result.append("Coordinates=[");
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      if (point != null) {
        result.append("(").append(point.getX()).append(",").append(point.getY()).append(",").append(point.getZ()).append(")");
      } else {
        result.append((Object) null);
      }
    }
    result.append("]}");
    return result.toString();
  }

  /**
   * Label location on a PointList.
   */
  private static class PointListLabelLocation extends ALspStampLabelLocation {

    private int location;
    private ILcdPointList pointList;

    private PointListLabelLocation(int aLocation, ILcdPointList aPointList) {
      location = aLocation;
      pointList = aPointList;
    }

    @Override
    public void getLocationData(TLspLabelID aLabel,
                                ALspLabelLocations aLabelLocations,
                                ILspStampLocationLabelPainter aLabelPainter,
                                TLspPaintState aPaintState,
                                TLspContext aContext,
                                LocationData aLocationDataSFCT) throws TLcdNoBoundsException {
      // Points that failed conversion stay null in both arrays. The length check only catches an
      // empty point list. If every point is null, the selected world point is null and the second
      // check throws.
      ILcdPoint[] worldPoints = getWorldPoints(aLabel, aContext);
      ILcdPoint[] viewPoints = transformToView(worldPoints, aContext);
      if (viewPoints.length == 0) {
        throw new TLcdNoBoundsException("No valid point location found");
      }
      int index = selectBestPointIndex(viewPoints);
      ILcdPoint desiredW = worldPoints[index];

      if (desiredW == null) {
        throw new TLcdNoBoundsException("No valid point location found");
      }

      // Compute the label offset in the world.
      ILcd3DEditablePoint anchorW = new TLcdXYZPoint();
      // The world offset moves the painter's anchor onto the chosen vertex: an anchor at (10, 5,
      // 0) and a vertex at (14, 2, 0) give an offset of (4, -3, 0).
      aLabelPainter.worldObjectAnchorPointSFCT(aLabel, aLabelLocations, aPaintState, aContext, anchorW);

      Dimension2D dimension = new Dimension();
      aLabelPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, dimension);
      aLocationDataSFCT.setWorldOffset(desiredW.getX() - anchorW.getX(), desiredW.getY() - anchorW.getY(), desiredW.getZ() - anchorW.getZ());

      // The location is relative to the anchor, recomputed per view and unrotated; applyOffset
      // then adds the view-space shift.
      aLocationDataSFCT.setAbsoluteViewLocation(false);
      aLocationDataSFCT.setViewDependent(true);
      aLocationDataSFCT.setViewRotation(0);

      applyOffset(location, computeOffset(aContext), dimension.getWidth(), dimension.getHeight(), aLocationDataSFCT);
    }

    /**
     * Returns the index of the extreme non-null view point: largest x for 0, smallest x for 1,
     * smallest y for 2, 5 and 7, and largest y for 3, 4 and 6. For view x values 10, 40 and 25
     * with position 0, the result is 1. Other positions take the middle index, e.g. 2 for five
     * points, even if that point is null. A null leading point is replaced by the next one,
     * whether or not that one is null.
     */
    private int selectBestPointIndex(ILcdPoint[] aViewPoints) {
      int nb = aViewPoints.length;
      ILcdPoint bestViewPoint = aViewPoints[0];
      int bestViewPointIndex = 0;
      switch (location) {
      case 0:
        for (int i = 1; i < nb; i++) {
          ILcdPoint viewPoint = aViewPoints[i];
          if (bestViewPoint == null || (viewPoint != null && viewPoint.getX() > bestViewPoint.getX())) {
            bestViewPoint = viewPoint;
            bestViewPointIndex = i;
          }
        }
        break;
      case 1:
        for (int i = 1; i < nb; i++) {
          ILcdPoint viewPoint = aViewPoints[i];
          if (bestViewPoint == null || (viewPoint != null && viewPoint.getX() < bestViewPoint.getX())) {
            bestViewPoint = viewPoint;
            bestViewPointIndex = i;
          }
        }
        break;
      case 2:
      case 5:
      case 7:
        for (int i = 1; i < nb; i++) {
          ILcdPoint viewPoint = aViewPoints[i];
          if (bestViewPoint == null || (viewPoint != null && viewPoint.getY() < bestViewPoint.getY())) {
            bestViewPoint = viewPoint;
            bestViewPointIndex = i;
          }
        }
        break;
      case 3:
      case 4:
      case 6:
        for (int i = 1; i < nb; i++) {
          ILcdPoint viewPoint = aViewPoints[i];
          if (bestViewPoint == null || (viewPoint != null && viewPoint.getY() > bestViewPoint.getY())) {
            bestViewPoint = viewPoint;
            bestViewPointIndex = i;
          }
        }
        break;
      default:
        bestViewPointIndex = nb / 2;
        break;
      }
      return bestViewPointIndex;
    }

    /**
     * For a cache domain object, the world points are stored in a multi-key cache filed under this
     * provider class. They are keyed by sub-label id and validated against the world reference, so
     * they are reused until that reference changes. Otherwise they are converted on every call.
     */
    private ILcdPoint[] getWorldPoints(TLspLabelID aLabel, TLspContext aContext) {
      ILcdPoint[] worldPoints;
      if (aLabel.getDomainObject() instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aLabel.getDomainObject();
        TLinMultiKeyCache mkc = (TLinMultiKeyCache) cache.getCachedObject(PointListLabelLocationProvider.class);
        if (mkc == null) {
          mkc = new TLinMultiKeyCache();
          cache.insertIntoCache(PointListLabelLocationProvider.class, mkc);
        }
        TLinMultiKeyCache.ReferenceList keys = new TLinMultiKeyCache.ReferenceList(aLabel.getSubLabelID());
        TLinMultiKeyCache.ReferenceList validationList = new TLinMultiKeyCache.ReferenceList(aContext.getXYZWorldReference());
        worldPoints = (ILcdPoint[]) mkc.get(keys, validationList);
        if (worldPoints == null) {
          worldPoints = transformToWorld(aContext, pointList);
          mkc.put(keys, validationList, worldPoints);
        }
      } else {
        worldPoints = transformToWorld(aContext, pointList);
      }
      return worldPoints;
    }

    /**
     * The result has one slot per point; null model points and points the transformation rejects
     * as out of bounds stay null.
     */
    private ILcdPoint[] transformToWorld(TLspContext aContext, ILcdPointList aPointList) {
      final ILcdPoint[] result = new ILcdPoint[aPointList.getPointCount()];
      for (int i = 0; i < result.length; i++) {
        ILcdPoint modelPoint = aPointList.getPoint(i);
        if (modelPoint != null) {
          TLcdXYZPoint point = new TLcdXYZPoint();
          try {
            aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, point);
            result[i] = point;
          } catch (TLcdOutOfBoundsException ignore) {
          }
        }
      }
      return result;
    }

    /**
     * Keeps nulls in place so that view and world indexes match, which lets the index chosen in
     * view space be used on the world array.
     */
    private ILcdPoint[] transformToView(ILcdPoint[] aWorldPoints, TLspContext aContext) {
      ILcdPoint[] result = new ILcdPoint[aWorldPoints.length];
      for (int i = 0; i < result.length; i++) {
        ILcdPoint worldPoint = aWorldPoints[i];
        if (worldPoint != null) {
          TLcdXYZPoint point = new TLcdXYZPoint();
          aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, point);
          result[i] = point;
        }
      }
      return result;
    }

    /**
     * Moves the label away from the chosen point by half its width or height plus the shift, in
     * the same direction as the extreme used to pick that point. With shift 3, width 40 and height
     * 10, position 4 gives (23, 8), position 7 gives (-23, -8) and position 0 gives (23, 0).
     * Positions not listed leave an axis at 0.
     */
    private static void applyOffset(int aPositionIndex, int aShift, double aWidth, double aHeight, LocationData aPointSFCT) {
      double x;
      switch(aPositionIndex){
      case 1:
      case 6:
      case 7:
        x = -aShift - aWidth / 2;
        break;
      case 0:
      case 4:
      case 5:
        x = aShift + aWidth / 2;
        break;
      default:
        x = 0.0;
      }

      double y;
      switch(aPositionIndex){
      case 2:
      case 5:
      case 7:
        y = -aShift - aHeight / 2;
        break;
      case 3:
      case 4:
      case 6:
        y = aShift + aHeight / 2;
        break;
      default:
        y = 0.0;
      }

      aPointSFCT.setViewOffset(x, y);
    }
  }

  /**
   * The margin is twice the view's feature scale, truncated to an int: a feature scale of 1.5
   * gives 3.
   */
  static int computeOffset(TLspContext aContext) {
    return (int) (aContext.getViewXYZWorldTransformation().getFeatureScale() * 2);

  }
}
