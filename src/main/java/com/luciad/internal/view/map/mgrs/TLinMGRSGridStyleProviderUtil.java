/*
 * Keeps one canonical GridType per combination of MGRS grid type, level and target, built once in
 * the static initializer, plus a single overlay type. Lookups build a throwaway GridType only as a
 * map key and return the stored instance, so callers receive shared instances. Grid sizes in
 * meters and zone or band line geometries are mapped onto these types, and getNextType steps to
 * the next finer level with the same grid type and target.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The style types of an MGRS grid: one per grid type (UTM or UPS), grid level and target (the
 * lines, or the labels along them), plus one for the overlay labels. There is one instance per
 * combination, so a style type can serve as a key of the style maps.
 */
public final class TLinMGRSGridStyleProviderUtil {

  /**
   * A style type of an MGRS grid. The overlay type has no grid type or level. As a grid style
   * target it is painted as its target says, for both axes.
   */
  public static final class GridType implements ILinGridStyleTarget {

    /**
     * type and level are null only for the overlay type; equals and hashCode compare and hash
     * these nulls without failing.
     */
    private final ELinMGRSType type;
    private final ELinMGRSLevel level;
    private final ELinGridTarget target;

    /**
     * Private so only this class creates instances, keeping the set of types fixed.
     */
    private GridType(ELinMGRSType aType, ELinMGRSLevel aLevel, ELinGridTarget aTarget) {
      type = aType;
      level = aLevel;
      target = aTarget;
    }

    public ELinMGRSType getType() {
      return type;
    }

    public ELinMGRSLevel getLevel() {
      return level;
    }

    public ELinGridTarget getTarget() {
      return target;
    }

    public boolean isBody() {
      return target == ELinGridTarget.BODY;
    }

    public boolean isLabel() {
      return target == ELinGridTarget.LABEL;
    }

    public boolean isOverlay() {
      return target == ELinGridTarget.OVERLAY;
    }

    @Override
    public ELinGridPaintRepresentation getPaintRepresentation() {
      // Looks the representation up by the target's constant name, so BODY maps to the
      // representation named BODY; Enum.valueOf throws IllegalArgumentException when no constant
      // has that name.
      return ELinGridPaintRepresentation.valueOf(target.name());
    }

    /**
     * MGRS style types hold for both axes: null.
     */
    @Override
    public ELinGridAxis getAxis() {
      return null;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      // The class is final, so comparing classes gives the same answer as instanceof here.
      if (aObject == null || getClass() != aObject.getClass()) {
        return false;
      }
      GridType other = (GridType) aObject;
      return type == other.type && level == other.level && target == other.target;
    }

    @Override
    public int hashCode() {
      return Objects.hash(type, level, target);
    }

    @Override
    public String toString() {
      return "GridType( " + type + " | " + level + " | " + target + " )";
    }
  }

  /**
   * Maps each type to itself so an equal key finds the stored canonical instance; it is filled
   * only in the static block and only read afterwards.
   */
  private static final Map<GridType, GridType> TYPES = new HashMap<>();
  private static final GridType OVERLAY_TYPE = new GridType(null, null, ELinGridTarget.OVERLAY);

  static {
    for (ELinGridTarget target : ELinGridTarget.values()) {
      // The overlay target is skipped here because it has its own single instance with no grid
      // type or level.
      if (target == ELinGridTarget.OVERLAY) {
        continue;
      }
      for (ELinMGRSType type : ELinMGRSType.values()) {
        for (ELinMGRSLevel level : ELinMGRSLevel.values()) {
          GridType gridType = new GridType(type, level, target);
          TYPES.put(gridType, gridType);
        }
      }
    }
  }

  private TLinMGRSGridStyleProviderUtil() {
  }

  /**
   * Returns the style type of the given grid type, level and target; for the overlay target it is
   * the overlay type, whatever the grid type and level.
   */
  public static GridType getType(ELinMGRSType aType, ELinMGRSLevel aLevel, ELinGridTarget aTarget) {
    // The overlay check comes first, so any grid type and level, null included, give the single
    // overlay instance.
    if (aTarget == ELinGridTarget.OVERLAY) {
      return OVERLAY_TYPE;
    }
    // Returns null for combinations that were never stored, such as a null type or level with BODY
    // or LABEL.
    return TYPES.get(new GridType(aType, aLevel, aTarget));
  }

