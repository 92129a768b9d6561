package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.label.ELinSymbolLabelLocation;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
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
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * Offers exactly one label placement, on the point of the given list that best matches the
 * preferred position, then shifts the label away from that point according to the same position.
 */
class PointListLabelLocationProvider extends ALspLabelLocationProvider {

  private final int location;
  private ILcdPointList pointList;

  /**
   * Creates a new provider with the given preferred position for labels, placed on one of the given points.
   *
   * @param aLocation  the preferred position for the labels
   * @param aPointList the points on which the label may be placed
   */
  PointListLabelLocationProvider(int aLocation, ILcdPointList aPointList) {
    location = aLocation;
    pointList = aPointList;
  }

  /**
   * A single candidate means the labeling algorithm never asks for another location index and
   * never gets a rejected placement.
   */
  @Override
  public int getMaxLocationCount(TLspLabelID aLabel, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    //we have only one possible location
    return 1;
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState,
                                 ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    //we have only one possible location, which is always valid
    return true;
  }

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState,
                                        ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // A new location is built on every call and captures the current position and point list.
    ALspLabelLocation labelLocation = new PointListLabelLocation(location, pointList);
    TLspContext context = aLabelContext.getContext(aLabel.getLayer(), aView);
    return com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil.createLabelPlacement(aLabel, labelLocation, aCurrentLabelLocations, aPaintState, context);
  }

  @Override
  public String toString() {
    return "PointListLabelLocationProvider{Location=" + ELinSymbolLabelLocation.get(location) + ", PointList=" + describePointList(pointList) + "}";
  }

  /**
   * The point list must not be null. Null entries are printed as "null" and keep their place in
   * the sequence.
   */
  private static String describePointList(ILcdPointList aPointList) {
    StringBuilder result = new StringBuilder();
    result.append(aPointList.getClass().getName()).append("{");
    result.append("Count=").append(aPointList.getPointCount()).append(",");
    result.append("Coordinates=[");
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      if (point != null) {
        result.append("(")
              .append(point.getX())
              .append(",")
              .append(point.getY())
              .append(",")
              .append(point.getZ())
              .append(")");
      } else {
        // The cast selects append(Object), because a bare null literal matches several append
        // overloads and does not compile.
        result.append((Object) null);
      }
    }
    result.append("]}");
    return result.toString();
  }

  //Here follows the implementation of the ALspLabelLocation

  /**
   * A {@code ALspStampLabelLocation} implementation that places the label at the point of a point list that best
   * matches the preferred position, shifted away from that point according to the position.
   */
  private static class PointListLabelLocation extends ALspStampLabelLocation {

    private int position;
    private ILcdPointList pointList;

    private PointListLabelLocation(int aLocation, ILcdPointList aPointList) {
      position = aLocation;
      pointList = aPointList;
    }

    @Override
    public void getLocationData(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, LocationData aLocationDataSFCT) throws TLcdNoBoundsException {
      // Entries are null where the model point was null or could not be transformed, so both
      // arrays keep the point list's indices.
      ILcdPoint[] worldPoints = getWorldPoints(aLabel, aContext);
      //now convert to view coordinates
      ILcdPoint[] viewPoints = toViewPoints(worldPoints, aContext);

      // The point list needs at least one point, otherwise reading element 0 in findBestPointIndex
      // throws an index exception.
      int index = findBestPointIndex(viewPoints);
      ILcdPoint desiredW = worldPoints[index];
      // This is reached when every point is null, or when the middle point chosen for an unknown
      // position is null.
      if (desiredW == null) {
        throw new TLcdNoBoundsException("No valid point location found");
      }

      ILcd3DEditablePoint anchorW = new TLcdXYZPoint();
      // The world offset below is relative to this anchor, so the label moves from the painter's
      // anchor onto the chosen point.
      aLabelPainter.worldObjectAnchorPointSFCT(aLabel, aLabelLocations, aPaintState, aContext, anchorW);

      Dimension2D dimension = new Dimension();
      aLabelPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, dimension);

      // Move the label from the anchor point to the chosen point
      aLocationDataSFCT.setWorldOffset(desiredW.getX() - anchorW.getX(),
                                       desiredW.getY() - anchorW.getY(),
                                       desiredW.getZ() - anchorW.getZ());
      // The location is an offset rather than an absolute view position. It depends on the view
      // because the chosen point comes from view coordinates. The text is not rotated.
      aLocationDataSFCT.setAbsoluteViewLocation(false);
      aLocationDataSFCT.setViewDependent(true);
      aLocationDataSFCT.setViewRotation(0);

      // Shift the label away from the point according to the preferred position
      setOffsetForPosition(position, getLabelOffset(aContext), dimension.getWidth(), dimension.getHeight(), aLocationDataSFCT);
    }

    /**
     * Provides the index of the best point, based on the position preference of the labels
     *
     * @param aViewPoints the view transformed {@link ILcdPoint}s
     *
     * @return the index of the best point given the position preference of the labels.
     */
    private int findBestPointIndex(ILcdPoint[] aViewPoints) {
      // Null entries are skipped, and a null first entry is replaced by the first non-null one.
      // Strict comparisons keep the earliest index on ties. Positions: 0 right, 1 left, 2/5/7 top,
      // 3/4/6 bottom.
      int nb = aViewPoints.length;
      ILcdPoint bestViewPoint = aViewPoints[0];
      int bestViewPointIndex = 0;

      switch (position) {
        case 0:
          // rightmost point
          for (int i = 1; i < nb; i++) {
            ILcdPoint viewPoint = aViewPoints[i];
            if (bestViewPoint == null || (viewPoint != null && viewPoint.getX() > bestViewPoint.getX())) {
              bestViewPoint = viewPoint;
              bestViewPointIndex = i;
            }
          }
          break;
        case 1:
          // leftmost point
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
          // topmost point
          for (int i = 1; i < nb; i++) {
            ILcdPoint viewPoint = aViewPoints[i];
            // View y grows downward, so the smallest y is the topmost point.
            if (bestViewPoint == null || (viewPoint != null && viewPoint.getY() < bestViewPoint.getY())) {
              bestViewPoint = viewPoint;
              bestViewPointIndex = i;
            }
          }
          break;
        case 3:
        case 4:
        case 6:
          // bottommost point
          for (int i = 1; i < nb; i++) {
            ILcdPoint viewPoint = aViewPoints[i];
            if (bestViewPoint == null || (viewPoint != null && viewPoint.getY() > bestViewPoint.getY())) {
              bestViewPoint = viewPoint;
              bestViewPointIndex = i;
            }
          }
          break;
        // There is no null check here. For 5 points index 2 is chosen even if that entry is null.
        default:
          // Select point in the middle
          bestViewPointIndex = nb / 2;
      }

      return bestViewPointIndex;
    }

    /**
     * Returns the array of world coordinates for the specified domain label.
     *
     * @param aLabel   the label.
     * @param aContext the context.
     *
     * @return the array of world coordinates.
     */
    private ILcdPoint[] getWorldPoints(TLspLabelID aLabel, TLspContext aContext) {
      // World points are cached per domain object under the sub-label ID. They are validated
      // against the world reference, so they are recomputed after a world reference change. The
      // cached array is shared between calls and is only read.
      ILcdPoint[] worldPoints;

      if (aLabel.getDomainObject() instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aLabel.getDomainObject();
        // Using the provider class as the cache key keeps this entry apart from other data cached
        // on the same object.
        TLinMultiKeyCache mkc = (TLinMultiKeyCache) cache.getCachedObject(PointListLabelLocationProvider.class);
        if (mkc == null) {
          mkc = new TLinMultiKeyCache();
          cache.insertIntoCache(PointListLabelLocationProvider.class, mkc);
        }

        TLinMultiKeyCache.ReferenceList keys = new TLinMultiKeyCache.ReferenceList(new Object[]{aLabel.getSubLabelID()});
        TLinMultiKeyCache.ReferenceList validationList = new TLinMultiKeyCache.ReferenceList(new Object[]{aContext.getXYZWorldReference()});

        worldPoints = (ILcdPoint[]) mkc.get(keys, validationList);
        if (worldPoints == null) {
          worldPoints = toWorldPoints(aContext, pointList);
          mkc.put(keys, validationList, worldPoints);
        }
      } else {
        worldPoints = toWorldPoints(aContext, pointList);
      }

      return worldPoints;
    }

    /**
     * Returns an array the same length as the list. Null or out-of-bounds model points leave a
     * null entry instead of failing the whole label.
     */
    private ILcdPoint[] toWorldPoints(TLspContext aContext, ILcdPointList aPointList) {
      ILcdPoint[] result = new ILcdPoint[aPointList.getPointCount()];
      for (int i = 0; i < result.length; i++) {
        ILcdPoint modelPoint = aPointList.getPoint(i);
        if (modelPoint != null) {
          TLcdXYZPoint point = new TLcdXYZPoint();
          try {
            aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, point);
            result[i] = point;
          } catch (TLcdOutOfBoundsException e) {
            // points that cannot be transformed stay null
          }
        }
      }
      return result;
    }

    /**
     * Converts the specified world coordinates to view coordinates.
     *
     * @param aWorldPoints the world coordinates.
     * @param aContext     the context.
     *
     * @return the view coordinates.
     */
    private ILcdPoint[] toViewPoints(ILcdPoint[] aWorldPoints, TLspContext aContext) {
      // Null world points stay null here so that indices line up with the world array.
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
     * Sets the offset for the specified point with the specified parameters.
     *
     * @param aPositionIndex the position index, to position label
     * @param aShift         the shift from the shape/object.
     * @param aWidth         the width of the label.
     * @param aHeight        the height of the label.
     * @param aPointSFCT     the location of the label.
     */
    private static void setOffsetForPosition(int aPositionIndex, int aShift, double aWidth, double aHeight, LocationData aPointSFCT) {
      // Offsets are measured from the label centre, hence half the width or height. Example: shift
      // 2, label 40x10, position 5 gives x = 2 + 20 = 22 and y = -2 - 5 = -7, which is right of
      // and above the point.
      double x;
      switch (aPositionIndex) {
        case 0:
        case 4:
        case 5:
          x = aShift + aWidth / 2d;
          break;
        case 1:
        case 6:
        case 7:
          x = -aShift - aWidth / 2d;
          break;
        default:
          x = 0;
          break;
      }
      double y;
      switch (aPositionIndex) {
        case 2:
        case 5:
        case 7:
          y = -aShift - aHeight / 2d;
          break;
        case 3:
        case 4:
        case 6:
          y = aShift + aHeight / 2d;
          break;
        default:
          y = 0;
          break;
      }

      aPointSFCT.setViewOffset(x, y);
    }
  }

  /**
   * This is 2 pixels times the feature scale, truncated toward zero. A scale of 1.5 gives 3 and a
   * scale of 1.25 gives 2.
   */
  static int getLabelOffset(TLspContext aContext) {
    return (int) (2 * aContext.getViewXYZWorldTransformation().getFeatureScale());
  }

}
