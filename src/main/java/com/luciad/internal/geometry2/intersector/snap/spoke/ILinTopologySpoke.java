package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.TLinAngleInterval;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

/**
 * Interface for classes representing a topology spoke.
 */
public interface ILinTopologySpoke {

  /** Adds a sub edge end to this spoke.*/
  void add(TLinSubEdgeEnd aSubEdgeEnd);

  /** Compute the label for this spoke.*/
  void computeLabel();

  /** Updates the intersection matrix with value(s) based on this spoke.*/
  void updateIM(TLinIntersectionMatrix aIMatrix);

  /** Returns the number of elements in this spoke.*/
  int getSize();

  /** Returns the label for this spoke with respect to the given shape.*/
  TLinLabel getLabel(int aShapeIndex);

  /** Returns this spoke's angle interval.*/
  TLinAngleInterval getAngleInterval();
}
