/*
 * Shared per-vertex state for simplifying a mesh. It holds positions, quadrics, marks and a parent
 * forest where each vertex starts as its own root. setParent links vertices, and findRoot follows
 * the links to a self-parented root.
 */
package com.luciad.internal.border;

import com.luciad.shape.point.EditablePoint3D;

import java.util.Arrays;

public class TopologyModel {
  private final EditablePoint3D[] points;
  private final Quadric[] quadrics;
  private final int[] parents;
  private final boolean[] marks;
  /**
   * ManifoldClassifier.buildModel passes its per-face vertex triples here.
   */
  private final int[][] incidence;
  private final EdgeType[] vertexTypes;
  /**
   * buildModel passes its per-corner rows here (vertex, next, opposing, face index).
   */
  private final int[][] neighbours;

  /**
   * Lazy cache that only clearMarks resets.
   */
  private int[] componentIndices = null;

  public TopologyModel(EditablePoint3D[] aPoints, Quadric[] aQuadrics, int[] aParents,
                       boolean[] aMarks, int[][] aIncidence, EdgeType[] aVertexTypes, int[][] aNeighbours) {
    points = aPoints;
    quadrics = aQuadrics;
    marks = aMarks;
    parents = aParents;
    incidence = aIncidence;
    vertexTypes = aVertexTypes;
    neighbours = aNeighbours;
  }

  public EditablePoint3D[] getPoints() {
    return points;
  }

  public int[] getParents() {
    return parents;
  }

  public Quadric[] getQuadrics() {
    return quadrics;
  }

  public int[][] getIncidence() {
    return incidence;
  }

  public int[][] getNeighbours() {
    return neighbours;
  }

  public EdgeType[] getVertexTypes() {
    return vertexTypes;
  }

  public void clearMarks() {
    Arrays.fill(marks, false);
    componentIndices = null;
  }

  public void setVertex(int anIndex, EditablePoint3D aPoint, Quadric aQuadric) {
    points[anIndex] = aPoint;
    quadrics[anIndex] = aQuadric;
  }

  public void setParent(int anIndex, int aParent) {
    parents[anIndex] = aParent;
  }

  /**
   * Numbers the roots in index order. For parents [0,0,2,2] the roots 0 and 2 get 0 and 1, giving
   * [0,0,1,1].
   */
  public int[] getComponentIndices() {
    if (componentIndices == null) {
      componentIndices = new int[parents.length];
      int componentIndex = -1;
      for (int i = 0; i < parents.length; i++) {
        if (parents[i] == i) {
          componentIndex++;
        }
        componentIndices[i] = componentIndex;
      }
    }
    return componentIndices;
  }

  /**
   * Requires every parent chain to end at a self-parented vertex; the walk does no path
   * compression.
   */
  public int findRoot(int i, boolean useComponentIndex) {
    int n = i;
    while (n != getParents()[n]) {
      n = getParents()[n];
    }
    int root = n;
    if (useComponentIndex) {
      return getComponentIndices()[root];
    } else {
      return root;
    }
  }

  public void mark(int anIndex) {
    marks[anIndex] = true;
  }

  public boolean isMarked(int anIndex) {
    return marks[anIndex];
  }

}
