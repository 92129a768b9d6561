/*
 * Builds once, at class load, a fixed table of style targets for every combination of GARS level,
 * non-overlay paint representation and axis, plus one shared overlay target, and hands out those
 * same instances on lookup. Callers translate a level, representation and axis, or a grid line
 * geometry, into one of these targets so visibility and styling are decided per target.
 * getNextStyleTarget steps to the following level in enum order while keeping representation and
 * axis. The table is static, so every provider instance shares it.
 */
package com.luciad.internal.view.map.gars;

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

public class TLinGARSGridStyleTargetProvider implements ILinGridOverlayStyleTargetProvider<TLinGARSGridStyleTargetProvider.GridStyleTarget> {

  /**
   * Nested as representation, then axis, then level; it is filled only in the static block and
   * only read afterwards.
   */
  private static final Map<ELinGridPaintRepresentation, Map<ELinGridAxis, Map<ELinGARSLevel, GridStyleTarget>>> styleTargets = new HashMap<ELinGridPaintRepresentation, Map<ELinGridAxis, Map<ELinGARSLevel, GridStyleTarget>>>();
  private static final GridStyleTarget overlayStyleTarget;

  static {
    for (ELinGridAxis axis : ELinGridAxis.values()) {
      for (ELinGridPaintRepresentation paintRepresentation : ELinGridPaintRepresentation.values()) {
        // OVERLAY is left out of the table because a single overlay target, with no level, stands
        // for every level and axis.
        if (paintRepresentation != ELinGridPaintRepresentation.OVERLAY) {
          for (ELinGARSLevel GARSLevel : ELinGARSLevel.values()) {
            register(new GridStyleTarget(GARSLevel, paintRepresentation, axis));
          }
        }
      }
    }

    // Its level is null, so getNextStyleTarget returns null for it.
    overlayStyleTarget = new GridStyleTarget(null, ELinGridPaintRepresentation.OVERLAY, ELinGridAxis.X);
  }

  private static void register(GridStyleTarget aTarget) {
    // computeIfAbsent creates each inner map the first time a representation or axis is
    // registered, so later targets reuse it.
    Map<ELinGridAxis, Map<ELinGARSLevel, GridStyleTarget>> prMap = styleTargets.computeIfAbsent(aTarget.getPaintRepresentation(), k -> new HashMap<ELinGridAxis, Map<ELinGARSLevel, GridStyleTarget>>());
    Map<ELinGARSLevel, GridStyleTarget> axisMap = prMap.computeIfAbsent(aTarget.getAxis(), k -> new HashMap<ELinGARSLevel, GridStyleTarget>());
    axisMap.put(aTarget.getGARSLevel(), aTarget);
  }

  /**
   * Returns one target per level and axis pair, levels outer and axes inner; for example 2 levels
   * and 2 axes give 4 targets, and duplicates in the inputs repeat in the result.
   */
  public Collection<GridStyleTarget> getStyleTargets(Collection<ELinGARSLevel> aLevels, ELinGridPaintRepresentation aPaintRepresentation, Collection<ELinGridAxis> aAxes) {
    Objects.requireNonNull(aLevels, "Grid levels should not be null");
    Objects.requireNonNull(aPaintRepresentation, "Paint representation should not be null");
    Objects.requireNonNull(aAxes, "Axes should not be null");

    Collection<GridStyleTarget> styleTargets = new ArrayList<GridStyleTarget>();
    for (ELinGARSLevel level : aLevels) {
      for (ELinGridAxis axis : aAxes) {
        GridStyleTarget styleTarget = getStyleTarget(level, aPaintRepresentation, axis);
        styleTargets.add(styleTarget);
      }
    }
    return styleTargets;
  }

  public GridStyleTarget getStyleTarget(ELinGARSLevel aLevel, ELinGridPaintRepresentation aPaintRepresentation, ELinGridAxis aAxis) {
    // OVERLAY ignores level and axis entirely and always yields the shared overlay instance.
    if (aPaintRepresentation == ELinGridPaintRepresentation.OVERLAY) {
      return overlayStyleTarget;
    } else {
      // A null level returns null, while a null axis makes the middle lookup return null and the
      // chained get throw a NullPointerException.
      return styleTargets.get(aPaintRepresentation).get(aAxis).get(aLevel);
    }
  }

  public GridStyleTarget getNextStyleTarget(GridStyleTarget aStyleTarget) {
    if (aStyleTarget == null || aStyleTarget.getGARSLevel() == null) {
      return null;
    } else {
      // When TLinEnumUtil.nextEnumValue yields null, the chain ends with a null target.
      ELinGARSLevel nextLevel = TLinEnumUtil.nextEnumValue(aStyleTarget.getGARSLevel());
      if (nextLevel != null) {
        return getStyleTarget(nextLevel, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
      } else {
        return null;
      }
    }
  }

  public GridStyleTarget getGeometryStyleTarget(Object aGeometry) {
    // Only TLinGARSGridLine geometries are recognised; any other geometry, including null, throws.
    if (aGeometry instanceof TLinGARSGridLine) {
      TLinGARSGridLine line = (TLinGARSGridLine) aGeometry;
      return getStyleTarget(line.getLevel(), ELinGridPaintRepresentation.BODY, line.getAxis());
    } else {
      throw new RuntimeException("Unknown geometry style target : " + aGeometry);
    }
  }

  @Override
  public GridStyleTarget getOverlayStyleTarget() {
    return overlayStyleTarget;
  }

  public static class GridStyleTarget implements ILinGridStyleTarget {

    private final ELinGARSLevel level;
    private final ELinGridPaintRepresentation paintRepresentation;
    private final ELinGridAxis axis;

    private GridStyleTarget(ELinGARSLevel aGARSLevel, ELinGridPaintRepresentation aPaintRepresentation, ELinGridAxis aAxis) {
      level = aGARSLevel;
      paintRepresentation = aPaintRepresentation;
      axis = aAxis;
    }

    public ELinGARSLevel getGARSLevel() {
      return level;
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

      // Enum fields compare by identity, so two separately created targets with the same three
      // values are equal.
      return paintRepresentation == styleTarget.paintRepresentation && level == styleTarget.level && axis == styleTarget.getAxis();
    }

    @Override
    public int hashCode() {
      int result = level != null ? level.hashCode() : 0;
      result = 31 * result + (paintRepresentation != null ? paintRepresentation.hashCode() : 0);
      // Hashing the axis name rather than the enum's identity hash keeps the value the same across
      // runs and still agrees with equals.
      result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "GridStyleTarget( " + level + " | " + paintRepresentation + " | " + axis + " )";
    }
  }
}
