package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.ILinSubEdgeEndBundle;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.TLin12DSubEdgeEndBundle;

/**
 * Topology spoke intersecting a one-dimensional and a two-dimensional shape.
 */
public class TLin12DTopologySpoke extends ALin2DTopologySpoke {

  protected ILinSubEdgeEndBundle createNewSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    return new TLin12DSubEdgeEndBundle(aSubEdgeEnd);
  }

  @Override
  protected void computeLabel(boolean[] aSubEdgeEndFromShape) {
    //update the label based on sub edge ends from each shape
    if (aSubEdgeEndFromShape[0])
      this.computeLabelWrt1DShape(0);
    // A shape with no ends in this spoke keeps its label slots unset here.
    if (aSubEdgeEndFromShape[1])
      this.computeLabelWrt2DShape(1);

  }
}
