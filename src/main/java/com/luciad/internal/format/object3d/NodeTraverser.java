package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.Node2;

import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Abstract base class to support tree traversal of model nodes.
 */
public abstract class NodeTraverser {

  /**
   * Holds the accumulated transform of each ancestor that had its own transform, so popTransform
   * can restore it when the subtree is done.
   */
  private final Stack<double[]> matrixStack = new Stack<double[]>();

  /**
   * Column-major 4x4 matrix, starting as identity; subclasses read it as the transform from the
   * current node to the root.
   */
  protected double[] currentTransform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

  /**
   * Traverses the tree of nodes.
   *
   * @param node the root node
   */
  public void traverse(Node2 node) {
    // The node's own transform is pushed before shouldTraverse, so shouldTraverse sees the node in
    // root coordinates.
    pushTransform(node);

    // Invoke the descendants of the node if asked for
    if (shouldTraverse(node)) {
      for (Node2 child : node.getChildren()) {
        traverse(child);
      }
      // Popping happens on both paths, so a node's transform never reaches its later siblings.
      popTransform(node);
      postVisit(node);
    } else {
      popTransform(node);
    }
  }

  /**
   * Determines whether the descendants of the given node should be traversed.
   *
   * @param node the node to handle
   *
   * @return <code>true</code> if the traverser should be invoked on the descendants of the given node,
   *         <code>false</code> otherwise
   */
  public abstract boolean shouldTraverse(Node2 node);

  /**
   * Invoked on a node after its descendants have already been traversed.
   *
   * @param node the node
   */
  public abstract void postVisit(Node2 node);

  /**
   * Arrays are transposed into Matrix4d and multiplied as current times node, so the node
   * transform is applied first to child coordinates.
   */
  private void pushTransform(Node2 node) {
    double[] transform = node.getTransform();
    if (transform != null) {
      matrixStack.push(currentTransform);

      Matrix4d nodeTransform = new Matrix4d(transform);
      nodeTransform.transpose();
      Matrix4d accumulatedTransform = new Matrix4d(currentTransform);
      accumulatedTransform.transpose();
      accumulatedTransform.mul(nodeTransform);

      currentTransform = toArray(accumulatedTransform);
    }
  }

  private void popTransform(Node2 node) {
    if (node.getTransform() != null) {
      currentTransform = matrixStack.pop();
    }
  }

  /**
   * Writes row i, column j to index j*4+i, giving column-major order; element (0,3), the x
   * translation, lands at index 12.
   */
  public static double[] toArray(Matrix4d matrix) {
    double[] result = new double[16];
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < 4; ++j) {
        result[j * 4 + i] = matrix.getElement(i, j);
      }
    }
    return result;
  }
}
