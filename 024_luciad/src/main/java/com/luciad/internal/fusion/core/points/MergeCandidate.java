/*
 * Holds one possible merge between two face rings. It stores the two rings, one flag per ring and
 * the overlapping intervals found between them. MergedFaceShape sets a ring's flag to true when
 * that ring is its face's exterior and to false when it is an interior.
 */
package com.luciad.internal.fusion.core.points;

import java.util.List;

class MergeCandidate {
  
  private final LinFaceRing firstRing;
  private final boolean firstLinked;
  private final LinFaceRing secondRing;
  private final boolean secondLinked;

  /**
   * When built by createCandidate this list is never empty, since an empty overlap list yields no
   * candidate.
   */
  private final List<RingOverlap> overlaps;
  
  public MergeCandidate(LinFaceRing firstRing, boolean firstLinked, LinFaceRing secondRing, boolean secondLinked, List<RingOverlap> overlaps) {
    this.firstRing = firstRing;
    this.firstLinked = firstLinked;
    this.secondRing = secondRing;
    this.secondLinked = secondLinked;
    this.overlaps = overlaps;
  }

  public LinFaceRing getFirstRing() {
    return firstRing;
  }
  
  public boolean isFirstLinked() {
    return firstLinked;
  }
  
  public LinFaceRing getSecondRing() {
    return secondRing;
  }
  
  public boolean isSecondLinked() {
    return secondLinked;
  }
  
  public List<RingOverlap> getOverlaps() {
    return overlaps;
  }
}
