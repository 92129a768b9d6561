/*
 * Combines a flat mesh with its terrain-lifted counterpart and scales each vertex's offset from
 * the flat position by the exaggeration factor. Counts, primitives and bounds come from the flat
 * mesh.
 */
package com.luciad.internal.view.lightspeed.painter.grid;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

class ExaggeratedMesh extends ALsp3DMesh {

  private final ALsp3DMesh ellipsoidMesh;
  private final ALsp3DMesh terrainMesh;
  private final double exaggerationDelta;

  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  public ExaggeratedMesh(ALsp3DMesh aEllipsoidMesh, ALsp3DMesh aTerrainMesh, double aExaggerationFactor) {
    this.ellipsoidMesh = aEllipsoidMesh;
    this.terrainMesh = aTerrainMesh;
    // The delta is the factor minus 1, so a factor of 1 gives 0 and the flat mesh is never
    // queried.
    this.exaggerationDelta = aExaggerationFactor - 1;
  }

  @Override
  public int getVertexCount() {
    return ellipsoidMesh.getVertexCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aIndex) {
    return ellipsoidMesh.getPrimitive(aIndex);
  }

  @Override
  public int getPrimitiveCount() {
    return ellipsoidMesh.getPrimitiveCount();
  }

  @Override
  public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aPositionSFCT) {
    // The result is the terrain position plus delta times (terrain minus flat), which equals flat
    // plus factor times the offset. For example, with a factor of 3, a flat z of 0 and a terrain z
    // of 100, the delta is 2, dz is 200 and the result is 300.
    terrainMesh.getPositionSFCT(aIndex, aPositionSFCT);
    if (exaggerationDelta != 0) {
      ellipsoidMesh.getPositionSFCT(aIndex, scratchPoint);
      double dx = exaggerationDelta * (aPositionSFCT.getX() - scratchPoint.getX());
      double dy = exaggerationDelta * (aPositionSFCT.getY() - scratchPoint.getY());
      double dz = exaggerationDelta * (aPositionSFCT.getZ() - scratchPoint.getZ());
      aPositionSFCT.translate3D(dx, dy, dz);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return ellipsoidMesh.getBounds();
  }
}
