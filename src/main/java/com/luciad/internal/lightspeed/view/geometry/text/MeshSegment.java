/*
 * Holds an immutable record that ties a shape to a point in a mesh. AbstractMesh.addSegment fills
 * it with the mesh's vertex count and primitive count at the moment of the call, so both values
 * mark where that shape's data starts.
 */
package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.shape.ILcdShape;

/**
 * Describes a segment of a mesh associated to a given shape, with its start vertex index and primitive count.
 */
public class MeshSegment {

  private final int startIndex;
  private final int count;
  private final ILcdShape shape;

  public MeshSegment(int aStartIndex, int aCount, ILcdShape aShape) {
    startIndex = aStartIndex;
    count = aCount;
    shape = aShape;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public ILcdShape getShape() {
    return shape;
  }

  public int getCount() {
    return count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MeshSegment that = (MeshSegment) o;

    if (startIndex != that.startIndex) {
      return false;
    }
    if (count != that.count) {
      return false;
    }
    // Shapes are compared with their own equals, and two null shapes count as equal.
    if (shape != null ? !shape.equals(that.shape) : that.shape != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Uses 0 for a null shape, so segments that are equal also hash alike.
    int result = startIndex;
    result = 31 * result + count;
    result = 31 * result + (shape != null ? shape.hashCode() : 0);
    return result;
  }
}
