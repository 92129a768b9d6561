/*
 * Defines three geometry kinds and builds, for each, a small sample shape laid out in a square of
 * side size whose corner is at (x, y): a four-point outline for POLYGON, a three-point line for
 * POLYLINE and one centred point for POINTS. createShape picks the builder by constant,
 * createDefaultShape is createShape with inCrescent false, and toString gives the JSON form.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.luciad.internal.samples.common.shape.ShapeFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.L;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.x;
import com.luciad.shape.shape2D.y;

/**
 * Various kinds of geometry types that can be associated with a {@link Styler}.
 */
public enum GeometryType {
  POLYGON,
  POLYLINE,
  POINTS;

  /**
   * The arithmetic is in doubles, so quarter steps do not truncate: with x=0, y=0, size=8 the
   * plain outline is (0,2),(2,6),(6,6),(8,2) and the inCrescent one is (0,2),(0,4),(8,6),(8,4).
   */
  private static L createPolygon(ILcdModelReference ref, double x, double y, double size, boolean inCrescent) {
    x m;
    // A com.luciad.reference.c reference gets an af; any other, including null, gets an aP.
    if (ref instanceof com.luciad.reference.c) {
      m = new af();
    } else {
      m = new aP();
    }
    if (inCrescent) {
      m.insert2DPoint(0, x, y + 1 * size / 4);
      m.insert2DPoint(1, x, y + 2 * size / 4);
      m.insert2DPoint(2, x + size, y + 3 * size / 4);
      m.insert2DPoint(3, x + size, y + 2 * size / 4);
    } else {
      m.insert2DPoint(0, x, y + 1 * size / 4);
      m.insert2DPoint(1, x + 1 * size / 4, y + 3 * size / 4);
      m.insert2DPoint(2, x + 3 * size / 4, y + 3 * size / 4);
      m.insert2DPoint(3, x + size, y + 1 * size / 4);
    }
    return m;
  }

  private static L createPoint(ILcdModelReference ref, double x, double y, double size) {
    return ShapeFactory.createPoint(ref, x + size / 2, y + size / 2);
  }

  /**
   * With size 8 at (0,0) this gives (0,6),(4,4),(8,2).
   */
  private static L createPolyline(ILcdModelReference ref, double x, double y, double size) {
    y s = ShapeFactory.createPolyline(ref);
    s.insert2DPoint(0, x, y + 3 * size / 4);
    s.insert2DPoint(1, x + size / 2, y + size / 2);
    s.insert2DPoint(2, x + size, y + 1 * size / 4);
    return s;
  }

  @JsonIgnore
  public L createShape(ILcdModelReference ref, double x, double y, double size, boolean inCrescent) {
    // Only POLYGON reads inCrescent, and POINTS takes the default branch.
    return switch (this) {
      case POLYGON -> createPolygon(ref, x, y, size, inCrescent);
      case POLYLINE -> createPolyline(ref, x, y, size);
      default -> createPoint(ref, x, y, size);
    };
  }

  @JsonIgnore
  public L createDefaultShape(ILcdModelReference ref, double x, double y, double size) {
    return createShape(ref, x, y, size, false);
  }

  /**
   * Jackson writes the constant name, such as "POLYGON", so renaming a constant changes the JSON.
   */
  @JsonValue
  @Override
  public String toString() {
    return super.name();
  }

}
