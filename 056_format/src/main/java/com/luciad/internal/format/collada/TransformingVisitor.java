/*
 * Walks an Object3D node tree, composing each node's transformation onto a running matrix, and
 * pairs every geometry with the matrix in force at its node. The list it builds has the form that
 * CombinedObject3D's constructor takes. A matrix is pushed in visitNode and popped in leaveNode
 * only for nodes that have a transformation, so each visitNode call needs its matching leaveNode
 * call for the stack to stay balanced.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.Object3D;
import com.luciad.format.object3d.Object3DGeometry;
import com.luciad.format.object3d.Object3DNode;
import com.luciad.internal.format.object3d.Object3DNodeVisitor;
import com.luciad.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;

class TransformingVisitor extends Object3DNodeVisitor {

  private final Stack<double[]> matrixStack = new Stack<double[]>();
  /**
   * Starts as the identity, stored flat in row-major order, as toFlatArray writes it.
   */
  private double[] currentMatrix = {
          1, 0, 0, 0,
          0, 1, 0, 0,
          0, 0, 1, 0,
          0, 0, 0, 1
  };

  private List<Pair<Object3D, Matrix4d>> entries = new ArrayList<Pair<Object3D, Matrix4d>>();

  public boolean visitNode(Object3DNode aNode) {
    double[] transformation = aNode.getTransformation();
    if (transformation != null) {
      pushMatrix();
      // The node's array is transposed after loading, so it is read in the opposite element order
      // from currentMatrix.
      Matrix4d rhs = new Matrix4d(transformation);
      rhs.transpose();
      Matrix4d current = new Matrix4d(currentMatrix);
      // The node's matrix is multiplied on the right (current = current × node), so a geometry
      // point is transformed by the innermost node first; a parent translation T over a child
      // rotation R gives T·R, meaning a point is rotated, then translated.
      current.mul(rhs);
      // A new array replaces currentMatrix rather than changing it in place, so the array saved by
      // pushMatrix keeps the parent's values.
      currentMatrix = toFlatArray(current);
    }

    List<Object3DGeometry> children = aNode.getGeometries();
    if (!children.isEmpty()) {
      // All children of this node share one copy of the current matrix.
      Matrix4d copy = new Matrix4d(currentMatrix.clone());
      for (Object3DGeometry child : children) {
        entries.add(new Pair<Object3D, Matrix4d>((Object3D) child, copy));
      }
    }

    return true;
  }

  public void leaveNode(Object3DNode aNode) {
    if (aNode.getTransformation() != null) {
      popMatrix();
    }
  }

  private void pushMatrix() {
    // Storing the reference is enough, because currentMatrix is only ever replaced, never edited
    // in place.
    matrixStack.push(currentMatrix);
  }
  private void popMatrix() {
    currentMatrix = matrixStack.pop();
  }

  /**
   * Copies the matrix into a 16-element array in row-major order, starting from the top left.
   */
  public static double[] toFlatArray(Matrix4d lMatrix) {
    double[] lArray = new double[16];
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < 4; ++j) {
        // Row i, column j goes to index i*4+j; for example, element (1,3) lands at index 7.
        lArray[i * 4 + j] = lMatrix.getElement(i, j);
      }
    }
    return lArray;
  }

  public List<Pair<Object3D, Matrix4d>> getEntries() {
    return entries;
  }
}
