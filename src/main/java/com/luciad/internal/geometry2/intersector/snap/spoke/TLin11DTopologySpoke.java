package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.TLinAngleInterval;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.ArrayList;

/**
 * Topology spoke intersecting two one-dimensional shapes.
 */
public class TLin11DTopologySpoke extends ALinTopologySpoke implements ILinTopologySpoke {

  //contains all the sub edge ends adjacent to this spoke
  private ArrayList<TLinSubEdgeEnd> subEdgeEnds = new ArrayList<TLinSubEdgeEnd>();
  //a flag for each shape indicating whether it contains a sub edge in this spoke
  public boolean[] fSubEdgeEndsFromShape = {false, false};

  public TLin11DTopologySpoke() {
    super();
    //initialise the spoke label
    for (int i = 0; i < 2; i++) {
      // One slot only: between two line shapes there is no left or right area to track.
      fLabels[i] = new TLinLabel(1);
    }
  }

  public void add(TLinSubEdgeEnd aSubEdgeEnd) {
    //update the angle interval and the list of sub edge ends of the spoke
    if (fAngleInterval == null) {
      fAngleInterval = new TLinAngleInterval(aSubEdgeEnd.fAngle);
      subEdgeEnds.add(aSubEdgeEnd);
    }
    else {
      // Unlike the 2D spoke, ends are not grouped by angle, so each end is kept separately and
      // getSize counts them all.
      fAngleInterval.add(aSubEdgeEnd.fAngle);
      subEdgeEnds.add(aSubEdgeEnd);
    }
    //remember if the shape contains this sub edge end
    fSubEdgeEndsFromShape[aSubEdgeEnd.fParentSubEdge.fShapeIndex] = true;
  }

  public int getSize() {
    return subEdgeEnds.size();
  }

  public void computeLabel() {
    for (int i = 0; i < 2; i++) {
      // A shape with any sub edge end here has its interior on the spoke; otherwise the spoke lies
      // in its exterior.
      if (fSubEdgeEndsFromShape[i])
        fLabels[i].set(0, ELinGeometryRegion.INTERIOR);
      else
        fLabels[i].set(0, ELinGeometryRegion.EXTERIOR);
    }
  }

  public void updateIM(TLinIntersectionMatrix aIMatrix) {
    // Two lines can meet at most in a line, so only LINE is recorded.
    aIMatrix.setAtLeast(fLabels[0].get(0), fLabels[1].get(0), ELinGeometryDimension.LINE);
  }
}
