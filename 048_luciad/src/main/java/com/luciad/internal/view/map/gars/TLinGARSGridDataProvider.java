package com.luciad.internal.view.map.gars;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.samples.gxy.grid.gars.GARSGrid;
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
 * Supplies GARS grid lines for the levels visible at the current scale, collected into a single
 * TLinGARSGridData per calculation.
 */
public class TLinGARSGridDataProvider extends ALinAdaptiveDataProvider<TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget>> {

  private static final int MAX_GRID_LINES = 100000;
  private static final double EPSILON = 1.e-12;

  private final boolean cacheGeometry;

  private final TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, ?> styleSupport;
  private final TLinGARSGridStyleTargetProvider styleTargetProvider;
  private final ILcdModelReference modelReference;
  private final GARSGrid grid;

  private final TLinGridDataAppender<ELinGARSLevel> gridDataAppender;

  TLinGARSGridDataProvider(TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, ?> aStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider, GARSGrid aGrid, ILcdModelReference aModelReference, boolean aCacheGeometry) {
    styleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
    grid = aGrid;
    modelReference = aModelReference;
    cacheGeometry = aCacheGeometry;

    // Uses the last enum constant as the densest level, so ELinGARSLevel must be declared from
    // coarsest to densest. Longitude is unbounded here, while latitude is limited to -90..90.
    ELinGARSLevel densestLevel = ELinGARSLevel.values()[ELinGARSLevel.values().length - 1];
    double densestLevelSpacing = densestLevel.getSpacing();
    gridDataAppender = new TLinGridDataAppender<>(densestLevelSpacing, densestLevelSpacing, MAX_GRID_LINES, EPSILON, 0.0, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE, -90, 90, true);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdBounds getBounds() {
    return grid.getBounds();
  }

  @Override
  public TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> getScaleRangeIdentifier(ILinViewContext aViewContext) {
    return styleSupport.getScaleRangeIdentifier(TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aViewContext, modelReference));
  }

  public int getLODBoundsCount(ILinViewContext aViewContext) {
    // Always asks for four LOD bounds, whatever the view context.
    return 4;
  }

  public boolean shouldCalculateDataNeedsBounds() {
    return false;
  }

  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  @Override
  public Collection<Object> calculateData(TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext) {

    // Draw nothing.
    if (aZone == null) {
      return Collections.emptyList();
    }

    int boundsCount = aBounds.size();

    // Draw nothing.
    if (boundsCount == 0) {
      return Collections.emptyList();
    }

    // Used below as an index into ELinGARSLevel.values(), so getGridLevel() must match the enum
    // ordinal.
    int densestLevelIndex = getDensestVisibleLevel(aZone);

    // Draw nothing.
    if (densestLevelIndex == -1) {
      return Collections.emptyList();
    }

    TLinGARSGridData result = new TLinGARSGridData(cacheGeometry);

    // All bounds that are deeper in the LOD stack than the densest grid level to draw at the current scale need to be ignored.
    int possibleLevels = densestLevelIndex + 1;
    // For example, with a densest visible index of 1 and four bounds, only the first two bounds
    // are processed.
    int count = Math.min(boundsCount, possibleLevels);
    int currentLevelIndex;
    int nextLevelIndex;
    ELinGARSLevel currentLevel;
    ELinGARSLevel nextLevel;
    boolean onlyCurrentGridLevel;
    ILcdBounds bounds;

    for (int i = 0; i < count; i++) {
      // Pass i pairs bounds i with the level i steps coarser than the densest visible one.
      // nextLevelIndex is clamped at 0, so the coarsest level pairs with itself.
      currentLevelIndex = densestLevelIndex - i;
      currentLevel = ELinGARSLevel.values()[currentLevelIndex];
      nextLevelIndex = Math.max(0, currentLevelIndex - 1);
      nextLevel = ELinGARSLevel.values()[nextLevelIndex];
      onlyCurrentGridLevel = true;

      // It is possible that the most detailed level is below the minimum needed for de-densifying (the check should be done with the current level then),
      // so do some index clamping.
      if (i == count - 1) {
        // Only the last pass hands false to appendGridLines; every earlier pass hands true.
        onlyCurrentGridLevel = false;
        if (currentLevelIndex == 0) {
          // When the last pass is on the coarsest level, the following bounds in the list are
          // used, clamped to the last available entry.
          bounds = gridDataAppender.clampBounds(aBounds.get(Math.min(i + 1, boundsCount - 1)), currentLevel.getSpacing(), currentLevel.getSpacing());
        } else {
          bounds = gridDataAppender.clampBounds(aBounds.get(i), currentLevel.getSpacing(), currentLevel.getSpacing());
        }
      } else {
        // Bounds of earlier passes are snapped to the spacing of the next coarser level.
        bounds = gridDataAppender.clampBounds(aBounds.get(i), nextLevel.getSpacing(), nextLevel.getSpacing());
      }

      // If the current level is too dense:
      //   only for the last bounds, fall back to the first coarser level that is not too dense and append that one.
      // Otherwise append the current level.
      if (gridDataAppender.isTooDense(bounds, currentLevel.getSpacing(), currentLevel.getSpacing())) {
        // In earlier passes a level that is too dense is skipped and nothing is appended for it.
        if (i == count - 1) {
          ELinGARSLevel denseLevel = currentLevel.getPreviousLevel();
          while (denseLevel != null && gridDataAppender.isTooDense(bounds, denseLevel.getSpacing(), denseLevel.getSpacing())) {
            denseLevel = denseLevel.getPreviousLevel();
          }
          // The loop ends on null once no coarser level remains; 30-minute cells are then appended
          // even though they are too dense.
          if (denseLevel == null) {
            denseLevel = ELinGARSLevel.CELLS_30_MINUTES;
          }
          gridDataAppender.appendGridLines(bounds, denseLevel.getSpacing(), denseLevel.getSpacing(), null, onlyCurrentGridLevel, result);
        }
      } else {
        gridDataAppender.appendGridLines(bounds, currentLevel.getSpacing(), currentLevel.getSpacing(), null, onlyCurrentGridLevel, result);
      }
    }

    // All levels share the one data object.
    return Collections.<Object>singletonList(result);
  }

  /**
   * @return the index value of the deepest GARS grid level that needs to be painted, or -1 if nothing needs to be painted.
   */
  private int getDensestVisibleLevel(TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> aZone) {
    // Checked from densest to coarsest, so the first level visible on either axis wins.
    ELinGARSLevel[] levelsToCheck = new ELinGARSLevel[]{
            ELinGARSLevel.KEYPADS_5_MINUTES,
            ELinGARSLevel.QUADRANTS_15_MINUTES,
            ELinGARSLevel.CELLS_30_MINUTES
    };
    for (ELinGARSLevel level : levelsToCheck) {
      TLinGARSGridStyleTargetProvider.GridStyleTarget styleTargetX = styleTargetProvider.getStyleTarget(level, ELinGridPaintRepresentation.BODY, ELinGridAxis.X);
      TLinGARSGridStyleTargetProvider.GridStyleTarget styleTargetY = styleTargetProvider.getStyleTarget(level, ELinGridPaintRepresentation.BODY, ELinGridAxis.Y);
      if (aZone.isVisible(styleTargetX) || aZone.isVisible(styleTargetY)) {
        return level.getGridLevel();
      }
    }
    return -1;
  }
}
