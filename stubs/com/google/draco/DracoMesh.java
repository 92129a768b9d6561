// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: a decoded
// Draco mesh or point cloud (its points, triangles and attribute values by attribute id). The
// stand-in decoder fills none, so it stays empty.
package com.google.draco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DracoMesh {

  private final List<int[]> fFaces = new ArrayList<>();
  private final Map<Integer, List<double[]>> fAttributeValues = new HashMap<>();

  public long numPoints() {
    return fAttributeValues.values().stream().mapToLong(List::size).max().orElse(0);
  }

  public int numFaces() {
    return fFaces.size();
  }

  /**
   * The three point indices of the given triangle.
   */
  public int[] face(int aFace) {
    return fFaces.get(aFace);
  }

  /**
   * The components of the given attribute at the given point; empty if the mesh has no such
   * attribute.
   */
  public double[] attributeValue(int aAttributeId, int aPoint) {
    List<double[]> values = fAttributeValues.get(aAttributeId);
    return values == null ? new double[0] : values.get(aPoint);
  }

  /**
   * Adds a triangle of three point indices.
   */
  public void addFace(int[] aFace) {
    fFaces.add(aFace);
  }

  /**
   * Adds an attribute with the given components per point and returns its id.
   */
  public int addAttribute(List<double[]> aValuesPerPoint) {
    int id = fAttributeValues.size();
    fAttributeValues.put(id, aValuesPerPoint);
    return id;
  }
}
