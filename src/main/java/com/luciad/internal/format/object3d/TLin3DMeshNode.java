package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.internal.util.TLinCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Mesh node storing a transformation matrix, a list of meshes for the node, and an array of child nodes.
 */
public class TLin3DMeshNode implements ILcd3DMeshNode {

  private final List<ILcd3DMesh> meshes;
  private final double[] transformation;
  private final List<ILcd3DMeshNode> children;

  /**
   * Creates a new node with the specified list of meshes, transformation matrix and list of children.
   *
   * @param aMeshes         The list of meshes.
   * @param aTransformation The transformation matrix.
   * @param aChildren       The list of children.
   */
  private TLin3DMeshNode(List<ILcd3DMesh> aMeshes, double[] aTransformation, List<ILcd3DMeshNode> aChildren) {
    // Only the lists are checked. The transformation array is stored without a null check, so
    // callers must not pass null.
    TLinCheck.checkNotNull(aMeshes, "List of meshes may be empty but must not be null");
    TLinCheck.checkNotNull(aChildren, "List of children may be empty but must not be null");
    meshes = aMeshes;
    transformation = aTransformation;
    children = aChildren;
  }

  /**
   * Returns the list exactly as given to the constructor. When built through the Builder it is an
   * unmodifiable view.
   */
  @Override
  public List<ILcd3DMesh> getMeshes() {
    return meshes;
  }

  @Override
  public double[] getTransformation() {
    return transformation;
  }

  @Override
  public List<ILcd3DMeshNode> getChildren() {
    return children;
  }

  /**
   * Returns a new builder instance that can be used to build a mesh node.
   *
   * @return A new builder instance.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Mesh node builder class.
   */
  public static class Builder {

    private List<ILcd3DMesh> meshes;
    private List<ILcd3DMeshNode> nodes;

    /**
     * Kept as a row-major Matrix4d while building and converted to a column-major double[16] only
     * in build().
     */
    private Matrix4d transformation;

    protected Builder() {
      meshes = new ArrayList<ILcd3DMesh>();
      nodes = new ArrayList<ILcd3DMeshNode>();

      transformation = new Matrix4d();
      // A new Matrix4d starts as all zeros, so the identity must be set. Otherwise every later
      // multiplication would keep the result at zero.
      transformation.setIdentity();
    }

    /**
     * Adds the given node as child node to the new node.
     *
     * @param aNode The node to add as a child.
     * @return The builder.
     */
    public Builder addNode(ILcd3DMeshNode aNode) {
      TLinCheck.checkNotNull(aNode, "Node must not be null.");
      nodes.add(aNode);
      return this;
    }

    /**
     * Adds the given nodes as child nodes to the new node.
     *
     * @param aNodes The nodes to add as children.
     * @return The builder.
     */
    public Builder addNodes(Collection<ILcd3DMeshNode> aNodes) {
      TLinCheck.checkNotNull(aNodes, "List of nodes may be empty but must not be null.");
      nodes.addAll(aNodes);
      return this;
    }

    /**
     * Adds the given mesh to the new node.
     *
     * @param aMesh The mesh to add to the node.
     * @return The builder.
     */
    public Builder addMesh(ILcd3DMesh aMesh) {
      TLinCheck.checkNotNull(aMesh, "Mesh must not be null.");
      meshes.add(aMesh);
      return this;
    }

    /**
     * Adds the given meshes to the new node.
     *
     * @param aMeshes The meshes to add to the node.
     * @return The builder.
     */
    public Builder addMeshes(Collection<ILcd3DMesh> aMeshes) {
      TLinCheck.checkNotNull(aMeshes, "List of meshes may be empty but must not be null.");
      meshes.addAll(aMeshes);
      return this;
    }

    /**
     * Multiplies the given matrix with the transformation currently set on the builder, and replaces it.
     * The given matrix must be stored in column-major order.
     *
     * @param aMatrix The matrix to multiply.
     * @return The builder.
     */
    public Builder multiply(double[] aMatrix) {
      // The input is column-major, but the Matrix4d array constructor reads row-major, so the
      // matrix is transposed right after construction.
      TLinCheck.checkTrue(aMatrix.length == 16, "Transformation should be of length 16.");
      Matrix4d matrix = new Matrix4d(aMatrix);
      matrix.transpose();

      // Post-multiplies, giving current * given. The operation added last is applied to points
      // first. For example, translation(t) followed by scaling(s) scales a point before
      // translating it.
      transformation.mul(transformation, matrix);

      return this;
    }

    /**
     * Multiplies the given vector storing the scaling transformation with the transformation set on the builder.
     *
     * @param aScaling The scaling vector.
     * @return The builder.
     */
    public Builder scaling(double[] aScaling) {
      // A component of zero produces a singular matrix that flattens that axis. No check rejects
      // it.
      TLinCheck.checkTrue(aScaling.length == 3, "Scaling vector should be of length 3.");

      Matrix4d scale = new Matrix4d();
      scale.setElement(0, 0, aScaling[0]);
      scale.setElement(1, 1, aScaling[1]);
      scale.setElement(2, 2, aScaling[2]);
      // The scale matrix starts as all zeros, so the homogeneous corner must be set to 1
      // explicitly.
      scale.setElement(3, 3, 1);

      transformation.mul(transformation, scale);

      return this;
    }

    /**
     * Multiplies the given vector storing the rotation transformation with the transformation set on the builder. The
     * last value of the vector is the angle of the rotation and is indicated in degrees.
     *
     * @param aRotation The rotation vector.
     * @return The builder.
     */
    public Builder rotation(double[] aRotation) {
      // Index 3 is in degrees and converted to radians. The axis is given by indices 0 to 2.
      TLinCheck.checkTrue(aRotation.length == 4, "Rotation vector should be of length 4.");

      // Identity is set first because setRotation writes only the upper 3x3 part, and the rest
      // must stay as identity.
      Matrix4d rot = new Matrix4d();
      rot.setIdentity();
      rot.setRotation(
          new AxisAngle4d(aRotation[0], aRotation[1], aRotation[2], Math.toRadians(aRotation[3])));

      transformation.mul(transformation, rot);
      return this;
    }

    /**
     * Multiplies the given vector storing the transformation with the transformation set on the builder.
     *
     * @param aTranslation The translation vector.
     * @return The builder.
     */
    public Builder translation(double[] aTranslation) {
      TLinCheck.checkTrue(aTranslation.length == 3, "Translation vector should be of length 3.");

      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(aTranslation));

      transformation.mul(transformation, translation);
      return this;
    }

    /**
     * Builds and returns a new mesh node based on the configuration at the time of this method call.
     *
     * @return The new mesh node.
     */
    public TLin3DMeshNode build() {
      // The node gets unmodifiable views, not copies, of the builder's lists. Adding to the
      // builder after build() therefore also changes nodes already built. The transformation,
      // however, is a fresh array on each call.
      return new TLin3DMeshNode(
          Collections.unmodifiableList(meshes),
          buildTransformation(),
          Collections.unmodifiableList(nodes)
      );
    }

    private double[] buildTransformation() {
      double[] transformation = new double[16];
      for (int r = 0; r < 4; r++) {
        for (int c = 0; c < 4; c++) {
          // Column-major flattening: element (r, c) goes to index 4*c + r. For example,
          // translation x at (0, 3) lands at index 12.
          transformation[4 * c + r] = this.transformation.getElement(r, c);
        }
      }
      return transformation;
    }

  }

}
