/*
 * Abstract single-segment edge that stores the arc it was built from, next to the coordinates and
 * label handled by its parent.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.shape.ILcdArc;

public abstract class ALinArcEdge extends ALinSingleSegmentEdge {

  protected ILcdArc fArc;

  public ALinArcEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel, ILcdArc aArc) {
    super(aCoordinates, aLabel);
    fArc = aArc;
  }
}
