/*
 * A callback that receives an int index paired with a long offset.
 */
package com.luciad.internal.fusion.tilestore.coverage;

public interface OffsetVisitor {

  void visit(int index, long offset);

}
