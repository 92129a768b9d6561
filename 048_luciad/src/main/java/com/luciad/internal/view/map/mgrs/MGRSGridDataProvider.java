/*
 * Produces MGRS grid line data for a map view, with the level of detail chosen from the view
 * scale. The constructor looks up a UTM or UPS style target for each of seven step sizes, 1 m to
 * 1,000,000 m, on both axes. calculateData finds the finest step that the current scale range
 * makes visible. It then walks the given LOD bounds from fine to coarse, snapping each one to the
 * grid, and has the subclass add segments through addGridLines into one shared TLinMGRSGridData. A
 * line-count guard keeps any single pass under a million segments.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This abstract class provides grid data for MGRS lat/lon grids.
 */
abstract class MGRSGridDataProvider
    extends ALinAdaptiveDataProvider<TLinScaleRangeIdentifier<GridStyleTarget>> {

  /**
   * Lon/lat area this provider covers; shouldCalculateData skips any request whose bounds do not
   * touch it.
   */
  private final ILcdBounds updateBounds;
  private final TLinScaleBasedStyleSupport<GridStyleTarget, ?> styleSupport;

  /**
   * Style targets per step size and axis, looked up once in the constructor; calculateData only
   * asks whether each one is visible in the current scale range.
   */
  private final GridStyleTarget styleTargetX1000000m;
  private final GridStyleTarget styleTargetX100000m;
  private final GridStyleTarget styleTargetX10000m;
  private final GridStyleTarget styleTargetX1000m;
  private final GridStyleTarget styleTargetX100m;
  private final GridStyleTarget styleTargetX10m;
  private final GridStyleTarget styleTargetX1m;

  /**
   * Y-axis counterparts of the targets above; a level counts as visible when either its X or its Y
   * target is.
   */
  private final GridStyleTarget styleTargetY1000000m;
  private final GridStyleTarget styleTargetY100000m;
  private final GridStyleTarget styleTargetY10000m;
  private final GridStyleTarget styleTargetY1000m;
  private final GridStyleTarget styleTargetY100m;
  private final GridStyleTarget styleTargetY10m;
  private final GridStyleTarget styleTargetY1m;

  /**
   * Passed on to each TLinMGRSGridData that calculateData creates.
   */
  private final boolean cacheGeometry;

  /**
   * @param aUpdateBounds the geodetic bounds for which this provider calculates data
   */
  public MGRSGridDataProvider(TLinScaleBasedStyleSupport<GridStyleTarget, ?> aStyleSupport,
                              TLinMGRSGridStyleTargetProvider aStyleTargetProvider,
                              ILcdModelReference aModelReference, ILcdBounds aUpdateBounds,
                              boolean aCacheGeometry) {
    updateBounds = aUpdateBounds;
    styleSupport = aStyleSupport;
    cacheGeometry = aCacheGeometry;

    styleTargetX1000000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1000000M, ELinGridAxis.X, aModelReference);
    styleTargetX100000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_100000M, ELinGridAxis.X, aModelReference);
    styleTargetX10000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_10000M, ELinGridAxis.X, aModelReference);
    styleTargetX1000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1000M, ELinGridAxis.X, aModelReference);
    styleTargetX100m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_100M, ELinGridAxis.X, aModelReference);
    styleTargetX10m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_10M, ELinGridAxis.X, aModelReference);
    styleTargetX1m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1M, ELinGridAxis.X, aModelReference);

    styleTargetY1000000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1000000M, ELinGridAxis.Y, aModelReference);
    styleTargetY100000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_100000M, ELinGridAxis.Y, aModelReference);
    styleTargetY10000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_10000M, ELinGridAxis.Y, aModelReference);
    styleTargetY1000m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1000M, ELinGridAxis.Y, aModelReference);
    styleTargetY100m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_100M, ELinGridAxis.Y, aModelReference);
    styleTargetY10m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_10M, ELinGridAxis.Y, aModelReference);
    styleTargetY1m = findStyleTarget(aStyleTargetProvider, ELinMGRSLevel.SQUARES_1M, ELinGridAxis.Y, aModelReference);
  }

  /**
   * Every reference that is not a TLcdUTMGrid gets the UPS style family, so both subclasses share
   * one lookup; only the body representation is requested.
   */
  private GridStyleTarget findStyleTarget(TLinMGRSGridStyleTargetProvider aStyleTargetProvider,
                                          ELinMGRSLevel aGridLevel, ELinGridAxis aAxis,
                                          ILcdModelReference aModelReference) {
    ELinMGRSType type = (aModelReference instanceof TLcdUTMGrid) ? ELinMGRSType.UTM : ELinMGRSType.UPS;
    return aStyleTargetProvider.getStyleTarget(type, aGridLevel, ELinGridPaintRepresentation.BODY, aAxis);
  }

  /**
   * Adds all grid lines of this grid in the indicated grid bounds, that match the
   * grid step size.
   *
   * @param aGridBounds        the grid bounds in which the lines should be added
   * @param aStepSize          the step-size (in meter) in which lines should be added
   * @param aOnlyGivenStepSize specifies whether only the lines of step size aStepSize need to be added (true), or
   *                           whether also grid lines of less detailed levels need to be added (false)
   * @param aGridDataSFCT      the TLinMGRSGridData into which the line segments should be added.
   */
  protected abstract void addGridLines(ILcdBounds aGridBounds, int aStepSize,
                                       boolean aOnlyGivenStepSize, TLinMGRSGridData aGridDataSFCT);

  @Override
  public TLinScaleRangeIdentifier<GridStyleTarget> getScaleRangeIdentifier(ILinViewContext aViewContext) {
    // The view scale is converted to model units first, so the style support compares it against
    // ranges in the grid's own units; a null result means nothing is visible at this scale.
    return styleSupport.getScaleRangeIdentifier(TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aViewContext, getModelReference()));
  }

  public boolean shouldCalculateDataNeedsBounds() {
    return true;
  }

  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    // A null scale range would make calculateData return nothing anyway, and the interacts test
    // avoids work for areas outside updateBounds.
    return getScaleRangeIdentifier(aViewContext) != null && updateBounds.interacts2D(aGeodeticBounds);
  }

  public int getLODBoundsCount(ILinViewContext aViewContext) {
    // At most four bounds per request; calculateData never uses more entries than it has levels.
    return 4;
  }

  @Override
  public Collection<Object> calculateData(TLinScaleRangeIdentifier<GridStyleTarget> aScaleRangeIdentifier,
                                          List<ILcdBounds> aBounds, ILinViewContext aContext) {
    if (aScaleRangeIdentifier == null) {
      return Collections.emptyList();
    }

    final int boundsCount = aBounds.size();
    if (boundsCount == 0) {
      return Collections.emptyList();
    }

    int numLevels = 0;
    int firstLevel = 0;

    // Picks the finest visible step; numLevels counts the steps from it up to 1,000,000 m, e.g. a
    // visible 100 m level gives 100, 1000, 10000, 100000 and 1000000, five levels.
    if (aScaleRangeIdentifier.isVisible(styleTargetX1m) || aScaleRangeIdentifier.isVisible(styleTargetY1m)) {
      numLevels = 7;
      firstLevel = 1;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX10m) || aScaleRangeIdentifier.isVisible(styleTargetY10m)) {
      numLevels = 6;
      firstLevel = 10;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX100m) || aScaleRangeIdentifier.isVisible(styleTargetY100m)) {
      numLevels = 5;
      firstLevel = 100;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX1000m) || aScaleRangeIdentifier.isVisible(styleTargetY1000m)) {
      numLevels = 4;
      firstLevel = 1000;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX10000m) || aScaleRangeIdentifier.isVisible(styleTargetY10000m)) {
      numLevels = 3;
      firstLevel = 10000;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX100000m) || aScaleRangeIdentifier.isVisible(styleTargetY100000m)) {
      numLevels = 2;
      firstLevel = 100000;
    } else if (aScaleRangeIdentifier.isVisible(styleTargetX1000000m) || aScaleRangeIdentifier.isVisible(styleTargetY1000000m)) {
      numLevels = 1;
      firstLevel = 1000000;
    } else {
      // No level is visible at this scale, so nothing is drawn.
      return Collections.emptyList();
    }

    int lastLevel = firstLevel;
    final TLinMGRSGridData gridData = new TLinMGRSGridData(getModelReference(), cacheGeometry);

    // Worked case: 100 m visible and four bounds give levelCount 4; LOD 0 draws 100 m lines in
    // aBounds[0], LOD 1 draws 1000 m lines in aBounds[1], LOD 2 draws 10000 m lines in aBounds[2],
    // and LOD 3 draws 100000 m lines plus all coarser ones in aBounds[3].
    final int levelCount = Math.min(boundsCount, numLevels);
    for (int lod = 0; lod < levelCount; lod++) {
      int nextLevel = lastLevel * 10;

      // Every LOD except the last adds only its own step, because the later LODs draw the coarser
      // lines; the last LOD adds them all.
      boolean onlyCurrentGridLevel = true;

      ILcdBounds bounds;
      if (lod == levelCount - 1) {
        onlyCurrentGridLevel = false;

        // When 1,000,000 m is the only level the loop runs once, so the entry after aBounds[0] is
        // used if there is one, clamped to the last entry.
        if (lastLevel == 1000000) {
          // the coarsest level uses the next bounds, if there are any
          bounds = snapBoundsToGrid(aBounds.get(Math.min(lod + 1, boundsCount - 1)), lastLevel);
        } else {
          bounds = snapBoundsToGrid(aBounds.get(lod), lastLevel);
        }
      } else {
        // Snapping to the next, coarser step makes the fine lines end exactly on lines of the
        // coarser LOD that follows.
        bounds = snapBoundsToGrid(aBounds.get(lod), nextLevel);
      }
      // Too many lines at this step: intermediate LODs then draw nothing, while the last LOD
      // coarsens the step tenfold until it is under the limit, capped at 1,000,000 m.
      if (exceedsLineLimit(bounds, lastLevel)) {
        if (lod == levelCount - 1) {
          int l = nextLevel;
          while (exceedsLineLimit(bounds, l)) {
            l *= 10;
          }
          l = Math.min(l, 1000000);
          addGridLines(bounds, l, onlyCurrentGridLevel, gridData);
        }
      } else {
        addGridLines(bounds, lastLevel, onlyCurrentGridLevel, gridData);
      }

      lastLevel = nextLevel;
    }

    // Returns an empty list instead of an empty data object when the subclass added no segment,
    // e.g. when every line fell outside its zone.
    if (gridData.getAddedGridSegmentCount() == 0) {
      return Collections.emptyList();
    }

    return Collections.singletonList((Object)gridData);
  }

  /**
   * Counts the cell edges of the grid over aBounds at aStepSize: nx = x2 - x1 columns and ny rows
   * give (ny + 1) * nx horizontal plus (nx + 1) * ny vertical segments. A 10,000 m square at a 10
   * m step gives 2 * 1001 * 1000 = 2,002,000, over the limit; at 100 m it gives 20,200. Longs keep
   * the products from overflowing.
   */
  private boolean exceedsLineLimit(ILcdBounds aBounds, int aStepSize) {
    double x = aBounds.getMinX();
    double y = aBounds.getMinY();
    double w = aBounds.getWidth();
    double h = aBounds.getHeight();

    long x1 = (long)Math.floor((x) / aStepSize);
    long y1 = (long)Math.floor((y) / aStepSize);
    long x2 = (long)Math.ceil((x + w) / aStepSize);
    long y2 = (long)Math.ceil((y + h) / aStepSize);

    long lineCount = 0;

    /** y-lines */
    lineCount += (y2 - y1 + 1) * (x2 - x1);
    /** x-lines */
    lineCount += (x2 - x1 + 1) * (y2 - y1);

    return lineCount > 1000000; //line-limit
  }

  /**
   * Grows the bounds outward to the nearest multiples of aStepSize and writes them into the result
   * of cloneAs2DEditableBounds. Example at step 1000: minX 1234 with width 500 becomes minX 1000
   * and maxX ceil(1.734) * 1000 = 2000, so width 1000.
   */
  private static ILcdBounds snapBoundsToGrid(ILcdBounds aBounds, double aStepSize) {
    ILcd2DEditableBounds newBounds = aBounds.cloneAs2DEditableBounds();
    final double x = newBounds.getMinX();
    final double y = newBounds.getMinY();
    final double w = newBounds.getWidth();
    final double h = newBounds.getHeight();

    final double x1 = Math.floor((x) / aStepSize) * aStepSize;
    final double y1 = Math.floor((y) / aStepSize) * aStepSize;
    final double x2 = Math.ceil((x + w) / aStepSize) * aStepSize;
    final double y2 = Math.ceil((y + h) / aStepSize) * aStepSize;

    newBounds.move2D(x1, y1);
    newBounds.setWidth(x2 - x1);
    newBounds.setHeight(y2 - y1);
    return newBounds;
  }

}
