/*
 * Hands out shared style-target instances for MGRS grid parts, keyed by MGRS type, grid level,
 * paint representation and axis. A static initializer puts every combination of those enum values
 * except the overlay representation into a nested map, and lookups return those cached objects.
 * Any request for the overlay representation yields one shared target with no type or level.
 * getGeometryStyleTarget maps grid and zone lines to body targets, and getNextStyleTarget steps
 * from a target to the one for the next finer level.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ILinGridOverlayStyleTargetProvider;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLine;
import com.luciad.internal.view.TLinMGRSZoneLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Provides style targets for parts of MGRS grids.
 */
public class TLinMGRSGridStyleTargetProvider implements ILinGridOverlayStyleTargetProvider<TLinMGRSGridStyleTargetProvider.GridStyleTarget> {

    /**
     * Style targets that distinguish grid style targets by MGRS type, MGRS level, paint representation and axis.
     */
    public static class GridStyleTarget implements ILinGridStyleTarget {
      private final ELinMGRSType mgrsType;
      private final ELinMGRSLevel mgrsLevel;
      private final ELinGridPaintRepresentation paintRepresentation;
      private final ELinGridAxis axis;

      /**
       * The constructor is private, so instances come only from this provider's cache or its
       * overlay target, and only that overlay target passes a null type and level.
       */
      private GridStyleTarget(ELinMGRSType aMGRSType,
                              ELinMGRSLevel aMGRSLevel,
                              ELinGridPaintRepresentation aPaintRepresentation,
                              ELinGridAxis aAxis) {
        mgrsType = aMGRSType;
        mgrsLevel = aMGRSLevel;
        paintRepresentation = aPaintRepresentation;
        axis = aAxis;
      }

      public ELinMGRSType getMRGSType() {
        return mgrsType;
      }

      public ELinMGRSLevel getMGRSLevel() {
        return mgrsLevel;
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

        // Value equality over all four fields. Because lookups return cached instances, equal
        // targets are usually the same object as well.
        GridStyleTarget that = (GridStyleTarget) o;

        if (paintRepresentation != that.paintRepresentation) return false;

        if (mgrsLevel != that.mgrsLevel) return false;
        if (mgrsType != that.mgrsType) return false;

        return axis == that.axis;
      }

      @Override
      public int hashCode() {
        int result;
        // The null checks are needed because the overlay target has a null type and level. Each
        // enum contributes the hash of its toString text.
        result = mgrsType != null ? mgrsType.toString().hashCode() : 0;
        result = 31 * result + (mgrsLevel != null ? mgrsLevel.toString().hashCode() : 0);
        result = 31 * result + (paintRepresentation != null ? paintRepresentation.toString().hashCode() : 0);
        result = 31 * result + (axis != null ? axis.toString().hashCode() : 0);
        return result;
      }

      @Override
      public String toString() {
        return "GridStyleTarget( " + mgrsType + " | " + mgrsLevel + " | " + paintRepresentation + " | " + axis + " ) ";
      }
    }

  
  /**
   * Nested lookup ordered by paint representation, then axis, then MGRS type, then level. It is
   * filled once during class initialization, is only read afterwards, and has no OVERLAY branch.
   */
  private static final Map<ELinGridPaintRepresentation, Map<ELinGridAxis, Map<ELinMGRSType, Map<ELinMGRSLevel, GridStyleTarget>>>> styleTargetCache;
  /**
   * One target shared by every overlay request. Its type and level are null and its axis is fixed
   * to X, whatever axis the caller asks for.
   */
  private static final GridStyleTarget overlayStyleTarget;

  static {
    // The map has to exist before the loops run, because register writes into it during this same
    // static initializer. OVERLAY is skipped because all overlay requests collapse onto
    // overlayStyleTarget.
    styleTargetCache = new HashMap<>();
    for (ELinGridAxis axis : ELinGridAxis.values()) {
      for (ELinGridPaintRepresentation pr : ELinGridPaintRepresentation.values()) {
        if (pr == ELinGridPaintRepresentation.OVERLAY) {
          continue;
        }
        for (ELinMGRSType type : ELinMGRSType.values()) {
          for (ELinMGRSLevel gridLevel : ELinMGRSLevel.values()) {
            register(new GridStyleTarget(type, gridLevel, pr, axis));
          }
        }
      }
    }

    overlayStyleTarget = new GridStyleTarget(null, null, ELinGridPaintRepresentation.OVERLAY, ELinGridAxis.X);
  }

  private static void register(GridStyleTarget aTarget) {
    // computeIfAbsent creates each intermediate map on first use, so registering builds the path
    // representation, axis, type and stores the target under its level. Registering the same path
    // again would replace the earlier instance.
    Map<ELinGridAxis, Map<ELinMGRSType, Map<ELinMGRSLevel, GridStyleTarget>>> prMap =
            styleTargetCache.computeIfAbsent(aTarget.getPaintRepresentation(), k -> new HashMap<>());
    Map<ELinMGRSType, Map<ELinMGRSLevel, GridStyleTarget>> axisMap = prMap.computeIfAbsent(aTarget.getAxis(), k -> new HashMap<>());
    Map<ELinMGRSLevel, GridStyleTarget> typeMap = axisMap.computeIfAbsent(aTarget.getMRGSType(), k -> new HashMap<>());
    typeMap.put(aTarget.getMGRSLevel(), aTarget);
  }

