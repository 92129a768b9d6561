/*
 * Collects meshes, children and a transform and turns them into a SceneNode. Each transform call
 * post-multiplies the accumulated matrix, so for a column vector the transform added last acts
 * first on a point; e.g. translate then scale gives T·S, which scales points before translating
 * them. build flattens the matrix into a 16-element column-major array.
 */
package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Node2;
import com.luciad.internal.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Builder that makes it easier to construct a {@link SceneNode} instance.
 */
public class SceneNodeBuilder {

  private List<Mesh> meshes = new ArrayList<Mesh>();
  private List<Node2> children = new ArrayList<Node2>();
  /**
   * Set to identity in the constructor; the four transform methods only ever multiply into it.
   */
  private Matrix4d transform = new Matrix4d();

  protected SceneNodeBuilder() {
    transform.setIdentity();
  }

  public SceneNodeBuilder addChild(Node2 child) {
    Preconditions.requireNonNull(child, "Node must not be null.");
    children.add(child);
    return this;
  }

  public SceneNodeBuilder addChildren(Collection<Node2> children) {
    Preconditions.requireNonNull(children, "List of nodes may be empty but must not be null.");
    this.children.addAll(children);
    return this;
  }

  public SceneNodeBuilder addMesh(Mesh mesh) {
    Preconditions.requireNonNull(mesh, "Mesh must not be null.");
    meshes.add(mesh);
    return this;
  }

  public SceneNodeBuilder addMeshes(Collection<Mesh> meshes) {
    Preconditions.requireNonNull(meshes, "List of meshes may be empty but must not be null.");
    this.meshes.addAll(meshes);
    return this;
  }

  public SceneNodeBuilder applyMatrix(double[] matrix) {
    Preconditions.checkTrue(matrix.length == 16, "Transformation should be of length 16.");
    // The incoming array is read as column-major: Matrix4d takes it row by row and the transpose
    // swaps it, matching the layout toArray writes.
    Matrix4d temp = new Matrix4d(matrix);
    temp.transpose();
    transform.mul(transform, temp);
    return this;
  }

  public SceneNodeBuilder scale(double[] scalingVector) {
    Preconditions.checkTrue(scalingVector.length == 3, "Scaling vector should be of length 3.");
    // A new Matrix4d is all zeros, so only the diagonal set here is non-zero.
    Matrix4d temp = new Matrix4d();
    temp.setElement(0, 0, scalingVector[0]);
    temp.setElement(1, 1, scalingVector[1]);
    temp.setElement(2, 2, scalingVector[2]);
    temp.setElement(3, 3, 1);
    transform.mul(transform, temp);
    return this;
  }

  public SceneNodeBuilder rotate(double[] rotationVector) {
    Preconditions.checkTrue(rotationVector.length == 4, "Rotation vector should be of length 4.");
    Matrix4d temp = new Matrix4d();
    temp.setIdentity();
    // The first three entries give the axis and the fourth gives the angle in degrees, which is
    // converted to radians.
    temp.setRotation(new AxisAngle4d(rotationVector[0], rotationVector[1], rotationVector[2], Math.toRadians(rotationVector[3])));
    transform.mul(transform, temp);
    return this;
  }

  public SceneNodeBuilder translate(double[] translationVector) {
    Preconditions.checkTrue(translationVector.length == 3, "Translation vector should be of length 3.");
    Matrix4d temp = new Matrix4d();
    temp.setIdentity();
    temp.setTranslation(new Vector3d(translationVector));
    transform.mul(transform, temp);
    return this;
  }

  public SceneNode build() {
    // The lists are wrapped, not copied, so meshes or children added to this builder later also
    // show in the built node; the transform goes into a new array.
    return new SceneNode(Collections.unmodifiableList(meshes), toArray(), Collections.unmodifiableList(children));
  }

  private double[] toArray() {
    double[] result = new double[16];
    for (int row = 0; row < 4; ++row) {
      for (int column = 0; column < 4; ++column) {
        // Element (row, column) goes to index column*4 + row, so a translation in column 3 lands
        // at indices 12 to 14.
        result[column * 4 + row] = transform.getElement(row, column);
      }
    }
    return result;
  }
}
