/*
 * Computes MGRS grid line data for a view, with subclasses supplying the actual line geometry for
 * one grid reference. getScaleRangeIdentifier and scaleRangeFor look up the scale range for the
 * view's scale in meters, and shouldCalculateData only proceeds when a range exists and the
 * requested geodetic area touches the update bounds. calculateData passes that range and the
 * requested bounds to computeGridData. computeGridData finds the finest visible grid level and
 * walks coarser, one requested bounds per level. Each bounds is snapped outward to whole grid
 * steps and handed to addGridSegments, which fills a single shared TLinMGRSGridData.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

abstract class AbstractMGRSGridDataProvider extends ALinAdaptiveDataProvider {

  private final boolean cacheGeometry;
  private final ILcdBounds updateBounds;
  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> styleSupport;

  private final TLinMGRSGridStyleProviderUtil.GridType millionGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType hundredThousandGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType tenThousandGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType thousandGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType hundredGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType tenGridType;
  private final TLinMGRSGridStyleProviderUtil.GridType unitGridType;

  public AbstractMGRSGridDataProvider(TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, ?> aStyleSupport,
                                      ILcdModelReference aModelReference,
                                      ILcdBounds aUpdateBounds,
                                      boolean aCacheGeometry) {
    updateBounds = aUpdateBounds;
    styleSupport = aStyleSupport;
    cacheGeometry = aCacheGeometry;
    millionGridType = createGridType(1000000, aModelReference);
    hundredThousandGridType = createGridType(100000, aModelReference);
    tenThousandGridType = createGridType(10000, aModelReference);
    thousandGridType = createGridType(1000, aModelReference);
    hundredGridType = createGridType(100, aModelReference);
    tenGridType = createGridType(10, aModelReference);
    unitGridType = createGridType(1, aModelReference);
  }

  private TLinMGRSGridStyleProviderUtil.GridType createGridType(int aGridLevel, ILcdModelReference aModelReference) {
    // Only a TLcdUTMGrid reference yields UTM types; any other model reference, including null, is
    // treated as UPS.
    ELinMGRSType type = aModelReference instanceof TLcdUTMGrid ? ELinMGRSType.UTM : ELinMGRSType.UPS;
    return TLinMGRSGridStyleProviderUtil.getType(type, aGridLevel, false);
  }

  /**
   * Implementations add line segments at aStepSize spacing within aGridBounds to aGridDataSFCT;
   * when aOnlyGivenStepSize is true, lines that belong to a coarser level are left out.
   */
  protected abstract void addGridSegments(ILcdBounds aGridBounds, int aStepSize, boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT);

  public TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> scaleRangeFor(ILinViewContext aViewContext) {
    return styleSupport.getScaleRangeInfo(TLinGeodeticGridReferenceUtil.getScaleInMeters(aViewContext));
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    // Both conditions must hold: a null scale range means no grid level applies at this scale, and
    // bounds outside updateBounds never produce lines.
    return scaleRangeFor(aViewContext) != null && updateBounds.interacts2D(aGeodeticBounds);
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    // Asks for up to four bounds, one per grid level; computeGridData uses at most min(bounds
    // count, possible levels) of them.
    return 4;
  }

  public Collection<Object> computeGridData(TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> aZone,
                                            List<ILcdBounds> aBounds,
                                            ILinViewContext aContext) {
    if (aZone == null) {
      return Collections.emptyList();
    }

    int boundsCount = aBounds.size();
    if (boundsCount == 0) {
      return Collections.emptyList();
    }

    //determine number of grid levels to be loaded
    int possibleLevels;
    int smallestLevel;

    // Checks run from finest to coarsest, so the first visible type fixes smallestLevel;
    // possibleLevels counts the levels from there up to 1000000, for example 10 gives 6 levels (10
    // up to 1000000).
    if (aZone.isVisible(unitGridType)) {
      possibleLevels = 7;
      smallestLevel = 1;
    } else if (aZone.isVisible(tenGridType)) {
      possibleLevels = 6;
      smallestLevel = 10;
    } else if (aZone.isVisible(hundredGridType)) {
      possibleLevels = 5;
      smallestLevel = 100;
    } else if (aZone.isVisible(thousandGridType)) {
      possibleLevels = 4;
      smallestLevel = 1000;
    } else if (aZone.isVisible(tenThousandGridType)) {
      possibleLevels = 3;
      smallestLevel = 10000;
    } else if (aZone.isVisible(hundredThousandGridType)) {
      possibleLevels = 2;
      smallestLevel = 100000;
    } else if (aZone.isVisible(millionGridType)) {
      possibleLevels = 1;
      smallestLevel = 1000000;
    } else {
      return Collections.emptyList();
    }

    TLinMGRSGridData gridData = new TLinMGRSGridData(getModelReference(), cacheGeometry);
    int currentLevel = smallestLevel;

    //only load not more grid levels than which bounds have been requested.
    int count = Math.min(boundsCount, possibleLevels);
    // Example with unitGridType visible and four bounds: levels 1, 10 and 100 add only their own
    // lines, and level 1000 is the last, so it also draws the 10000, 100000 and 1000000 lines.
    for (int i = 0; i < count; i++) {
      int nextLevel = currentLevel * 10;

      ILcdBounds bounds;
      boolean onlyCurrentGridLevel = true;

      // Only the last iteration draws coarser lines, so coarser lines are never drawn twice.
      if (i == count - 1) {
        // The last level also adds the lines of all coarser levels. At the coarsest
        // level (1000000), the next requested bounds are used when available.
        onlyCurrentGridLevel = false;
        if (currentLevel == 1000000) {
          // When only millionGridType is visible and four bounds were given, i is 0 and
          // aBounds.get(1) is used; with a single bounds the index clamps to 0.
          bounds = snapBoundsToStep(aBounds.get(Math.min(i + 1, boundsCount - 1)), currentLevel);
        } else {
          bounds = snapBoundsToStep(aBounds.get(i), currentLevel);
        }
      } else {
        // Non-final levels are snapped to the next coarser step, so a level-10 area covers whole
        // 100 cells and its lines meet the coarser lines at cell edges.
        bounds = snapBoundsToStep(aBounds.get(i), nextLevel);
      }

      addGridSegments(bounds, currentLevel, onlyCurrentGridLevel, gridData);

      currentLevel = nextLevel;
    }

    // Returns an empty list rather than an empty data object when the subclass added no segments,
    // for example when the bounds miss the zone.
    if (gridData.getAddedGridSegmentCount() == 0) {
      return Collections.emptyList();
    }
    return Collections.singletonList((Object) gridData);
  }

  /**
   * Rounds the corners outward to multiples of aStepSize. Example: x = 1234, w = 500, step 1000
   * gives x1 = 1000 and x2 = ceil(1.734) * 1000 = 2000, so the width becomes 1000.
   */
  private static ILcdBounds snapBoundsToStep(final ILcdBounds aBounds, final double aStepSize) {
    ILcd2DEditableBounds newBounds = aBounds.cloneAs2DEditableBounds();
    // get bounds and round them outwards to grid steps
    final double x = newBounds.getLocation().getX();
    final double y = newBounds.getLocation().getY();
    final double w = newBounds.getWidth();
    final double h = newBounds.getHeight();
    final double x1 = Math.floor(x / aStepSize) * aStepSize;
    final double y1 = Math.floor(y / aStepSize) * aStepSize;
    final double x2 = Math.ceil((x + w) / aStepSize) * aStepSize;
    final double y2 = Math.ceil((y + h) / aStepSize) * aStepSize;
    newBounds.move2D(x1, y1);
    newBounds.setWidth(x2 - x1);
    newBounds.setHeight(y2 - y1);
    return newBounds;
  }

  @Override
  public Collection calculateData(Object aZone, List aBounds, ILinViewContext aContext) {
    // The unchecked cast relies on aZone being the value returned by getScaleRangeIdentifier.
    return computeGridData(
        (TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType>) aZone,
        aBounds, aContext
    );
  }

  @Override
  public Object getScaleRangeIdentifier(ILinViewContext aViewContext) {
    return scaleRangeFor(aViewContext);
  }
}
