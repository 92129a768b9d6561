package com.luciad.internal.util.expression;

/**
 * The type to segregate The {@link PositionExpression}
 *
 */
public enum PositionType {
  /** Represents a shape position in world coordinates */
  WORLD_POSITION,
  /** Represents the center of the shape where the shape was placed in view-space coordinates */
  VIEW_POSITION
}
