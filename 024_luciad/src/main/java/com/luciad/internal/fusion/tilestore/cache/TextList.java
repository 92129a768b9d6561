/*
 * Geometry list of the TEXT type holding text labels with linear interpolation; its first element
 * is treated as the feature's label.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.ShapeNodeType;
import com.luciad.internal.fusion.core.points.TextGeometry;

/**
 * Geometry list holding text labels.
 */
class TextList extends GeometryList<TextGeometry> {

  public TextList(int index) {
    super(index, "linear");
  }

  public TextGeometry getLabel() {
    // Reads elements, so it only works before trimToSize sets that list to null. An empty list
    // gives null.
    return (elements.size() > 0) ? elements.get(0) : null;
  }

  @Override
  public ShapeNodeType getGeometryType() {
    return ShapeNodeType.TEXT;
  }

  @Override
  protected TextGeometry[] createArray(int length) {
    return createTextArray(length);
  }

  protected TextGeometry[] createTextArray(int length) {
    return new TextGeometry[length];
  }
}
