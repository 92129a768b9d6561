/*
 * Pairs a point with the polygon vertex indices it came from: one index for an input vertex, two
 * for a point on the segment between two vertices, none otherwise.
 */
package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;

public class ClipVertex {

  private ILcdPoint fPoint;
  /**
   * -1 marks an unset index, so a vertex from the one-argument constructor is neither single nor a
   * pair.
   */
  private int firstIndex = -1;
  private int secondIndex = -1;

  public ClipVertex(ILcdPoint aPoint) {
    fPoint = aPoint;
  }

  // Creates a single indexed vertex
  public ClipVertex(ILcdPoint aPoint, int aFirstIndex) {
    this(aPoint);
    firstIndex = aFirstIndex;
  }

  // Creates an indexed pair vertex
  public ClipVertex(ILcdPoint aPoint, int aFirstIndex, int aSecondIndex) {
    this(aPoint);
    firstIndex = aFirstIndex;
    secondIndex = aSecondIndex;
  }

  public boolean isSingleIndex() {
    return firstIndex != -1 && secondIndex == -1;
  }

  public boolean isIndexPair() {
    return firstIndex != -1 && secondIndex != -1;
  }

  public int getIndex() {
    return firstIndex;
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public int getSecondIndex() {
    return secondIndex;
  }

  public ILcdPoint getPoint() {
    return fPoint;
  }
}
