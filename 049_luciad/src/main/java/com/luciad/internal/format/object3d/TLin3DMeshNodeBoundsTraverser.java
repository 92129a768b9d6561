/*
 * Grows a 3D bounds so it covers the box of each mesh on every node the traversal enters, after
 * mapping that box through the node's accumulated transform from the base traverser. Pass a target
 * to setup before traversal and read it with getBounds afterwards; this class only enlarges it and
 * never resets it.
 */
package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Calculates 3d bounds of the meshnode-subtree in question.
 */
public class TLin3DMeshNodeBoundsTraverser extends ALin3DMeshNodeTraverser {

  private ILcd3DEditableBounds bounds = new TLcdXYZBounds();

  public void setup(ILcd3DEditableBounds aBounds) {
    bounds = Objects.requireNonNull(aBounds);
  }

  @Override
  public boolean enterSubtree(ILcd3DMeshNode aNode) {
    List<? extends ILcd3DMesh> meshes = aNode.getMeshes();
    if (!meshes.isEmpty()) {
      // Copies the matrix before transposing it, so the inherited fAccumulatedMatrix stays
      // unchanged; each homogeneous corner is multiplied by the transposed copy.
      Matrix4d m = new Matrix4d(fAccumulatedMatrix);
      m.transpose();
      Vector4d point = new Vector4d();

      for (ILcd3DMesh mesh : meshes) {

        ILcdBounds meshBounds = mesh.getBounds();

        double x1 = meshBounds.getLocation().getX();
        double y1 = meshBounds.getLocation().getY();
        double z1 = meshBounds.getLocation().getZ();

        double x2 = x1 + meshBounds.getWidth();
        double y2 = y1 + meshBounds.getHeight();
        double z2 = z1 + meshBounds.getDepth();

        // Bits 0, 1 and 2 of i choose x1 or x2, y1 or y2, and z1 or z2, so the eight values of i
        // cover every box corner; for example, i = 5 gives (x1, y2, z1). Setting w = 1 makes the
        // transform apply its translation.
        for (int i = 0, n = 8; i != n; ++i) {
          point.set(
              ((i & 1) == 1) ? x1 : x2,
              ((i & 2) == 2) ? y1 : y2,
              ((i & 4) == 4) ? z1 : z2,
              1.
          );
          m.transform(point);

          bounds.setToIncludePoint3D(point.x, point.y, point.z);
        }

      }
    }
    return true;
  }

  @Override
  public void exitSubtree(ILcd3DMeshNode aNode) {
    //NOP
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

}
