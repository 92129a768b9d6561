/*
 * A polyline plus a width and a map of derived objects keyed by string. Equality is by identity,
 * so two runways with the same points are still separate map keys, each with its own cache.
 */
package com.luciad.ais.model.aerodrome;

import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

import java.util.HashMap;
import java.util.Map;

/**
 * A runway: the line from its threshold to its opposite end, and its width in metres. Painters may
 * keep objects derived from it (such as its outline) in its cache.
 */
public class TLcdRunway extends TLcdLonLatHeightPolyline {

  private double fWidth;
  /**
   * Inserting under a key that is already present replaces the older value; nothing in this class
   * removes entries, and getCachedObject answers null for a key never inserted.
   */
  private final Map<String, Object> fCache = new HashMap<>();

  public TLcdRunway(double aWidth) {
    fWidth = aWidth;
  }

  public double getWidth() {
    return fWidth;
  }

  public Object getCachedObject(String aKey) {
    return fCache.get(aKey);
  }

  public void insertIntoCache(String aKey, Object aObject) {
    fCache.put(aKey, aObject);
  }

  @Override
  public boolean equals(Object aObject) {
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }
}
