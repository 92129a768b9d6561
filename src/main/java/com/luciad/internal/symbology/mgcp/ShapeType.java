/*
 * Seventeen shape constants with no fields, so each carries only its name and ordinal.
 */
package com.luciad.internal.symbology.mgcp;

public enum ShapeType {
  ICON, CROSS, LINE, LINE_DASHED, SQUARE_FILLED, SQUARE_OPEN, RECTANGLE_FILLED, RECTANGLE_OPEN, RECTANGLE_ROUNDED_OPEN, CIRCLE_OPEN, CIRCLE_FILLED, ARROW, ARROW_SPACED, ARROW_VARIABLE, TUNNEL_ENTRANCE, RAILWAY_TICK_ELECTRIFIED, SPECIAL
}
