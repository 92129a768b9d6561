/*
 * Visitor over a shape's features, nodes, edges, points and ring and shape ends. beginFeature
 * returns a boolean to its caller for each feature.
 */
package com.luciad.internal.fusion.core.points;

public interface ShapeVisitor {
  boolean beginFeature(String id, int start, int end, int size);

  void onNode(int nodeIndex, int edgeStart, int edgeEnd);

  void onEdge(int edgeIndex, int node, int flags, int priority);

  void onEnd(int nodeIndex);

  void onPoint(int nodeIndex, double x, double y, double z, String attributeNames[], int attributeCodes[]);

  void endRing();

  void endShape();
}
