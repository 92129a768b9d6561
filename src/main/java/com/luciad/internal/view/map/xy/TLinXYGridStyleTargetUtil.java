/*
 * Maps grid style targets, each a triple of spacing, paint representation and axis, onto ordered
 * levels per axis. getSpacings builds a per-axis list of distinct spacings in descending order
 * from a map of style targets, and when that result is passed to the constructor, level 0 is the
 * largest spacing. Level lookups and getNextStyleTarget then step from a target to the one with
 * the next smaller spacing on the same axis, returning null past the last level. Any overlay
 * request is collapsed into the single shared OVERLAY instance, whatever spacing or axis is asked
 * for.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TLinXYGridStyleTargetUtil {

  /**
   * Overlay style target is the same for all XY grids.
   */
  public static final GridStyleTarget OVERLAY = new GridStyleTarget(1d, ELinGridPaintRepresentation.OVERLAY, ELinGridAxis.X);

  /**
   * Held by reference, not copied; the index in each list is the level number, so the order inside
   * a list defines level order.
   */
  private final Map<ELinGridAxis, TLcdDoubleArrayList> spacings;

  /**
   * Constructs a new instance.
   *
   * @param aSpacings the spacings map.
   */
  public TLinXYGridStyleTargetUtil(Map<ELinGridAxis, TLcdDoubleArrayList> aSpacings) {
    spacings = aSpacings;
  }

  public boolean hasAxis(ELinGridAxis aAxis) {
    return spacings.containsKey(aAxis);
  }

  /**
   * Returns zero for an axis without spacings, so callers need not check hasAxis first.
   */
  public int getLevelCount(ELinGridAxis aAxis) {
    TLcdDoubleArrayList axisSpacings = spacings.get(aAxis);
    return axisSpacings == null ? 0 : axisSpacings.size();
  }

  public int getLevelForSpacing(double aSpacing, ELinGridAxis aAxis) {
    TLcdDoubleArrayList axisSpacings = spacings.get(aAxis);
    if (axisSpacings == null) {
      throw new IllegalArgumentException("No spacings for: " + aAxis);
    }
    // The spacing must already be in the axis list; a negative index is treated as absent and
    // rejected.
    int level = axisSpacings.indexOfDouble(aSpacing);
    if (level < 0) {
      throw new IllegalArgumentException("Unknown level for spacing: " + aSpacing);
    }
    return level;
  }

  public double getSpacingForLevel(int aIndex, ELinGridAxis aAxis) {
    TLcdDoubleArrayList axisSpacings = spacings.get(aAxis);
    if (axisSpacings == null) {
      throw new IllegalArgumentException("No spacings for: " + aAxis);
    }
    // aIndex is passed to the list unchecked.
    return axisSpacings.getDouble(aIndex);
  }

  public static GridStyleTarget createGridStyleTarget(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation, ELinGridAxis aAxis) {
    // Spacing and axis are ignored for overlays, so all overlay targets are the same object and
    // compare equal.
    if (aPaintRepresentation == ELinGridPaintRepresentation.OVERLAY) {
      return getOverlayStyleTarget();
    }
    return new GridStyleTarget(aSpacing, aPaintRepresentation, aAxis);
  }

  public GridStyleTarget getStyleTarget(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation, ELinGridAxis aAxis) {
    return createGridStyleTarget(aSpacing, aPaintRepresentation, aAxis);
  }

  /**
   * With X spacings [100, 10, 1], a BODY target at 10 is level 1, so the BODY target at 1 is
   * returned; from 1, level 2, nextLevel 3 equals the count and null is returned. A spacing absent
   * from the list throws IllegalArgumentException through getLevelForSpacing.
   */
  public GridStyleTarget getNextStyleTarget(GridStyleTarget aStyleTarget) {
    if (aStyleTarget == null) {
      return null;
    }
    double currentSpacing = aStyleTarget.getSpacing();
    ELinGridAxis axis = aStyleTarget.getAxis();

    int level = getLevelForSpacing(currentSpacing, axis);

    int nextLevel = level + 1;
    if (nextLevel >= getLevelCount(axis)) {
      return null;
    }

    double nextSpacing = getSpacingForLevel(nextLevel, axis);
    return getStyleTarget(nextSpacing, aStyleTarget.getPaintRepresentation(), axis);
  }

  /**
   * Only TLinXYGridLine is supported, always mapped to the BODY representation at the line's
   * spacing and axis; any other object, including null, raises RuntimeException.
   */
  public GridStyleTarget getGeometryStyleTarget(Object aGeometry) {
    if (aGeometry instanceof TLinXYGridLine) {
      TLinXYGridLine line = (TLinXYGridLine) aGeometry;
      return getStyleTarget(line.getSpacing(), ELinGridPaintRepresentation.BODY, line.getAxis());
    }
    throw new RuntimeException("Unknown geometry style target : " + aGeometry);
  }

  private static GridStyleTarget getOverlayStyleTarget() {
    return OVERLAY;
  }

  /**
   * Only the values of the map are read; its keys are ignored. An OVERLAY value adds spacing 1 on
   * axis X like any other target.
   */
  public static Map<ELinGridAxis, TLcdDoubleArrayList> getSpacings(Map<GridStyleTarget, GridStyleTarget> aGridStyleTargets) {
    Collection<GridStyleTarget> styleTargets = aGridStyleTargets.values();
    Map<ELinGridAxis, Set<Double>> axisSpacingsSets = new HashMap<ELinGridAxis, Set<Double>>();

    for (GridStyleTarget styleTarget : styleTargets) {
      ELinGridAxis axis = styleTarget.getAxis();
      Set<Double> spacingsSet = axisSpacingsSets.get(axis);
      if (spacingsSet == null) {
        //make sure they are sorted descending
        spacingsSet = new TreeSet<Double>(Collections.<Double>reverseOrder());
        axisSpacingsSets.put(axis, spacingsSet);
      }
      spacingsSet.add(styleTarget.getSpacing());
    }

    Map<ELinGridAxis, TLcdDoubleArrayList> axisSpacings = new HashMap<ELinGridAxis, TLcdDoubleArrayList>();

    for (Map.Entry<ELinGridAxis, Set<Double>> entry : axisSpacingsSets.entrySet()) {
      // Each sorted set is copied into a list presized to its size, keeping descending order; for
      // example, X targets at 1, 100, 10 and 10 give [100, 10, 1].
      TLcdDoubleArrayList spacings = new TLcdDoubleArrayList(entry.getValue().size());
      spacings.addAll(entry.getValue());
      axisSpacings.put(entry.getKey(), spacings);
    }

    return axisSpacings;
  }

  public static class GridStyleTarget implements ILinGridStyleTarget {

    private final double spacing;
    private final ELinGridPaintRepresentation paintRepresentation;
    private final ELinGridAxis axis;

    /**
     * Private, so instances come only from the outer class: OVERLAY, createGridStyleTarget and
     * getStyleTarget.
     */
    private GridStyleTarget(double aSpacing, ELinGridPaintRepresentation aPaintRepresentation, ELinGridAxis aAxis) {
      spacing = aSpacing;
      paintRepresentation = aPaintRepresentation;
      axis = aAxis;
    }

    public double getSpacing() {
      return spacing;
    }

    public ELinGridPaintRepresentation getPaintRepresentation() {
      return paintRepresentation;
    }

    public ELinGridAxis getAxis() {
      return axis;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;

      GridStyleTarget that = (GridStyleTarget) aO;

      if (Double.compare(that.spacing, spacing) != 0) return false;
      if (paintRepresentation != that.paintRepresentation) return false;
      return axis == that.axis;

    }

    @Override
    public int hashCode() {
      long temp = Double.doubleToLongBits(spacing);
      int result = (int) (temp ^ (temp >>> 32));
      result = 31 * result + paintRepresentation.toString().hashCode();
      result = 31 * result + axis.toString().hashCode();
      return result;
    }

    public String toString() {
      return "GridStyleTarget( " + spacing + " | " + paintRepresentation + " | " + axis + " )";
    }
  }


}
