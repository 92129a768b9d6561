/*
 * Lays out the labels of an XY grid as a label-only adaptive grid source. The constructor derives
 * one base spacing per axis from the tick table and pairs the smallest-valued body style targets
 * of each scale range. getLabelPair picks the label ranges for the current view. getLabels then
 * walks the style pairs downward from the last labelled one, one per supplied bounds, moving to
 * lower pairs until the GridCalculator finds no cells between, and collects the result in a fresh
 * XYGridAxisStyle.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.internal.view.ViewContext;
import com.luciad.internal.view.adaptivegrid.AbstractAdaptiveGridSource;
import com.luciad.internal.view.adaptivegrid.ScaleRange;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.GridCalculator;
import com.luciad.internal.view.grid.cache.ShapePart;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Label source that lays out the labels of an XY grid.
 */
public class XYGridLabeler extends AbstractAdaptiveGridSource<XYGridLabelPair> {

  /**
   * MAX_TICKS and EPSILON are handed to the GridCalculator; EPSILON also sets the 1e-6 grid that
   * roundToStep and stepRemainder round to.
   */
  private static final int MAX_TICKS = 100000;
  private static final double EPSILON = 1e-6;

  private final boolean ascending;

  private final ScaleRangeMap<XYGridStyleTarget, ?> styles;
  private final XYGridTickTable tickTable;
  /**
   * Holds one x/y pair of body style targets per scale boundary with a positive value on at least
   * one axis, in the order collectBoundaries yields them; getLabels and findLastIndex address it
   * by index.
   */
  private final List<KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>> gridPairs;
  private final ILcdModelReference reference;
  private final ILcdBounds bounds;
  private final GridCalculator<Double> calculator;
  private final double originX;
  private final double originY;
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;
  private final double xSpacing;
  private final double ySpacing;

  XYGridLabeler(ScaleRangeMap<XYGridStyleTarget, ?> styles, XYGridTickTable tickTable, ILcdModelReference reference, ILcdBounds bounds, ILcdPoint origin, ILcdBounds clip, boolean ascending) {
    this.styles = styles;
    this.tickTable = tickTable;
    this.reference = reference;
    this.ascending = ascending;
    this.bounds = bounds;

    this.gridPairs = createGridPairs(styles);

    // A missing origin means 0, and a missing clip means the full double range on both axes.
    this.originX = origin != null ? origin.getX() : 0;
    this.originY = origin != null ? origin.getY() : 0;

    this.minX = clip == null ? -Double.MAX_VALUE : clip.getMinX();
    this.maxX = clip == null ? Double.MAX_VALUE : clip.getMaxX();
    this.minY = clip == null ? -Double.MAX_VALUE : clip.getMinY();
    this.maxY = clip == null ? Double.MAX_VALUE : clip.getMaxY();

    // Spacings are computed before the calculator because it is constructed with them.
    xSpacing = computeSpacing(tickTable, Axis.X);
    ySpacing = computeSpacing(tickTable, Axis.Y);

    this.calculator = new GridCalculator<Double>(xSpacing, ySpacing, MAX_TICKS, EPSILON, originX, originY, minX, maxX, minY, maxY, false);
  }

  private static double computeSpacing(XYGridTickTable tickTable, Axis axis) {
    // No ticks on an axis gives a spacing of 1. Otherwise the spacing starts at the last tick and
    // is cut by its remainder until all ticks are whole multiples: ticks 2 and 4 start at 4, 2/4
    // leaves 0.5, so the spacing becomes 2, which divides both.
    if (!tickTable.hasTicks(axis)) {
      return 1;
    }
    double sp = tickTable.tickValueAt(tickTable.tickCount(axis) - 1, axis);
    double rm;
    //Shrink the spacing until every tick value is a multiple of it
    while ((rm = remainderFor(sp, tickTable, axis)) > 0) {
      sp *= (1 - rm);
    }
    //We don't want overly small spacings
    if (sp < 1e-8) {
      // If shrinking drove the spacing below 1e-8, the last tick value is used unchanged instead.
      sp = tickTable.tickValueAt(tickTable.tickCount(axis) - 1, axis);
    }
    return sp;
  }

  private static double remainderFor(double sp, XYGridTickTable tickTable, Axis axis) {
    // Scans from the last tick down and returns the fractional part of the first tick/spacing
    // ratio above 1e-8. It returns -1 when every ratio is whole, which ends the loop in
    // computeSpacing.
    for (int i = tickTable.tickCount(axis) - 1; i >= 0; i--) {
      double tick = tickTable.tickValueAt(i, axis);
      double rmd = tick / sp - (long) (tick / sp);
      if (Math.abs(rmd) > 1e-8) {
        return rmd;
      }
    }
    return -1;
  }

