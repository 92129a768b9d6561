package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.ShapeNodeType;

import java.util.ArrayList;

/**
 * GeometryList is a container class for clustering together geometry elements that share an ID.
 */
abstract class GeometryList<T> {
  /**
   * This is the id that CacheEntry sorts and binary-searches by.
   */
  final int key;

  private final String interpolation;

  /** Items added before trimming. */
  protected ArrayList<T> elements = new ArrayList<T>(1);

  /** Items after trimming. */
  private T[] array;

  protected GeometryList(int key,
                         String interpolation) {
    this.key = key;
    this.interpolation = interpolation;
  }

  /**
   * Adds an item.
   */
  public boolean add(T item) {
    return elements.add(item);
  }

  /**
   * Returns null until trimToSize has run.
   */
  public T[] getArray() {
    return array;
  }

  public int getIndex() {
    return key;
  }

  public String getInterpolation() {
    return interpolation;
  }

  /**
   * @return the geometry type for this element container
   * @see ShapeNodeType
   */
  public abstract ShapeNodeType getGeometryType();

  /**
   * Trims the size of the current objects to the minimum required. After calling this, no more items
   * can be added.
   */
  public void trimToSize() {
    // The typed array has the exact size. Clearing elements makes any later add throw
    // NullPointerException.
    array = elements.toArray(createArray(elements.size()));
    elements = null;
  }

  protected abstract T[] createArray(int length);
}
