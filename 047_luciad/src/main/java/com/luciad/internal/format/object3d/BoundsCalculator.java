package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Node2;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;

import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Calculates the bounds of a scene node tree.
 */
public class BoundsCalculator extends NodeTraverser {

  /**
   * Grows across traversals; reusing a calculator keeps the bounds of earlier trees.
   */
  private EditableBounds bounds = new BoundingBox3D();

  /**
   * Sets the modifiable bounds that is used to expand the bounds as needed.
   * By default, a {@link com.luciad.shape.geodesic.BoundingBox3D} is used.
   *
   * @param bounds the bounds to use
   */
  public void setBounds(EditableBounds bounds) {
    this.bounds = Objects.requireNonNull(bounds);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean shouldTraverse(Node2 node) {
    List<Mesh> meshes = node.getMeshes();
    if (!meshes.isEmpty()) {
      // currentTransform already holds this node's transform, because NodeTraverser pushes it
      // before calling shouldTraverse.
      Matrix4d accumulatedTransform = new Matrix4d(currentTransform);
      accumulatedTransform.transpose();
      Vector4d absCorner = new Vector4d(); // To be reused
      for (Mesh mesh : meshes) {
        ILcdBounds box = mesh.getBounds();
        double rlx = box.getLocation().getX();
        double rly = box.getLocation().getY();
        double rlz = box.getLocation().getZ();
        double rux = rlx + box.getWidth();
        double ruy = rly + box.getHeight();
        double ruz = rlz + box.getDepth();
        // Bits 0, 1 and 2 of i pick the lower or upper x, y and z, giving all 8 box corners; all
        // are transformed because a rotated box does not map to a box.
        int end = 8;
        for (int i = 0; i != end; ++i) {
          // Move the bounds to the reference of the root node
          absCorner.set(
              (i & 1) == 1 ? rlx : rux,
              (i & 2) == 2 ? rly : ruy,
              (i & 4) == 4 ? rlz : ruz,
              1);
          // w is 1, so the translation in the matrix is applied.
          accumulatedTransform.transform(absCorner);
          bounds.include(absCorner.x, absCorner.y, absCorner.z);
        }
      }
    }
    // Always true, so every node of the tree is visited and postVisit runs for each.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void postVisit(Node2 node) {
    // no op
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
