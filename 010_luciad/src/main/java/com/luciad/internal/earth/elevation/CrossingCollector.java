/*
 * Callback for one edge: every other object it is applied to is offered to that edge as a
 * crossing, and it returns true each time.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.util.ObjectFunction;

class CrossingCollector implements ObjectFunction {
  
  private final MeshEdge segment;

  public CrossingCollector(MeshEdge segment) {
    this.segment = segment;
  }

  public boolean applyOn(Object o) throws IllegalArgumentException {
    if (o != segment) {
      segment.addCrossing((MeshEdge) o);
    }
    
    return true;
  }
}
