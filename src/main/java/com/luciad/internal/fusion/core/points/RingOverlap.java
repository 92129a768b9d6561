/*
 * Immutable interval where two rings overlap: its start index and point count in the first ring,
 * and the matching start and count in the second. The two counts can differ when one ring steps
 * past points on its own.
 */
package com.luciad.internal.fusion.core.points;

class RingOverlap {
  
  private final int start;
  private final int otherStart;
  
  private final int length;
  private final int otherLength;

  RingOverlap(int start, int otherStart, int length, int otherLength) {
    this.start = start;
    this.otherStart = otherStart;
    this.length = length;
    this.otherLength = otherLength;
  }
  
  public int getStart() {
    return start;
  }
  
  public int getOtherStart() {
    return otherStart;
  }
  
  public int getLength() {
    return length;
  }
  
  public int getOtherLength() {
    return otherLength;
  }
}
