/*
 * Abstract base for relation steps that holds the two relate operands, indexed 0 and 1.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.g.topology.RelateGeometry;

public abstract class PointLinkerBase implements RelationStep {
  protected RelateGeometry operands[] = new RelateGeometry[2];

  protected PointLinkerBase(RelateGeometry[] operands) {
    this.operands = operands;
  }
}
