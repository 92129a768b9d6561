/*
 * Builder for a point list of type T. Points can be added one at a time or appended in bulk, then
 * read or removed by index. The add methods return the builder for chaining.
 */
package com.luciad.internal.fusion.core.points;

public interface PointListBuilder<T extends com.luciad.shape.E> {

  com.luciad.reference.a getReference();

  PointListBuilder<T> add3DPoint(double aX, double aY, double aZ);

  PointListBuilder<T> addPoint(com.luciad.shape.ILcdPoint aPoint);

  PointListBuilder<T> append(com.luciad.shape.E aPointList);

  int getPointCount();

  com.luciad.shape.ILcdPoint getPoint(int aIndex);

  void removePointAt(int aIndex);

  T build();
  
}
