package com.luciad.shape.geodesic;

/**
 * Creates and interpolates point objects; setSize is left for each subclass to define.
 */
abstract class PointFactory {

  abstract void setSize(int aSize);

  /** Create a point data object. */
  abstract com.luciad.shape.ILcdPoint createPoint(double aX, double aY, double aZ);

  /** Interpolate two points data. */
  abstract com.luciad.shape.ILcdPoint interpolatePoint(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2);
}
