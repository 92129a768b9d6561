/*
 * Single callback receiving a record's layout, node type and index.
 */
package com.luciad.internal.fusion.core.points;

public interface RecordVisitor {
  void onRecord(int cdmLayout, ShapeNodeType type, int cdmIndex);
}
