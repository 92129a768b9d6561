/*
 * Receives the start of each table with its placement, then its points and attributes.
 */
package com.luciad.internal.fusion.core.points;

public interface TableSink {
  boolean beginTable(String fileId, int offset, int size, int start, int end, int level);

  void addPoint(int start, double x, double y, double z, String attributeNames[], int attributeCodes[]);
}
