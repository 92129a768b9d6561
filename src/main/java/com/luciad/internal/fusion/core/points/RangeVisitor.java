/*
 * Callbacks for identified ranges with level and status, and for attributed vertices.
 */
package com.luciad.internal.fusion.core.points;

public interface RangeVisitor {
  void onRange(String id, int level, int status, long start, long end);

  void onVertex(double x, double y, double z, String keys[], int values[]);
}
