/*
 * Places a vertex of an OpenFlight object in world space. It first applies the painter renderer's
 * matrix for the object being transformed, then the view's model-to-world transformation. It reads
 * the renderer and logger from the owning painter.
 */
package com.luciad.format.object3d.openflight.scene;

import com.luciad.internal.view.mesh.ShapeTransformer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

import org.hiranabe.vecmath.Point3d;

/**
 * Vertex transform that applies the renderer's matrix for the current object and then
 * the view's model to world transformation.
 */
class GeoVertexTransform extends ShapeTransformer {

  final OpenFlightPainter owner;

  GeoVertexTransform(OpenFlightPainter aOwner) {
    owner = aOwner;
  }

  @Override
  public ShapeTransformer createTransformer() {
    // Each copy shares the same owning painter, so all copies use that painter's renderer
    // matrices.
    return new GeoVertexTransform(owner);
  }

  @Override
  protected void transform2(ILcdPoint aPoint, ILcd3DEditablePoint aUndefinedGeoPoint, TLspContext aLayerViewRef) {
    try {

      Point3d vertex = new Point3d(aPoint.getX(), aPoint.getY(), aPoint.getZ());
      // Point3d.transform overwrites the vertex in place, so the second step works on the
      // matrix-transformed coordinates.
      owner.delegate.getMatrix(getObject()).transform(vertex);

      TLcdXYZPoint geoPoint = new TLcdXYZPoint(vertex.x, vertex.y, vertex.z);
      aLayerViewRef.getModelXYZWorldTransformation().transformPoint(geoPoint, aUndefinedGeoPoint);

    } catch (TLcdOutOfBoundsException e) {
      owner.sLogger.warn("Cannot transform vertex: " + e.getMessage());
      // Logs, then rethrows unchecked, so a vertex outside the world reference stops the whole
      // transform.
      throw new RuntimeException(e);
    }
  }
}
