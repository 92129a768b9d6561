/*
 * An immutable hot point whose number and grid coordinates sit in final fields, which the getters
 * return as they are.
 */
package com.luciad.internal.view.gxy.hotpoint;

/**
 * <b>Internal class! Not for use in client code.</b>
 */
class SimpleHotPoint implements HotPoint {
  final int index;
  final double x;
  final double y;

  public SimpleHotPoint(int index, double x, double y) {
    this.index = index;
    this.x = x;
    this.y = y;
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public double getX() {
    return x;
  }

  @Override
  public double getY() {
    return y;
  }
}
