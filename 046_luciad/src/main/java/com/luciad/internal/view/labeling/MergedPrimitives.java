package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.geometry.discretization.GeometrySource;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view source where the primitives are ordered by the x and then the y coordinate of their first vertex.
 */
class MergedPrimitives extends GeometrySource {
  /**
   * Read by PrimitiveStartComparator during sorting, so it is package-visible and must be assigned
   * before the sort runs.
   */
  final GeometrySource source;
  private final List<ALsp3DPrimitive> sortedPrimitives;

  /**
   * Creates a view source based on specified source, where the primitives are ordered.
   *
   * @param aSource the source to order
   */
  public MergedPrimitives(GeometrySource aSource) {
    source = aSource;
    sortedPrimitives = new ArrayList<ALsp3DPrimitive>();
    // The primitive list is taken once here, so the order is fixed at construction.
    for (int i = 0; i < source.getPrimitiveCount(); i++) {
      sortedPrimitives.add(source.getPrimitive(i));
    }
    // The comparator reads vertex positions through this object's source, which is why the sort
    // comes after the source is set.
    Collections.sort(sortedPrimitives, new PrimitiveStartComparator(this));
  }

  @Override
  public int getVertexCount() {
    return source.getVertexCount();
  }

  @Override
  public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aMovable3D) {
    source.getPositionSFCT(aIndex, aMovable3D);
  }

  @Override
  public int getPrimitiveCount() {
    return source.getPrimitiveCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aIndex) {
    // Only primitive order differs from the source; vertex counts and positions are passed through
    // as is.
    return sortedPrimitives.get(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }
}
