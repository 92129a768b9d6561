/*
 * Walks a tree of 3D mesh nodes and pairs each mesh with the full transformation of its position
 * in the tree. enterSubtree multiplies each node's matrix onto an accumulated matrix and records
 * that node's meshes; exitSubtree restores the previous accumulated matrix from a stack. Enter and
 * exit calls must arrive properly nested for the stack to match.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.internal.format.object3d.ALin3DMeshNodeTraverser;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;

public class MeshTransformCollector extends ALin3DMeshNodeTraverser {

  private final Stack<double[]> transformStack = new Stack<double[]>();
  private double[] fAccumulatedMatrix = new double[]{
      1.0, 0.0, 0.0, 0.0,
      0.0, 1.0, 0.0, 0.0,
      0.0, 0.0, 1.0, 0.0,
      0.0, 0.0, 0.0, 1.0
  };
  private List<TLcdPair<ILcdStyled3DMesh, Matrix4d>> collectedMeshes = new ArrayList<TLcdPair<ILcdStyled3DMesh, Matrix4d>>();

  @Override
  public boolean enterSubtree(ILcd3DMeshNode aNode) {
    double[] transformation = aNode.getTransformation();

    if (transformation != null) {
      pushTransform();

      Matrix4d matrix = new Matrix4d(transformation);
      // Matrix4d reads its array row by row, so transposing treats the node's array as
      // column-major: the value at index 12 ends up in row 0, column 3.
      matrix.transpose();

      Matrix4d accumulatedMatrix = new Matrix4d(fAccumulatedMatrix);
      // Multiplying on the right gives parent times child, so a child's transform is applied
      // before its ancestors'.
      accumulatedMatrix.mul(matrix);
      fAccumulatedMatrix = toDoubleArray(accumulatedMatrix);
    }

    List<? extends ILcd3DMesh> meshes = aNode.getMeshes();

    if (!meshes.isEmpty()) {
      //Copy transforms to use.
      Matrix4d clonedTransformation = new Matrix4d(fAccumulatedMatrix.clone());
      //Add meshes with their respective transforms to an internal list so that they can be picked up later.
      for (ILcd3DMesh mesh : meshes) {
        // Every mesh must implement ILcdStyled3DMesh, or this cast throws a ClassCastException.
        collectedMeshes.add(new TLcdPair<ILcdStyled3DMesh, Matrix4d>((ILcdStyled3DMesh) mesh, clonedTransformation));
      }
    }

    return true;
  }

  @Override
  public void exitSubtree(ILcd3DMeshNode aNode) {
    double[] transformation = aNode.getTransformation();

    // Pops only when enterSubtree pushed, keeping the stack balanced.
    if (transformation != null) {
      popTransform();
    }
  }

  private void pushTransform() {
    transformStack.push(fAccumulatedMatrix);
  }

  private void popTransform() {
    fAccumulatedMatrix = transformStack.pop();
  }

  public static double[] toDoubleArray(Matrix4d aMatrix4d) {
    double[] m = new double[16];
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        m[4 * r + c] = aMatrix4d.getElement(r, c);
      }
    }
    return m;
  }

  public List<TLcdPair<ILcdStyled3DMesh, Matrix4d>> getCollectedMeshes() {
    return collectedMeshes;
  }

}
