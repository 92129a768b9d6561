package com.luciad.internal.view.map.xy;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.GridLineGenerator;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.map.TLcdXYGridLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provides the data of an XY grid.
 */
public class TLinXYGridDataProvider extends ALinAdaptiveDataProvider<TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget>> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdXYGridLayer.class);

  // Limit the number of generated lines, as a safeguard against performance issues.
  private static final int maxLineCount = 100000;

  private static final double PRECISION = 1e-6;

  private final boolean cacheGeometry;

  private final TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, ?> styleSupport;
  private final TLinXYGridStyleTargetUtil styleTargetUtil;

  private final List<TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>> styleTargets;
  private final ILcdModelReference fModelReference;
  private final ILcdBounds fBounds;

  private final GridLineGenerator<Double> lineBuilder;

  private final double clampMinX;
  private final double clampMaxX;
  private final double clampMinY;
  private final double clampMaxY;

  private final double spacingX;
  private final double spacingY;

  /**
   * Creates a new grid data provider, used to generate data based on the given bounds. The data is limited by clamp bounds.
   *
   * @param aStyleSupport   A style support used to configure the data
   * @param aStyleTargetUtil A style target util to create and look up style targets
   * @param aModelReference The model reference for which grid data will be generated.
   * @param aBounds         The bounds for which grid data will be generated.
   * @param aClampBounds    The clamp bounds that the data is limited to.
   * @param aCacheGeometry  Whether the geometry is cached
   */
  TLinXYGridDataProvider(TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, ?> aStyleSupport,
                         TLinXYGridStyleTargetUtil aStyleTargetUtil,
                         ILcdModelReference aModelReference, ILcdBounds aBounds, ILcdBounds aClampBounds, boolean aCacheGeometry) {
    styleSupport = aStyleSupport;
    styleTargetUtil = aStyleTargetUtil;
    fModelReference = aModelReference;
    cacheGeometry = aCacheGeometry;
    fBounds = aBounds;
    styleTargets = createStyleTargetsMap(aStyleSupport);

    // A missing clamp bounds means no clamping; the +/- Double.MAX_VALUE limits never cut a line.
    clampMinX = aClampBounds == null ? -Double.MAX_VALUE : aClampBounds.getMinX();
    clampMaxX = aClampBounds == null ? Double.MAX_VALUE : aClampBounds.getMaxX();
    clampMinY = aClampBounds == null ? -Double.MAX_VALUE : aClampBounds.getMinY();
    clampMaxY = aClampBounds == null ? Double.MAX_VALUE : aClampBounds.getMaxY();

    spacingX = getDensestSpacing(aStyleTargetUtil, ELinGridAxis.X);
    spacingY = getDensestSpacing(aStyleTargetUtil, ELinGridAxis.Y);
    // The builder works on the densest common spacing, so lines from every level land on the same
    // lattice.
    lineBuilder = new GridLineGenerator<Double>(spacingX, spacingY, maxLineCount, PRECISION, clampMinX, clampMaxX, clampMinY, clampMaxY, false);
  }

  /**
   * This method finds the most dense valid spacing for given style target util.
   *
   * @param aStyleTargetUtil the tyle target util used to find density for.
   * @return most dense valid spacing for given style target util.
   */
  private static double getDensestSpacing(TLinXYGridStyleTargetUtil aStyleTargetUtil, ELinGridAxis aAxis) {
    //Start with the largest grid density defined by the styleSupport and decrement if rest spacings don't fit.

    if (!aStyleTargetUtil.hasAxis(aAxis)) {
      // no style target for this axis
      return 1;
    }

    // Start from the spacing of the last, and so by order the coarsest, level. The loop shrinks it
    // until every level's spacing is an integer multiple of it. With levels 10 and 25, rest
    // 25/25=0 and 10/25 gives 0.4, so spacing becomes 25*0.6=15; later steps keep shrinking it
    // toward a common divisor.
    double spacing = aStyleTargetUtil.getSpacingForLevel(aStyleTargetUtil.getLevelCount(aAxis) - 1, aAxis);
    while (true) {
      double spacingRest = getSpacingRest(spacing, aStyleTargetUtil, aAxis);
      if (spacingRest > 0) {
        // Scaling by (1 - rest) always gives a smaller spacing. If no common divisor is reached,
        // the spacing falls under the 1e-8 guard below.
        spacing *= (1.0 - spacingRest);
      } else {
        break;
      }
    }
    //When the density is too small, fall back to the initial grid density.
    if (spacing < 1.0e-8) {
      // When no usable common divisor exists, the coarsest level's spacing is used, so the line
      // builder still gets a positive spacing.
      spacing = aStyleTargetUtil.getSpacingForLevel(aStyleTargetUtil.getLevelCount(aAxis) - 1, aAxis);
    }
    return spacing;
  }

  /**
   * This method returns the first rest found when dividing the spacings of the given axis by the given density.
   * returns -1 when the density fits all spacings.
   *
   * @param aDensity the density you want to check for.
   * @return A spacing rest or -1 when the density fits all spacings.
   */
  private static double getSpacingRest(double aDensity, TLinXYGridStyleTargetUtil aStyleTargetUtil, ELinGridAxis aAxis) {
    int levelCount = aStyleTargetUtil.getLevelCount(aAxis);

    for (int i = levelCount - 1; i >= 0; --i) {
      double spacing = aStyleTargetUtil.getSpacingForLevel(i, aAxis);

      // Fractional part of spacing/density. A value above 1e-8 means this level's lines do not
      // fall on multiples of the density.
      double rest = spacing / aDensity - (int) (spacing / aDensity);
      if (Math.abs(rest) > 1.0e-8) {
        return rest;
      }
    }
    // -1 rather than 0, so the caller's "rest > 0" check ends its loop.
    return -1;
  }

  /**
   * Returns, for each scale range of the style support, the pair of x and y body style targets.
   *
   * @param aStyleSupport an adaptive style support for the grid.
   * @return A list of x and y body style target pairs, sorted by scale.
   */
  public static <T> List<TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>>
  createStyleTargetsMap(TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, T> aStyleSupport) {
    // The index in this list is the "level" used by calculateData and getDensestVisibleLevel,
    // following the order of getSortedScales.
    List<TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>> styleTargets = new ArrayList<TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>>();

    List<Double> sortedScales = aStyleSupport.getSortedScales();
    for (Double scale : sortedScales) {
      TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> scaleRangeInfo = aStyleSupport.getScaleRangeInfo(scale);
      if (scaleRangeInfo != null) {
        TLinXYGridStyleTargetUtil.GridStyleTarget x = findStyleTarget(scaleRangeInfo, ELinGridPaintRepresentation.BODY, ELinGridAxis.X, true);
        TLinXYGridStyleTargetUtil.GridStyleTarget y = findStyleTarget(scaleRangeInfo, ELinGridPaintRepresentation.BODY, ELinGridAxis.Y, true);

        assert x != null : "Grid style target (x) should never be null";
        assert y != null : "Grid style target (y) should never be null";

        // A scale range where neither axis has a body target (both spacings are -1) is dropped. A
        // range with only one axis is kept, with -1 spacing on the other axis.
        if (x.getSpacing() > 0 || y.getSpacing() > 0) {
          styleTargets.add(new TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>(x, y));
        }
      }
    }
    return styleTargets;
  }

  private static TLinXYGridStyleTargetUtil.GridStyleTarget findStyleTarget(TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> aScaleRangeIdentifier,
                                                                    ELinGridPaintRepresentation aPaintRepresentation,
                                                                    ELinGridAxis aAxis,
                                                                    boolean aReturnInvalidGridStyleTargetIfNotFound) {
    TLinXYGridStyleTargetUtil.GridStyleTarget foundTarget = null;
    for (TLinXYGridStyleTargetUtil.GridStyleTarget gridStyleTarget : aScaleRangeIdentifier.getTypes()) {
      if (gridStyleTarget.getAxis() == aAxis &&
          gridStyleTarget.getPaintRepresentation() == aPaintRepresentation) {
        if (foundTarget == null) {
          foundTarget = gridStyleTarget;
        } else { // pick the finest target
          // When several targets match, the one with the smallest spacing wins, so the densest
          // lines set the level.
          if (gridStyleTarget.getSpacing() < foundTarget.getSpacing()) {
            foundTarget = gridStyleTarget;
          }
        }
      }
    }

    if (foundTarget != null) {
      return foundTarget;
    } else {
      // The spacing of -1 marks a placeholder target for an axis that has no body style in this
      // range. isTargetVisible treats it as visible.
      return aReturnInvalidGridStyleTargetIfNotFound ? TLinXYGridStyleTargetUtil.createGridStyleTarget(-1,
                                                                                                       aPaintRepresentation,
                                                                                                       aAxis) : null;
    }
  }


  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> getScaleRangeIdentifier(ILinViewContext aViewContext) {
    return styleSupport.getScaleRangeInfo(TLinGeodeticGridReferenceUtil
                                              .getScaleInModelUnit(aViewContext, fModelReference));
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    // Fixed number of level-of-detail bounds requested per view. calculateData uses at most
    // densestVisibleLevel + 1 of them.
    return 4;
  }

  @Override
  public boolean shouldCalculateDataNeedsBounds() {
    return false;
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  @Override
  public Collection<Object> calculateData(TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> aZone, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    if (aZone == null) {
      return Collections.emptyList();
    }

    int size = aBounds.size();
    if (size == 0) {
      return Collections.emptyList();
    }
    // -1 means no level has both axes visible at this scale, and nothing is drawn.
    int densestVisibleLevel = getDensestVisibleLevel(aZone, styleTargets);

    if (densestVisibleLevel != -1) {
      TLinXYGridData gridData = new TLinXYGridData(cacheGeometry, styleTargetUtil, spacingX, spacingY, clampMinX, clampMaxX, clampMinY, clampMaxY);
      ILcdBounds excludeBounds = null;
      final int possibleSize = densestVisibleLevel + 1;
      // Bounds index i pairs with level densestVisibleLevel - i. Finer bounds get denser levels,
      // and the loop stops before the level index goes below 0.
      int size2 = Math.min(size, possibleSize);

      for (int i = 0; i < size2; i++) {
        int currentLevel = densestVisibleLevel - i;
        double spacingX = styleTargets.get(currentLevel).getKey().getSpacing();
        double spacingY = styleTargets.get(currentLevel).getValue().getSpacing();

        // At level 0 the "next" level is level 0 itself, so the compatible spacing stays at that
        // level's own spacing.
        final int nextLevel = Math.max(0, currentLevel - 1);
        final double nextSpacingX = styleTargets.get(nextLevel).getKey().getSpacing();
        final double nextSpacingY = styleTargets.get(nextLevel).getValue().getSpacing();

        ILcdBounds geodeticOrRotatedBounds;
        if (i == size2 - 1) {
          if (currentLevel == 0) {
            // At the coarsest level, the next larger bounds (when one exists) is used so that
            // level also covers the outer area.
            geodeticOrRotatedBounds = lineBuilder.computeGridBounds(aBounds.get(Math.min(i + 1, size - 1)), spacingX, spacingY);
          } else {
            geodeticOrRotatedBounds = lineBuilder.computeGridBounds(aBounds.get(i), spacingX, spacingY);
          }
        } else {
          // Inner bounds are aligned to a spacing that fits both this level and the next coarser
          // one, so the excluded area's edges fall on lines of both.
          double clampSpacingX = getCompatibleSpacing(spacingX, nextSpacingX);
          double clampSpacingY = getCompatibleSpacing(spacingY, nextSpacingY);
          geodeticOrRotatedBounds = lineBuilder.computeGridBounds(aBounds.get(i), clampSpacingX, clampSpacingY);
        }

        // Over maxLineCount, only the last level falls back to a coarser spacing. Earlier levels
        // add no lines for their bounds.
        if (lineBuilder.isTooDense(geodeticOrRotatedBounds, spacingX, spacingY)) {
          if (i == size2 - 1) {
            //Even at the last level we couldn't fit the required grid, go down until it does...
            int finerLevel = currentLevel - 1;
            boolean finerLevelUnavailable = finerLevel < 0;
            double fineSpacingX = finerLevelUnavailable ? -1.0 : styleTargets.get(finerLevel).getKey().getSpacing();
            double fineSpacingY = finerLevelUnavailable ? -1.0 : styleTargets.get(finerLevel).getValue().getSpacing();
            while (!finerLevelUnavailable && lineBuilder.isTooDense(geodeticOrRotatedBounds, fineSpacingX, fineSpacingY)) {
              finerLevelUnavailable = (--finerLevel < 0);
              if (!finerLevelUnavailable) {
                fineSpacingX = styleTargets.get(finerLevel).getKey().getSpacing();
                fineSpacingY = styleTargets.get(finerLevel).getValue().getSpacing();
              }
            }
            if (finerLevelUnavailable) {
              // When even level 0 is over the limit, level 0's spacing is used anyway.
              fineSpacingX = styleTargets.get(0).getKey().getSpacing();
              fineSpacingY = styleTargets.get(0).getValue().getSpacing();
            }

            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(
                  "Too much geometry is generated for the spacing of ("
                  + spacingX + ", "
                  + spacingY
                  + "). Switching to a less detailed spacing");
            }
            lineBuilder.generateGridLines(geodeticOrRotatedBounds, fineSpacingX, fineSpacingY, excludeBounds, false, gridData);
          }
        } else {
          lineBuilder.generateGridLines(geodeticOrRotatedBounds, spacingX, spacingY, excludeBounds, false, gridData);
        }
        // Each coarser pass excludes the area already filled by the previous, denser pass, so
        // lines are not drawn twice.
        excludeBounds = geodeticOrRotatedBounds;
      }
      return Collections.<Object>singletonList(gridData);
    }
    return Collections.emptyList();
  }

  public static int getDensestVisibleLevel(TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> aZone, List<TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget>> aBodyStyleTargets) {
    int densestVisibleLevel = -1;

    // Searches from the last level down. The first level with both axes visible is returned.
    for (int i = aBodyStyleTargets.size() - 1; i >= 0; i--) {
      TLcdPair<TLinXYGridStyleTargetUtil.GridStyleTarget, TLinXYGridStyleTargetUtil.GridStyleTarget> styleTargets = aBodyStyleTargets.get(i);
      TLinXYGridStyleTargetUtil.GridStyleTarget styleTargetX = styleTargets.getKey();
      TLinXYGridStyleTargetUtil.GridStyleTarget styleTargetY = styleTargets.getValue();

      boolean x = isTargetVisible(aZone, styleTargetX);
      boolean y = isTargetVisible(aZone, styleTargetY);

      if (x && y) {
        densestVisibleLevel = i;
        break;
      }
    }
    return densestVisibleLevel;
  }

  private static boolean isTargetVisible(TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> aZone, TLinXYGridStyleTargetUtil.GridStyleTarget aGridStyleTarget) {
    // A placeholder target counts as visible only when the zone really has no body target for that
    // axis.
    if (aGridStyleTarget.getSpacing() < 0) {
      return findStyleTarget(aZone, aGridStyleTarget.getPaintRepresentation(), aGridStyleTarget.getAxis(), false) == null;
    } else {
      return aZone.isVisible(aGridStyleTarget);
    }
  }

  /**
   * Gets a compatible spacing. A compatible spacing is a spacing that is a multiple of the given spacing
   *
   * @param aSpacing The original spacing
   * @param aNextSpacing A spacing currently used for display
   * @return The resulting spacing, which should be used for displaying, but should still be compatible with the next spacing.
   */
  static double getCompatibleSpacing(double aSpacing, double aNextSpacing) {
    // Starts from the next spacing and divides it by the leftover fraction until the result is a
    // multiple of both spacings. It is rounded to PRECISION each step so floating-point noise does
    // not keep the loop going.
    double result = aNextSpacing;
    while (true) {
      double rest = getRestForSpacing(result, aSpacing, aNextSpacing);
      if (rest > 0) {
        result /= rest;
        result = Math.round(result / PRECISION) * PRECISION;
      } else {
        break;
      }
    }
    return result;
  }

  private static double getRestForSpacing(double aResult, double aSpacing, double aNextSpacing) {
    double tempRest = (aResult / aSpacing) - (int) (aResult / aSpacing);

    double tempRound = Math.round(tempRest / PRECISION) * PRECISION;

    // A rest that rounds to 0 or to 1 counts as an exact multiple. This tolerates values such as
    // 2.9999999.
    if (Math.abs(tempRound) > 1.0e-8 && Math.abs(tempRound) < 1) {
      return tempRest;
    }
    tempRest = (aResult / aNextSpacing) - (int) (aResult / aNextSpacing);

    tempRound = Math.round(tempRest / PRECISION) * PRECISION;

    if (Math.abs(tempRound) > 1.0e-8 && Math.abs(tempRound) < 1) {
      return tempRest;
    }
    return -1;
  }

}
