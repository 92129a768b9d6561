/*
 * One geometry keyed by (row, col), with a mutable reference count that starts at zero; increment
 * and decrement both return the new count.
 */
package com.luciad.internal.fusion.tilestore.cache;

class GeometryEntry {

  final int row;
  final int col;
  final com.luciad.shape.ILcdShape geometry;
  private int refCount;

  GeometryEntry(int row, int col, com.luciad.shape.ILcdShape gg) {
    this.row = row;
    this.col = col;
    geometry = gg;
    refCount = 0;
  }

  public int increment() {
    return ++refCount;
  }

  public int decrement() {
    return --refCount;
  }

  public int getRefCount() {
    return refCount;
  }

}
