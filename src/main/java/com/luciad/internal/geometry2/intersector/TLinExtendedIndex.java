/*
 * Adds a shape index to an edge/object index. equals and compareTo ignore it.
 */
package com.luciad.internal.geometry2.intersector;

public class TLinExtendedIndex extends TLinIndex {

    public int fShapeIndex;


  public TLinExtendedIndex(int aShapeIndex, int aEdgeIndex, int aObjectIndex) {
    super(aEdgeIndex, aObjectIndex);
    fShapeIndex = aShapeIndex;
  }
}
