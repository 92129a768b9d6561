/*
 * Turns a view scale and a list of view bounds into CGRS grid geometry for the adaptive map layer.
 * getScaleRangeIdentifier picks a scale range from the style support, using the view scale in
 * model units. calculateData then finds the densest level whose body style is visible in that
 * range, adds the grid outline, and appends lines pass by pass through the shared
 * TLinGridDataAppender, moving to coarser spacing when lines would be too dense. The result is one
 * TLinCGRSGridData, or an empty list when there is no range, no bounds or no visible level.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.TLinGridDataAppender;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The ILinAdaptiveDataProvider for the CGRS Grid layer.
 *
 */
public class TLinCGRSGridDataProvider extends ALinAdaptiveDataProvider<TLinScaleRangeIdentifier<TLinCGRSGridStyleTargetProvider.GridStyleTarget>> {

  private final ILcdModelReference modelReference;
  private final TLinCGRSGridStyleTargetProvider styleTargetProvider;
  private final boolean cacheGeometry;
  private final TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, ?> styleSupport;
  private final TLinGridDataAppender<ELinCGRSLevel> gridDataAppender;
  private final CGRSGrid grid;

  /**
   * The tolerance passed to the grid data appender.
   */
  private static final double EPSILON = 1.0e-12;
  /**
   * An extra value to decide if the density of the current level lines is too much to display.
   */
  private static final int DENSITY_LIMIT = 100000;

  /**
   * The appender is set up with the finest level's spacing, 5/60 degree, on both axes, and this
   * one appender serves every calculateData call.
   */
  TLinCGRSGridDataProvider(TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, ?> aStyleSupport, TLinCGRSGridStyleTargetProvider aStyleTargetProvider, CGRSGrid aGrid, ILcdModelReference aModelReference, boolean aCacheGeometry) {
    styleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
    grid = aGrid;
    modelReference = aModelReference;
    cacheGeometry = aCacheGeometry;
    double densestValue = ELinCGRSLevel.values()[ELinCGRSLevel.values().length - 1].getSpacing();
    gridDataAppender = new TLinGridDataAppender<ELinCGRSLevel>(densestValue, densestValue, DENSITY_LIMIT, EPSILON, 0, 0, -Double.MAX_VALUE, Double.MAX_VALUE, -90, 90, true);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdBounds getBounds() {
    return grid.getBounds();
  }

  @Override
  public TLinScaleRangeIdentifier<TLinCGRSGridStyleTargetProvider.GridStyleTarget> getScaleRangeIdentifier(ILinViewContext aViewContext) {
    return styleSupport.getScaleRangeIdentifier(TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aViewContext, modelReference));
  }

  public int getLODBoundsCount(ILinViewContext aViewContext) {
    return 4;
  }

