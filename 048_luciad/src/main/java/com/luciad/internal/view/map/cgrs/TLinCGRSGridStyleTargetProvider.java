/*
 * Hands out shared style-target keys for the CGRS grid, one for each combination of paint
 * representation, axis and level, plus a single overlay key. The static block fills a nested
 * lookup table once at class load, and afterwards it is only read, through getStyleTarget, which
 * the bulk, next-level and geometry lookups all go through. GridStyleTarget has a private
 * constructor, so the targets built here are the only ones and can be compared or used as map
 * keys.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.util.TLinEnumUtil;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ILinGridOverlayStyleTargetProvider;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A class that provides all registered CGRS grid style targets.
 */
public class TLinCGRSGridStyleTargetProvider implements ILinGridOverlayStyleTargetProvider<TLinCGRSGridStyleTargetProvider.GridStyleTarget> {

  /**
   * Nested as representation, then axis, then level; OVERLAY has no entry here.
   */
  private static final Map<ELinGridPaintRepresentation, Map<ELinGridAxis, Map<ELinCGRSLevel, GridStyleTarget>>> styleTargetsByRepresentation = new HashMap<>();
  private static final GridStyleTarget overlayStyleTarget;

  static {
    for (ELinGridAxis axis : ELinGridAxis.values()) {
      for (ELinGridPaintRepresentation paintRepresentation : ELinGridPaintRepresentation.values()) {
        if (paintRepresentation != ELinGridPaintRepresentation.OVERLAY) {
          for (ELinCGRSLevel CGRSLevel : ELinCGRSLevel.values()) {
            registerStyleTarget(new GridStyleTarget(CGRSLevel, paintRepresentation, axis));
          }
        }
      }
    }
    // The one overlay target has no level and uses axis X; getStyleTarget returns it for OVERLAY
    // whatever level and axis are asked for.
    overlayStyleTarget = new GridStyleTarget(null, ELinGridPaintRepresentation.OVERLAY, ELinGridAxis.X);
  }

  private static void registerStyleTarget(GridStyleTarget aTarget) {
    // computeIfAbsent creates each inner map on first use, so the registration loops may run in
    // any order.
    Map<ELinGridAxis, Map<ELinCGRSLevel, GridStyleTarget>> prMap = styleTargetsByRepresentation.computeIfAbsent(aTarget.getPaintRepresentation(), k -> new HashMap<>());
    Map<ELinCGRSLevel, GridStyleTarget> axisMap = prMap.computeIfAbsent(aTarget.getAxis(), k -> new HashMap<>());
    axisMap.put(aTarget.getCGRSLevel(), aTarget);
  }

  public Collection<GridStyleTarget> getStyleTargets(Collection<ELinCGRSLevel> aLevels,
                                                     ELinGridPaintRepresentation aPaintRepresentation,
                                                     Collection<ELinGridAxis> aAxes) {
    Objects.requireNonNull(aLevels, "Grid levels should not be null");
    Objects.requireNonNull(aPaintRepresentation, "Paint representation should not be null");
    Objects.requireNonNull(aAxes, "Axes should not be null");

    Collection<GridStyleTarget> styleTargets = new ArrayList<>();
    // Builds the cross product with levels outermost: two levels and two axes give four targets.
    // Duplicate inputs give duplicate entries, and for OVERLAY every entry is the same shared
    // target.
    for (ELinCGRSLevel level : aLevels) {
      for (ELinGridAxis axis : aAxes) {
        GridStyleTarget styleTarget = getStyleTarget(level, aPaintRepresentation, axis);
        styleTargets.add(styleTarget);
      }
    }
    return styleTargets;
  }

  public GridStyleTarget getStyleTarget(ELinCGRSLevel aLevel,
                                        ELinGridPaintRepresentation aPaintRepresentation,
                                        ELinGridAxis aAxis) {
    if (aPaintRepresentation == ELinGridPaintRepresentation.OVERLAY) {
      return overlayStyleTarget;
    }
    // For a representation other than OVERLAY, a null level yields null because no null key is
    // registered.
    return styleTargetsByRepresentation.get(aPaintRepresentation).get(aAxis).get(aLevel);
  }

  public GridStyleTarget getNextStyleTarget(GridStyleTarget aStyleTarget) {
    // The overlay target has a null level, so it, like a null argument, has no next target.
    if (aStyleTarget == null || aStyleTarget.getCGRSLevel() == null) {
      return null;
    }
    // The next target keeps the same representation and axis; when TLinEnumUtil yields null there
    // is none.
    ELinCGRSLevel nextLevel = TLinEnumUtil.nextEnumValue(aStyleTarget.getCGRSLevel());
    if (nextLevel != null) {
      return getStyleTarget(nextLevel, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    }
    return null;
  }

  public GridStyleTarget getGeometryStyleTarget(Object aGeometry) {
    // Only CGRS grid lines are mapped, always to BODY with the line's own level and axis; any
    // other object, null included, throws.
    if (aGeometry instanceof TLinCGRSGridLine) {
      TLinCGRSGridLine line = (TLinCGRSGridLine) aGeometry;
      return getStyleTarget(line.getLevel(), ELinGridPaintRepresentation.BODY, line.getAxis());
    } else {
      throw new RuntimeException("Unknown geometry style target : " + aGeometry);
    }
  }

  @Override
  public GridStyleTarget getOverlayStyleTarget() {
    return overlayStyleTarget;
  }


  /**
   * CGRS implementation of the {@link ILinGridStyleTarget}
   */
  public static class GridStyleTarget implements ILinGridStyleTarget {
    /**
     * Value key whose fields are fixed at construction and compared by enum identity in equals.
     */
    private final ELinCGRSLevel cgrsLevel;
    private final ELinGridPaintRepresentation paintRepresentation;
    private final ELinGridAxis axis;

    private GridStyleTarget(ELinCGRSLevel aCGRSLevel,
                            ELinGridPaintRepresentation aPaintRepresentation,
                            ELinGridAxis aAxis) {
      cgrsLevel = aCGRSLevel;
      paintRepresentation = aPaintRepresentation;
      axis = aAxis;
    }

    public ELinCGRSLevel getCGRSLevel() {
      return cgrsLevel;
    }

    public ELinGridPaintRepresentation getPaintRepresentation() {
      return paintRepresentation;
    }

    public ELinGridAxis getAxis() {
      return axis;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      GridStyleTarget styleTarget = (GridStyleTarget) o;

      return paintRepresentation == styleTarget.paintRepresentation &&
             cgrsLevel == styleTarget.cgrsLevel &&
             axis == styleTarget.getAxis();
    }

    @Override
    public int hashCode() {
      int result = cgrsLevel != null ? cgrsLevel.hashCode() : 0;
      result = 31 * result + (paintRepresentation != null ? paintRepresentation.hashCode() : 0);
      // The axis is hashed through its name string rather than the enum's identity-based hash, so
      // the value stays the same from run to run.
      result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "GridStyleTarget( " +
             cgrsLevel +
             " | " + paintRepresentation +
             " | " + axis +
             " )";
    }
  }

}
