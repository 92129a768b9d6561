/*
 * Moves a vertex by the owning model's renderer matrix for the current object and leaves it in
 * local model coordinates. No view transformation is applied, unlike the world-space variant.
 */
package com.luciad.format.object3d.openflight.scene;

import com.luciad.internal.view.mesh.ShapeTransformer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

import org.hiranabe.vecmath.Point3d;

/**
 * Vertex transform that applies the renderer's matrix for the current object.
 */
class LocalVertexTransform extends ShapeTransformer {

  final OpenFlightModel owner;

  LocalVertexTransform(OpenFlightModel aOwner) {
    owner = aOwner;
  }


  @Override
  public ShapeTransformer createTransformer() {
    return new LocalVertexTransform(owner);
  }

  @Override
  protected void transform2(ILcdPoint aPoint, ILcd3DEditablePoint aUndefinedGeoPoint, TLspContext aLayerViewRef) {
    Point3d vertex = new Point3d(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    owner.delegate.getMatrix(getObject()).transform(vertex);

    // The result is written directly into the output point, so no out-of-bounds case can arise
    // here.
    aUndefinedGeoPoint.move3D(vertex.x, vertex.y, vertex.z);
  }

  @Override
  public boolean isMove3D() {
    return true;
  }
}
