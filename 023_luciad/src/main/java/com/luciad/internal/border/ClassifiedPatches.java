/*
 * Holds the per-component results of ManifoldClassifier.collectPatches as two parallel lists,
 * where entry i of each list belongs to component label i and holds face indices and the matching
 * face objects, in the same order.
 */
package com.luciad.internal.border;

import com.luciad.internal.mesh.face.MaterialProvider;

import java.util.List;

public class ClassifiedPatches {
  private final List<List<Integer>> vertexGroups;
  private final List<List<MaterialProvider>> triangleGroups;

  public ClassifiedPatches(List<List<Integer>> aVertexGroups, List<List<MaterialProvider>> aTriangleGroups) {
    vertexGroups = aVertexGroups;
    triangleGroups = aTriangleGroups;
  }

  public List<List<Integer>> getVertexGroups() {
    return vertexGroups;
  }

  public List<List<MaterialProvider>> getTriangleGroups() {
    return triangleGroups;
  }

}