  /**
   * Returns the style type of the grid squares of the given size in meters (1 to 1000000), for
   * their labels or for their lines.
   */
  public static GridType getType(ELinMGRSType aType, int aGridSize, boolean aLabel) {
    // Example: UTM, 10000, true gives the UTM label type at SQUARES_10000M; a size such as 500
    // throws IllegalArgumentException from levelOfGridSize.
    return getType(aType, levelOfGridSize(aGridSize), aLabel ? ELinGridTarget.LABEL : ELinGridTarget.BODY);
  }

  public static GridType getOverlayType() {
    return OVERLAY_TYPE;
  }

  /**
   * Returns the style type of the next finer level (zones, bands, then squares from 1000 km down
   * to 1 m), or null when there is none.
   */
  public static GridType getNextType(GridType aType) {
    // The overlay type has no level, so it has no next type.
    if (aType == null || aType.getLevel() == null) {
      return null;
    }
    ELinMGRSLevel next;
    switch (aType.getLevel()) {
      case ZONES:
        next = ELinMGRSLevel.BANDS;
        break;
      case BANDS:
        next = ELinMGRSLevel.SQUARES_1000000M;
        break;
      case SQUARES_1000000M:
        next = ELinMGRSLevel.SQUARES_100000M;
        break;
      case SQUARES_100000M:
        next = ELinMGRSLevel.SQUARES_10000M;
        break;
      case SQUARES_10000M:
        next = ELinMGRSLevel.SQUARES_1000M;
        break;
      case SQUARES_1000M:
        next = ELinMGRSLevel.SQUARES_100M;
        break;
      case SQUARES_100M:
        next = ELinMGRSLevel.SQUARES_10M;
        break;
      case SQUARES_10M:
        next = ELinMGRSLevel.SQUARES_1M;
        break;
      default:
        // SQUARES_1M is the finest level, and any other level not listed also ends the chain.
        return null;
    }
    // Grid type and target are kept, so UTM BANDS BODY gives UTM SQUARES_1000000M BODY and a label
    // type steps to a label type.
    return getType(aType.getType(), next, aType.getTarget());
  }

  /**
   * Returns the style type of the lines of a grid geometry: a grid line, or a zone or band line.
   *
   * @throws IllegalArgumentException for any other geometry
   */
  public static GridType getGeometryType(Object aGeometry) {
    if (aGeometry instanceof TLinMGRSGridLine) {
      TLinMGRSGridLine line = (TLinMGRSGridLine) aGeometry;
      // Grid lines map to the body type of their square size; false selects lines rather than
      // labels.
      return getType(line.getType(), line.getGridSize(), false);
    } else if (aGeometry instanceof TLinMGRSZoneLine) {
      TLinMGRSZoneLine line = (TLinMGRSZoneLine) aGeometry;
      if (line.getType() == TLinMGRSZoneLine.Type.UPS_ZONE) {
        return getType(ELinMGRSType.UPS, ELinMGRSLevel.ZONES, ELinGridTarget.BODY);
      } else if (line.getType() == TLinMGRSZoneLine.Type.UTM_ZONE) {
        return getType(ELinMGRSType.UTM, ELinMGRSLevel.ZONES, ELinGridTarget.BODY);
      } else {
        // Every zone line type other than the two zone types maps to UTM bands.
        return getType(ELinMGRSType.UTM, ELinMGRSLevel.BANDS, ELinGridTarget.BODY);
      }
    }
    // Any other object, null included, is rejected because instanceof fails for it.
    throw new IllegalArgumentException("No MGRS grid style type for " + aGeometry);
  }

  private static ELinMGRSLevel levelOfGridSize(int aGridSize) {
    // Only exact powers of ten from 1 to 1000000 are accepted; every other size throws.
    switch (aGridSize) {
      case 1000000:
        return ELinMGRSLevel.SQUARES_1000000M;
      case 100000:
        return ELinMGRSLevel.SQUARES_100000M;
      case 10000:
        return ELinMGRSLevel.SQUARES_10000M;
      case 1000:
        return ELinMGRSLevel.SQUARES_1000M;
      case 100:
        return ELinMGRSLevel.SQUARES_100M;
      case 10:
        return ELinMGRSLevel.SQUARES_10M;
      case 1:
        return ELinMGRSLevel.SQUARES_1M;
      default:
        throw new IllegalArgumentException("No MGRS grid level of " + aGridSize + " m");
    }
  }
}
