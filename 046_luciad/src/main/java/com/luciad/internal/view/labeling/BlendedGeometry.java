/*
 * Presents a mesh whose vertex positions mix two meshes that share the same vertex indexing, while
 * vertex count, primitives and bounds all come from first. The blend factor is stored minus one,
 * so a factor of 1 yields second's positions and 0 yields first's.
 */
package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.mesh.GeometryData;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

class BlendedGeometry extends GeometryData {

  private final GeometryData first;
  private final GeometryData second;
  private final double scale;
  /**
   * Reused buffer for first's position, so each call to getPositionSFCT avoids allocating a point.
   */
  private TLcdXYZPoint scratch = new TLcdXYZPoint();

  public BlendedGeometry(GeometryData first, GeometryData second, double blendFactor) {
    this.first = first;
    this.second = second;
    // The position result is second + (f-1)(second-first), which equals f*second + (1-f)*first.
    this.scale = blendFactor - 1;
  }

  @Override
  public int getVertexCount() {
    return first.getVertexCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int primitiveIndex) {
    return first.getPrimitive(primitiveIndex);
  }

  @Override
  public int getPrimitiveCount() {
    return first.getPrimitiveCount();
  }

  @Override
  public void getPositionSFCT(int vertexIndex, ILcd3DEditablePoint target) {
    // Starting point is the position from the second
    second.getPositionSFCT(vertexIndex, target);
    // Basic interpolation function:
    // lerp(t, position1, position2) = position1-t*position1+t*position2 = position1+t(position2-position1)
    // t equal to 0 -> position1 and t equals to 1 -> position2
    if (scale != 0) {
      // Calculate the positions per coordinate
      first.getPositionSFCT(vertexIndex, scratch);

      // Moves target by scale times (second minus first). Example: factor 0.25, first x 0 and
      // second x 8 give scale -0.75, so x becomes 8 - 6 = 2.
      target.translate3D(scale * (target.getX() - scratch.getX()), scale * (target.getY() - scratch.getY()), scale * (target.getZ() - scratch.getZ()));
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return first.getBounds();
  }
}