  public boolean shouldCalculateDataNeedsBounds() {
    return false;
  }

  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  @Override
  public Collection<Object> calculateData(TLinScaleRangeIdentifier<TLinCGRSGridStyleTargetProvider.GridStyleTarget> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    if (aZone == null) {
      return Collections.emptyList();
    }
    int boundsCount = aBounds.size();
    if (boundsCount == 0) {
      return Collections.emptyList();
    }

    TLinCGRSGridData gridData = new TLinCGRSGridData(cacheGeometry, grid.getBounds());
    // -1 means not even the outline style is visible in this range, so nothing is returned.
    int densestVisibleLevel = findDensestVisibleLevel(aZone);
    if (densestVisibleLevel == -1) {
      return Collections.emptyList();
    }

    ILcdBounds gridBounds = grid.getBounds();

    // The outline is traced as left edge upward, top edge, right edge downward, then bottom edge.
    // It is added for every visible level, including level 0, where only the outline is drawn.
    gridData.addGridSegment(gridBounds.getMinX(), gridBounds.getMinY(), gridBounds.getMinX(), gridBounds.getMaxY());
    addEdgeSegments(gridData, gridBounds.getMinX(), gridBounds.getMaxX(), gridBounds.getMaxY());
    gridData.addGridSegment(gridBounds.getMaxX(), gridBounds.getMaxY(), gridBounds.getMaxX(), gridBounds.getMinY());
    addEdgeSegments(gridData, gridBounds.getMinX(), gridBounds.getMaxX(), gridBounds.getMinY());

    if (densestVisibleLevel == 0) {
      return Collections.singletonList((Object) gridData);
    }

    // Bounds i are paired with the level i steps coarser than the densest visible level. There are
    // at most as many passes as non-outline levels at or below it. For example, densest level 3
    // with four bounds gives three passes: quadrants on bounds 0, keypads on bounds 1 and cells on
    // bounds 2.
    int possibleLevelCount = densestVisibleLevel;
    int overlapCount = Math.min(boundsCount, possibleLevelCount);
    int lastI = overlapCount - 1;
    for (int i = 0; i <= lastI; i++) {
      int currentLevelIndex = densestVisibleLevel - i;
      ELinCGRSLevel currentLevel = ELinCGRSLevel.values()[currentLevelIndex];
      ELinCGRSLevel previousLevel = currentLevel.getPreviousLevel();
      // Only the outline lies above cells, so cells clamp their bounds to their own spacing
      // instead.
      if (previousLevel == ELinCGRSLevel.OUTLINE) {
        previousLevel = currentLevel;
      }
      // Every pass except the last asks for lines of its own level only.
      boolean onlyCurrentGridLevel = i != lastI;

      ILcdBounds bounds;
      // Earlier passes clamp their bounds to the next coarser spacing; the last pass clamps to its
      // own spacing.
      if (i == lastI) {
        if (currentLevelIndex == ELinCGRSLevel.values().length - 1) {
          bounds = gridDataAppender.clampBounds(aBounds.get(Math.min(i + 1, boundsCount - 1)), currentLevel.getSpacing(), currentLevel.getSpacing());
        } else {
          bounds = gridDataAppender.clampBounds(aBounds.get(i), currentLevel.getSpacing(), currentLevel.getSpacing());
        }
      } else {
        bounds = gridDataAppender.clampBounds(aBounds.get(i), previousLevel.getSpacing(), previousLevel.getSpacing());
      }

      // On earlier passes a level that is too dense is simply skipped. On the last pass the code
      // steps to coarser levels until one fits and draws that level, unless only the outline fits,
      // because the outline is already in gridData.
      if (gridDataAppender.isTooDense(bounds, currentLevel.getSpacing(), currentLevel.getSpacing())) {
        if (i == lastI) {
          while (previousLevel != null && gridDataAppender.isTooDense(bounds, previousLevel.getSpacing(), previousLevel.getSpacing())) {
            previousLevel = previousLevel.getPreviousLevel();
          }
          if (previousLevel != null && previousLevel != ELinCGRSLevel.OUTLINE) {
            gridDataAppender.appendGridLines(bounds, previousLevel.getSpacing(), previousLevel.getSpacing(), null, onlyCurrentGridLevel, gridData);
          }
        }
      } else {
        gridDataAppender.appendGridLines(bounds, currentLevel.getSpacing(), currentLevel.getSpacing(), null, onlyCurrentGridLevel, gridData);
      }
    }

    return Collections.singletonList((Object) gridData);
  }

  /**
   * Adds a horizontal edge at aY. An edge 180 degrees or wider is split into three equal pieces,
   * so the default 360-degree world edge becomes three 120-degree segments.
   */
  private void addEdgeSegments(TLinCGRSGridData aGridData, double aMinX, double aMaxX, double aY) {
    double width = Math.abs(aMaxX - aMinX);
    if(width >= 180) {
      aGridData.addGridSegment(aMinX, aY, aMinX+width/3, aY);
      aGridData.addGridSegment(aMinX+width/3, aY, aMinX+2*width/3, aY);
      aGridData.addGridSegment(aMinX+2*width/3, aY, aMaxX, aY);
    } else {
      aGridData.addGridSegment(aMinX, aY, aMaxX, aY);
    }
  }

  /**
   * Checks levels from finest to coarsest and returns the level number of the first one whose X or
   * Y body style target is visible in the range. For example, it returns 2 when quadrant styles
   * are hidden but keypad styles are shown, and -1 when none is visible.
   */
  private int findDensestVisibleLevel(TLinScaleRangeIdentifier<TLinCGRSGridStyleTargetProvider.GridStyleTarget> aZone) {
    ELinCGRSLevel[] levelsToCheck = new ELinCGRSLevel[]{ELinCGRSLevel.QUADRANTS_5_MINUTES, ELinCGRSLevel.KEYPADS_10_MINUTES, ELinCGRSLevel.CELLS_30_MINUTES, ELinCGRSLevel.OUTLINE};
    for (ELinCGRSLevel level : levelsToCheck) {
      TLinCGRSGridStyleTargetProvider.GridStyleTarget styleTargetX = styleTargetProvider.getStyleTarget(level, ELinGridPaintRepresentation.BODY, ELinGridAxis.X);
      TLinCGRSGridStyleTargetProvider.GridStyleTarget styleTargetY = styleTargetProvider.getStyleTarget(level, ELinGridPaintRepresentation.BODY, ELinGridAxis.Y);
      if (aZone.isVisible(styleTargetX) || aZone.isVisible(styleTargetY)) {
        return level.getGridLevel();
      }
    }
    return -1;
  }

}
