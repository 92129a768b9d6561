/*
 * Caches, per equatorial radius, the vertical bounds and the horizontal extent of a Mercator
 * projection. The matches method compares that radius exactly, so any other radius value needs a
 * new cache.
 */
package com.luciad.projection;

/**
 * Cache for an ellipsoidal Mercator projection.
 */
class MercatorCache {

  final double cacheKey;
  final double lowerBound;
  final double upperBound;
  final double fullCircleExtent;
  final double cosStandardLatitude;
  final TLcdMercator projection;

  boolean matches( double aEquatorialRadius ) {
    return cacheKey == aEquatorialRadius;
  }

  MercatorCache( TLcdMercator aProjection, double aEquatorialRadius ) {
    projection = aProjection;
    cacheKey = aEquatorialRadius;
    // A zero true-scale latitude gives a factor of exactly 1 without taking a cosine.
    if ( aProjection.trueScaleLatitude == 0.0 ) {
      cosStandardLatitude = 1.0;
    }
    else {
      cosStandardLatitude = Math.cos( aProjection.trueScaleLatitude * 0.017453292519943295 );
    }
    lowerBound = aProjection.sphericalY( Math.sin( aProjection.upperLatitude * 0.017453292519943295 ), cacheKey, cosStandardLatitude );
    upperBound = aProjection.sphericalY( Math.sin( aProjection.lowerLatitude * 0.017453292519943295 ), cacheKey, cosStandardLatitude );
    // This is a scaled half circumference; with a radius of 6378137 and a factor of 1 it is about
    // 20037508.34.
    fullCircleExtent = cosStandardLatitude * cacheKey * Math.PI;
  }
}