  public static <T> List<KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>> createGridPairs(ScaleRangeMap<XYGridStyleTarget, T> styles) {
    List<KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>> gridPairs = new ArrayList<KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>>();
    // For each boundary the smallest-valued body target per axis is taken, with a -1 placeholder
    // for a missing axis; pairs where neither value is positive are dropped.
    for (Double s : styles.collectBoundaries()) {
      ScaleRange<XYGridStyleTarget> range = styles.findRange(s);
      if (range != null) {
        XYGridStyleTarget xt = findStyleTarget(range, ShapePart.BODY, Axis.X, true);
        XYGridStyleTarget yt = findStyleTarget(range, ShapePart.BODY, Axis.Y, true);
        assert xt != null : "Grid style target (x) should never be null";
        assert yt != null : "Grid style target (y) should never be null";
        if (xt.getValue() > 0 || yt.getValue() > 0) {
          gridPairs.add(new KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>(xt, yt));
        }
      }
    }
    return gridPairs;
  }

  private static XYGridStyleTarget findStyleTarget(ScaleRange<XYGridStyleTarget> scaleRange, ShapePart part, Axis axis, boolean createNull) {
    // Among the range's targets matching axis and part, the lowest value wins; with none,
    // createNull chooses between a placeholder of value -1 and null.
    XYGridStyleTarget result = null;
    for (XYGridStyleTarget target : scaleRange.getKeys()) {
      if (target.getAxis() == axis && target.getPart() == part) {
        if (result == null) {
          result = target;
        } else {
          if (target.getValue() < result.getValue()) {
            result = target;
          }
        }
      }
    }
    if (result != null) {
      return result;
    } else {
      return createNull ? XYGridTickTable.createStyleTarget(-1, part, axis) : null;
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return reference;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public XYGridLabelPair getLabelPair(ViewContext context) {
    // The x label range is looked up at the view's model minimum and the y label range at its
    // model maximum.
    double xMin = ModelReferenceUtil.getModelMin(context, reference);
    double xMax = ModelReferenceUtil.getModelMax(context, reference);
    ScaleRange<XYGridStyleTarget> xLabels = styles.findRange(xMin);
    ScaleRange<XYGridStyleTarget> yLabels = styles.findRange(xMax);
    return new XYGridLabelPair(xLabels, yLabels);
  }

  @Override
  public int getDetailLevel(ViewContext viewContext) {
    return 4;
  }

  @Override
  public boolean hasGridContent() {
    // The source reports no grid content and treats every bounds as in view, so it contributes
    // labels only.
    return false;
  }

  @Override
  public boolean isInView(ILcdBounds bounds, ViewContext viewContext) {
    return true;
  }

  @Override
  public Collection<Object> getLabels(XYGridLabelPair labelPair, List<ILcdBounds> boundsList, ViewContext viewContext) {
    // With no label range on either axis, or no bounds, nothing is produced.
    if (labelPair.getXLabels() != null || labelPair.getYLabels() != null) {
      int n = boundsList.size();

      if (boundsList.isEmpty()) {
        return Collections.emptyList();
      }

      XYGridAxisStyle gridStyle = new XYGridAxisStyle(ascending, tickTable, xSpacing, ySpacing, originX, originY, minX, maxX, minY, maxY);
      // Each axis labels at most one bounds per pair, counting down from its last valid index.
      // With 3 bounds, xli 4 and yli 1 give 3 x levels and 2 y levels. The loop then visits pairs
      // 4, 3, 2 on x and 1, 0 on y, using -1 once an axis runs out.
      int xli = findLastIndex(labelPair, Axis.X, gridPairs);
      int xLabels = Math.min(n, xli + 1);
      int yli = findLastIndex(labelPair, Axis.Y, gridPairs);
      int yLabels = Math.min(n, yli + 1);

      ILcdBounds lastDraw = null;
      for (int k = 0, ts = Math.max(xLabels, yLabels); k < ts; k++) {

        int xi = xli - k;
        int yi = yli - k;
        if (xi < 0 && yi < 0) {
          break;
        }

        double xLabel = xi >= 0 ? gridPairs.get(xi).getKey().getValue() : -1;
        double yLabel = yi >= 0 ? gridPairs.get(yi).getValue().getValue() : -1;
        double lx = xLabel;
        double ly = yLabel;
        // Except on an axis's last level, the label value is rounded to a step compatible with the
        // pair below it; k is below xLabels - 1 only while xi is at least 1, so i1 is then xi - 1.
        if (k < xLabels - 1) {
          int i1 = Math.max(0, xi - 1);
          lx = roundToStep(xLabel, gridPairs.get(i1).getKey().getValue());
        }
        if (k < yLabels - 1) {
          int i1 = Math.max(0, yi - 1);
          ly = roundToStep(yLabel, gridPairs.get(i1).getValue().getValue());
        }

        ILcdBounds bounds = boundsList.get(k);
        // The bounds are first replaced by a cell built from the rounded values. While the
        // calculator still sees cells between, the axis with the larger distance drops to the
        // previous pair, stopping once both indices reach 0.
        bounds = calculator.createCell(bounds, lx, ly);
        while (calculator.hasCellsBetween(bounds, xLabel, yLabel)) {
          double xsp = calculator.distanceAlong(bounds, xLabel, Axis.X);
          double ysp = calculator.distanceAlong(bounds, yLabel, Axis.Y);
          if (xsp > ysp) {
            xi = Math.max(0, xi - 1);
            xLabel = gridPairs.get(xi).getKey().getValue();
          } else {
            yi = Math.max(0, yi - 1);
            yLabel = gridPairs.get(yi).getValue().getValue();
          }
          if (xi <= 0 && yi <= 0) {
            break;
          }
        }

        // Each cell is added with the previously drawn bounds passed along. All cells accumulate
        // in the one XYGridAxisStyle, which is returned only if it received at least one line.
        calculator.addCell(bounds, xLabel, yLabel, lastDraw, false, gridStyle);
        lastDraw = bounds;
      }
      if (gridStyle.getLineCount() == 0) {
        return Collections.emptyList();
      }
      return Collections.<Object>singletonList(gridStyle);
    }
    return Collections.emptyList();
  }

  public static int findLastIndex(XYGridLabelPair labelPair, Axis axis, List<KeyValuePair<XYGridStyleTarget, XYGridStyleTarget>> gridPairs) {
    // Returns the highest pair index whose target for the axis is non-negative and present in that
    // axis's label range, or -1 when the range is null or nothing matches.
    ScaleRange<XYGridStyleTarget> labels = axis == Axis.X ? labelPair.getXLabels() : labelPair.getYLabels();
    int li = -1;
    for (int i = gridPairs.size() - 1; i >= 0; i--) {
      KeyValuePair<XYGridStyleTarget, XYGridStyleTarget> pair = gridPairs.get(i);
      XYGridStyleTarget target = axis == Axis.X ? pair.getKey() : pair.getValue();
      if (labels != null && isValidLabel(labels, target)) {
        li = i;
        break;
      }
    }
    return li;
  }

  private static boolean isValidLabel(ScaleRange<XYGridStyleTarget> labels, XYGridStyleTarget target) {
    if (target.getValue() < 0) {
      return false;
    }
    return labels.containsKey(target);
  }

  static double roundToStep(double x1, double x0) {
    // Starting from x0, the step is replaced by step/remainder on the 1e-6 grid until
    // stepRemainder finds no fraction. For x1 4 and x0 2: 2/4 leaves 0.5, so the step becomes
    // about 4. Then 4/4 and 4/2 are whole, so about 4 is returned.
    double sp = x0;
    double rm;
    while ((rm = stepRemainder(sp, x1, x0)) > 0) {
      sp = Math.round(sp / rm / EPSILON) * EPSILON;
    }
    return sp;
  }

  private static double stepRemainder(double sp, double x1, double x0) {
    // The fraction of sp/x1 is tested after rounding to EPSILON and must lie strictly between 1e-8
    // and 1, but the unrounded fraction is returned. x0 is tried only when x1 gives no fraction,
    // and -1 means both divide evenly.
    double rx1 = sp / x1 - (long) (sp / x1);
    double rxr = Math.round(rx1 / EPSILON) * EPSILON;
    if (Math.abs(rxr) > 1e-8 && Math.abs(rxr) < 1) {
      return rx1;
    }
    double rx0 = sp / x0 - (long) (sp / x0);
    double rx0r = Math.round(rx0 / EPSILON) * EPSILON;
    if (Math.abs(rx0r) > 1e-8 && Math.abs(rx0r) < 1) {
      return rx0;
    }
    return -1;
  }
}
