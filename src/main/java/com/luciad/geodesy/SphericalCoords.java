/*
 * Mutable holder that EgmGeoidModel.toSpherical fills with geocentric radius, latitude and
 * gravity.
 */
package com.luciad.geodesy;

class SphericalCoords {
  double radius;
  double geocentricLatitude;
  double gravity;
}
