/*
 * Lays out grid labels for one view. getModelKey picks, by the view's scale, the style range in
 * the tile map, and layoutLabels then lays out one label box per given bound. It starts at the
 * level index that findVisibleLevel returns for that range and steps one index lower for each
 * further bound. Occupancy is tracked in one GridCalculator. If the last box's spot is taken, it
 * is retried at fallback sizes. All placements go into one MeasureAccess, which is returned alone.
 * The source reports no grid content and treats every bound as in view.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.ViewContext;
import com.luciad.internal.view.adaptivegrid.AbstractAdaptiveGridSource;
import com.luciad.internal.view.adaptivegrid.ScaleRange;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridCalculator;
import com.luciad.internal.view.grid.cache.ShapePart;
import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adaptive grid source that lays out the labels of the georef grid.
 */
public class GridLabelPainter extends AbstractAdaptiveGridSource {
  private static final int MAX_SAMPLES = 100_000;
  private static final double EPSILON = 1e-12;

  /**
   * Passed unchanged to the MeasureAccess created on each layoutLabels call.
   */
  private final boolean fullPrecision;

  //model reference - the geographic reference
  private final ILcdModelReference modelReference;

  //cached bounds - the model bounds
  private final com.luciad.shape.i bounds = new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);

  /**
   * Searched with findRange using the view's scale to get the style targets drawn at that scale;
   * the result may be null.
   */
  private final ScaleRangeMap<GridStyleTarget, ?> tileCache;

  private final GridStyleProvider styles;

  /**
   * Created once and used by every layoutLabels call, so whatever place records stays in it across
   * calls and feeds later isOccupied checks.
   */
  private final GridCalculator<GridLevel> labelPlacer;

  GridLabelPainter(
          ScaleRangeMap<GridStyleTarget, ?> tileCache,
          GridStyleProvider styles,
          ILcdModelReference modelReference,
          boolean fullPrecision) {
    this.tileCache = tileCache;
    this.styles = styles;
    this.modelReference = modelReference;
    this.fullPrecision = fullPrecision;
    // Both calculator dimensions use the size of the last GridLevel constant.
    double maxSizeDegrees = GridLevel.values()[GridLevel.values().length - 1].getSize();
    this.labelPlacer = new GridCalculator<>(maxSizeDegrees, maxSizeDegrees, MAX_SAMPLES, EPSILON, 0.0, 0.0,
                                            -Double.MAX_VALUE, Double.MAX_VALUE, -90.0, 90.0, true);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return bounds;
  }

  // lookup

  public ScaleRange<GridStyleTarget> lookupTiles(ViewContext viewContext) {
    // A null range here makes layoutLabels return an empty list.
    double scale = ModelReferenceUtil.getScale(viewContext, modelReference);
    return tileCache.findRange(scale);
  }

  @Override
  public int getDetailLevel(ViewContext viewContext) {
    return 4;
  }

  @Override
  public boolean hasGridContent() {
    return false;
  }

  @Override
  public boolean isInView(com.luciad.shape.i bounds, ViewContext vc) {
    return true;
  }

  // labels

  public Collection<Object> layoutLabels(ScaleRange<GridStyleTarget> scaleRange, List<com.luciad.shape.i> bounds, final ViewContext viewContext) {
    if (scaleRange == null) {
      return Collections.emptyList();
    }

    int numberOfBoundsInView = bounds.size();
    if (numberOfBoundsInView == 0) {
      return Collections.emptyList();
    }

    // -1 means none of the listed levels has a BODY style for either axis in this range.
    int maxGridLevelIndex = findVisibleLevel(scaleRange);
    if (maxGridLevelIndex == -1) {
      return Collections.emptyList();
    }

    MeasureAccess measureAccess = new MeasureAccess(fullPrecision);
    // At most one level per bound: 3 bounds with maximum index 5 lay out indices 5, 4 and 3, while
    // 6 bounds with maximum index 1 lay out only indices 1 and 0.
    int levels = Math.min(numberOfBoundsInView, maxGridLevelIndex + 1);

    for (int i = 0; i < levels; i++) {
      int layoutLevelIndex = maxGridLevelIndex - i;
      GridLevel layoutLevel = GridLevel.values()[layoutLevelIndex];
      // Clamped so index 0 uses itself as parent instead of indexing past the array start.
      int parentLevelIndex = Math.max(0, layoutLevelIndex - 1);
      GridLevel parentLevel = GridLevel.values()[parentLevelIndex];
      boolean paintRectangle = true;

      com.luciad.shape.i contentBounds;
      // Only the last iteration draws a label rather than a rectangle, sized by its own level. At
      // the last GridLevel index it uses the next bound, clamped to the list end; with one bound
      // that is bounds.get(0).
      if (i == levels - 1) {
        paintRectangle = false;
        if (layoutLevelIndex == GridLevel.values().length - 1) {
          contentBounds = labelPlacer.computeBounds(bounds.get(Math.min(i + 1, numberOfBoundsInView - 1)), layoutLevel.getSize(),
                                                    layoutLevel.getSize());
        } else {
          contentBounds = labelPlacer.computeBounds(bounds.get(i), layoutLevel.getSize(), layoutLevel.getSize());
        }
      } else {
        // Earlier iterations compute their box with the parent level's size, then test and place
        // it at the layout level's size.
        contentBounds = labelPlacer.computeBounds(bounds.get(i), parentLevel.getSize(), parentLevel.getSize());
      }

      // check if we can paint this bounds at the size it was indicated
      if (labelPlacer.isOccupied(contentBounds, layoutLevel.getSize(), layoutLevel.getSize())) {
        // An occupied box is dropped on earlier iterations; only the last one gets fallback sizes.
        if (i == levels - 1) {
          // can't paint label -> paint rectangle at the size of a fallback level
          GridLevel fallbackLevel = layoutLevel.getNext();
          // Follows getNext until a size is free or the chain ends with null.
          while (fallbackLevel != null && labelPlacer.isOccupied(contentBounds, fallbackLevel.getSize(), fallbackLevel.getSize())) {
            fallbackLevel = fallbackLevel.getNext();
          }
          // When every fallback is occupied, the box is still placed, at SQUARES_15_DEGREES size.
          if (fallbackLevel == null) {
            fallbackLevel = GridLevel.SQUARES_15_DEGREES;
          }
          labelPlacer.place(contentBounds, fallbackLevel.getSize(), fallbackLevel.getSize(), null, paintRectangle, measureAccess);
        }
      } else {
        // paint label or rectangle at the size it was indicated
        labelPlacer.place(contentBounds, layoutLevel.getSize(), layoutLevel.getSize(), null, paintRectangle, measureAccess);
      }
    }

    // One MeasureAccess carries every placement made in this call.
    return Collections.<Object>singletonList(measureAccess);
  }

  /**
   * Checks levels in the listed order, from SQUARES_1_OVER_10000_MINUTES to SQUARES_15_DEGREES,
   * and returns the index of the first level whose X or Y BODY style is a key in the range.
   */
  private int findVisibleLevel(ScaleRange<GridStyleTarget> source) {
    for (GridLevel level : new GridLevel[]{
            GridLevel.SQUARES_1_OVER_10000_MINUTES,
            GridLevel.SQUARES_1_OVER_1000_MINUTES,
            GridLevel.SQUARES_1_OVER_100_MINUTES,
            GridLevel.SQUARES_1_OVER_10_MINUTES,
            GridLevel.SQUARES_1_MINUTE,
            GridLevel.SQUARES_10_MINUTES,
            GridLevel.SQUARES_1_DEGREE,
            GridLevel.SQUARES_15_DEGREES}) {
      GridStyleTarget entryX = styles.getStyle(level, ShapePart.BODY, Axis.X);
      GridStyleTarget entryY = styles.getStyle(level, ShapePart.BODY, Axis.Y);
      if (source.containsKey(entryX) || source.containsKey(entryY)) {
        return level.getIndex();
      }
    }

    return -1;
  }

  @Override
  public Collection layoutLabels(Object modelKey, List bounds, ViewContext viewContext) {
    // The key is expected to be the ScaleRange from getModelKey; any other non-null type throws
    // ClassCastException here.
    return layoutLabels((ScaleRange) modelKey, bounds, viewContext);
  }

  @Override
  public Object getModelKey(ViewContext viewContext) {
    return lookupTiles(viewContext);
  }
}
