/*
 * Node holding meshes, an optional transform array and child nodes, created from within the
 * package or through builder(). The constructor rejects null lists but accepts a null transform,
 * which NodeTraverser treats as no transform. The lists and the array are stored as passed,
 * without copying.
 */
package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Node2;
import com.luciad.internal.util.Preconditions;

import java.util.List;

/**
 * Basic implementation of a node2, suitable for wrapping around
 * model loaded from specific formats.
 */
public class SceneNode implements Node2 {

  private final List<Mesh> meshes;
  private final double[] transform;
  private final List<Node2> children;

  SceneNode(List<Mesh> meshes, double[] transform, List<Node2> children) {
    Preconditions.requireNonNull(meshes, "List of meshes may be empty but must not be null");
    Preconditions.requireNonNull(children, "List of children may be empty but must not be null");
    this.meshes = meshes;
    this.transform = transform;
    this.children = children;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Mesh> getMeshes() {
    return meshes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double[] getTransform() {
    return transform;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Node2> getChildren() {
    return children;
  }

  /**
   * Each call returns a new builder that starts from the identity transform.
   */
  public static SceneNodeBuilder builder() {
    return new SceneNodeBuilder();
  }
}
