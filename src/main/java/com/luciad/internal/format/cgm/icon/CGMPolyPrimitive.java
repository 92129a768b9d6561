/*
 * Holds the shared state of polyline and polygon primitives: double and int coordinate arrays with
 * their point count, a line width, and cached length and area. move shifts the reference point and
 * every stored coordinate.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Graphics;

/**
 * Common class for Polyline and Polygon.
 */
abstract class CGMPolyPrimitive extends CGMPrimitive {

  double[] xs;
  double[] ys;
  int[] xInts;
  int[] yInts;
  int pointCount; // index/length

  int lw = 1;

  double cachedLength = 0;
  double cachedArea = 0;

  void drawSized(Graphics g, double factorX, double factorY)
          throws AbstractMethodError {
  }

  /**
   *  moves this CGMPrimitive by mx,my
   */
  @Override
  void move(double mx, double my) {
    x += mx;
    y += my;
    // Only the first pointCount entries move. Slots beyond that count are left unchanged.
    for(int i = 0; i < pointCount; i++) {
      xs[i] += mx;
      ys[i] += my;
    }
    cachedLength = 0;
  }
}
