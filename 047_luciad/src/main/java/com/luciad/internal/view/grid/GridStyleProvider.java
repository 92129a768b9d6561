/*
 * Hands out shared GridStyleTarget instances for every level, part and axis. A static initializer
 * builds a part → axis → level table holding one target per axis, non-OVERLAY part and GridLevel.
 * It also makes one OVERLAY target that has no level. getStyle, getStyles, getCoarserStyle and
 * forTarget all read from that table, so callers get the same instances that GridLabelPainter
 * looks up in a ScaleRange.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.ItemProvider;
import com.luciad.internal.view.grid.cache.PartAxisSource;
import com.luciad.internal.view.grid.cache.ShapePart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GridStyleProvider implements ItemProvider {

  /**
   * Filled once in the static initializer and only read afterwards; shared by every instance.
   */
  private static final Map<ShapePart, Map<Axis, Map<GridLevel, GridStyleTarget>>> styleCache = new HashMap<>();
  private static final GridStyleTarget overlayStyle;

  static {
    for (Axis axis : Axis.values()) {
      for (ShapePart representation : ShapePart.values()) {
        if (representation != ShapePart.OVERLAY) {
          for (GridLevel gridLevel : GridLevel.values()) {
            register(new GridStyleTarget(gridLevel, representation, axis));
          }
        }
      }
    }
    // The overlay target has a null level and the X axis; getStyle returns it for OVERLAY whatever
    // level or axis is asked.
    overlayStyle = new GridStyleTarget(null, ShapePart.OVERLAY, Axis.X);
  }

  private static void register(GridStyleTarget styleTarget) {
    // Inner maps are created on first use; a second target with the same part, axis and level
    // would replace the first.
    styleCache.computeIfAbsent(styleTarget.getPart(), s -> new HashMap<>())
              .computeIfAbsent(styleTarget.getAxis(), axis -> new HashMap<>())
              .put(styleTarget.getGridLevel(), styleTarget);
  }

  /**
   * Result size is levels × axes in level-major order: levels L1, L2 with axes X, Y give L1 X, L1
   * Y, L2 X, L2 Y. Duplicate inputs are kept.
   */
  public Collection<GridStyleTarget> getStyles(Collection<GridLevel> gridLevels, ShapePart representationType, Collection<Axis> axes) {
    Objects.requireNonNull(gridLevels, "Grid levels should not be null");
    Objects.requireNonNull(representationType, "Paint representation should not be null");
    Objects.requireNonNull(axes, "Axes should not be null");
    Collection<GridStyleTarget> result = new ArrayList<>();
    for (GridLevel gridLevel : gridLevels) {
      for (Axis axis : axes) {
        result.add(getStyle(gridLevel, representationType, axis));
      }
    }
    return result;
  }

  public GridStyleTarget getStyle(GridLevel gridLevel, ShapePart representationType, Axis axis) {
    if (representationType == ShapePart.OVERLAY) {
      return overlayStyle;
    }
    // A null part finds no inner map and throws NullPointerException; a level missing from the
    // table yields null.
    return styleCache.get(representationType).get(axis).get(gridLevel);
  }

  /**
   * Steps one level down the chain 15° → 1° → 10' → 1' → 1/10' → 1/100' → 1/1000' → 1/10000',
   * keeping part and axis. SQUARES_1_OVER_10000_MINUTES, a null level or any other level gives
   * null.
   */
  public GridStyleTarget getCoarserStyle(GridStyleTarget styleTarget) {
    if (styleTarget == null) {
      return null;
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_15_DEGREES) {
      return getStyle(GridLevel.SQUARES_1_DEGREE, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_1_DEGREE) {
      return getStyle(GridLevel.SQUARES_10_MINUTES, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_10_MINUTES) {
      return getStyle(GridLevel.SQUARES_1_MINUTE, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_1_MINUTE) {
      return getStyle(GridLevel.SQUARES_1_OVER_10_MINUTES, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_1_OVER_10_MINUTES) {
      return getStyle(GridLevel.SQUARES_1_OVER_100_MINUTES, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_1_OVER_100_MINUTES) {
      return getStyle(GridLevel.SQUARES_1_OVER_1000_MINUTES, styleTarget.getPart(), styleTarget.getAxis());
    } else if (styleTarget.getGridLevel() == GridLevel.SQUARES_1_OVER_1000_MINUTES) {
      return getStyle(GridLevel.SQUARES_1_OVER_10000_MINUTES, styleTarget.getPart(), styleTarget.getAxis());
    } else {
      return null;
    }
  }

  /**
   * Only GeometryStyleTarget is accepted, mapped to the BODY style at its level and axis; anything
   * else, null included, throws.
   */
  public GridStyleTarget forTarget(Object gxyItem) {
    if (gxyItem instanceof GeometryStyleTarget) {
      GeometryStyleTarget geometryStyleTarget = (GeometryStyleTarget) gxyItem;
      return getStyle(geometryStyleTarget.getLevel(), ShapePart.BODY, geometryStyleTarget.getAxis());
    } else {
      throw new RuntimeException("Unknown geometry style target : " + gxyItem);
    }
  }

  public GridStyleTarget getOverlayStyle() {
    return overlayStyle;
  }

  /**
   * The element is the single overlay target.
   */
  @Override
  public PartAxisSource getElement() {
    return getOverlayStyle();
  }
}
