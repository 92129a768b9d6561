/*
 * Presents a source's vertices in reverse order while leaving primitives, counts and bounds as
 * they are. The primitives' element indices therefore point at the reversed positions.
 */
package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.geometry.discretization.GeometrySource;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

/**
 * Geometry source that is a view on an existing source where the order of the vertices is reversed.
 */
class ReversedPrimitives extends GeometrySource {
  private final GeometrySource source;

  public ReversedPrimitives(GeometrySource aSource) {
    this.source = aSource;
  }

  @Override
  public int getVertexCount() {
    return source.getVertexCount();
  }

  @Override
  public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aMovable3D) {
    // Maps index i to count - 1 - i; with 5 vertices, index 0 reads vertex 4 and index 4 reads
    // vertex 0.
    source.getPositionSFCT(getVertexCount() - aIndex - 1, aMovable3D);
  }

  @Override
  public int getPrimitiveCount() {
    return source.getPrimitiveCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aIndex) {
    return source.getPrimitive(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }
}