  public Collection<GridStyleTarget> getStyleTargets(Collection<ELinMGRSType> aTypes,
                                                     Collection<ELinMGRSLevel> aLevels,
                                                     ELinGridPaintRepresentation aPaintRepresentation,
                                                     Collection<ELinGridAxis> aAxes) {
    Objects.requireNonNull(aTypes, "MGRS types should not be null");
    Objects.requireNonNull(aLevels, "MGRS levels should not be null");
    Objects.requireNonNull(aPaintRepresentation, "Paint representation should not be null");
    Objects.requireNonNull(aAxes, "Axes should not be null");
    // Builds the cartesian product in type, level, axis order, with one entry for each
    // combination. For example, 2 types, 3 levels and 1 axis give 6 targets, and any empty
    // collection gives an empty list. For OVERLAY every entry is the same shared instance, and
    // duplicates in the inputs produce duplicate entries.
    Collection<GridStyleTarget> styleTargets = new ArrayList<>();
    for (ELinMGRSType type : aTypes) {
      for (ELinMGRSLevel level : aLevels) {
        for (ELinGridAxis axis : aAxes) {
          GridStyleTarget styleTarget = getStyleTarget(type, level, aPaintRepresentation, axis);
          styleTargets.add(styleTarget);
        }
      }
    }
    return styleTargets;
  }

  public GridStyleTarget getStyleTarget(ELinMGRSType aType,
                                        ELinMGRSLevel aLevel,
                                        ELinGridPaintRepresentation aPaintRepresentation,
                                        ELinGridAxis aAxis) {
    // Checked first because the cache has no OVERLAY branch, and the other arguments are then
    // ignored.
    if (aPaintRepresentation == ELinGridPaintRepresentation.OVERLAY) {
      return overlayStyleTarget;
    }
    // For any other representation, type, level and axis must all be non-null registered enum
    // values. Otherwise a get returns null and the next call in the chain throws
    // NullPointerException.
    return styleTargetCache.get(aPaintRepresentation).get(aAxis).get(aType).get(aLevel);
  }

  public GridStyleTarget getNextStyleTarget(GridStyleTarget aStyleTarget) {
    if (aStyleTarget == null) {
      return null;
    }
    // Keeps type, representation and axis and moves to the next finer level. ZONES goes to BANDS,
    // BANDS and SQUARES_1000000M go to SQUARES_100000M, and from there each step divides the
    // square size by ten down to SQUARES_1M. For example, SQUARES_1000M gives SQUARES_100M.
    if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_1000000M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_100000M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_100000M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_10000M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_10000M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_1000M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_1000M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_100M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_100M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_10M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.SQUARES_10M) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_1M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.BANDS) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.SQUARES_100000M, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else if (aStyleTarget.getMGRSLevel() == ELinMGRSLevel.ZONES) {
      return getStyleTarget(aStyleTarget.getMRGSType(), ELinMGRSLevel.BANDS, aStyleTarget.getPaintRepresentation(), aStyleTarget.getAxis());
    } else {
      // SQUARES_1M, the finest level, has no successor, and neither does the overlay target with
      // its null level.
      return null;
    }
  }

  public GridStyleTarget getGeometryStyleTarget(Object aGeometry) {
    // A grid line maps directly to the body target for its own type, level and axis.
    if (aGeometry instanceof TLinMGRSGridLine) {
      TLinMGRSGridLine gridLinesGeometry = (TLinMGRSGridLine) aGeometry;
      return getStyleTarget(gridLinesGeometry.getType(), gridLinesGeometry.getGridLevel(), ELinGridPaintRepresentation.BODY, gridLinesGeometry.getAxis());
    } else if (aGeometry instanceof TLinMGRSZoneLine) {
      TLinMGRSZoneLine zoneLinesGeometry = (TLinMGRSZoneLine) aGeometry;
      // UPS zone lines get UPS ZONES and UTM zone lines get UTM ZONES. Every other zone-line type
      // falls through to UTM BANDS, always with the BODY representation.
      if (zoneLinesGeometry.getType() == TLinMGRSZoneLine.Type.UPS_ZONE) {
        return getStyleTarget(ELinMGRSType.UPS, ELinMGRSLevel.ZONES, ELinGridPaintRepresentation.BODY, zoneLinesGeometry.getAxis());
      } else if (zoneLinesGeometry.getType() == TLinMGRSZoneLine.Type.UTM_ZONE) {
        return getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.ZONES, ELinGridPaintRepresentation.BODY, zoneLinesGeometry.getAxis());
      } else {
        return getStyleTarget(ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.BODY, zoneLinesGeometry.getAxis());
      }
    } else {
      // Any other object, including null because instanceof is false for it, is rejected with an
      // unchecked exception.
      throw new RuntimeException("Unknown geometry style target : " + aGeometry);
    }
  }

  @Override
  public GridStyleTarget getOverlayStyleTarget() {
    return overlayStyleTarget;
  }
}
