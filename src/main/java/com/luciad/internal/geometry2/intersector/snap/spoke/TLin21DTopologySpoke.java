package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.ILinSubEdgeEndBundle;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.TLin21DSubEdgeEndBundle;

/**
 * Topology spoke intersecting a two-dimensional and a one-dimensional shape.
 */
public class TLin21DTopologySpoke extends ALin2DTopologySpoke {

  protected ILinSubEdgeEndBundle createNewSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    return new TLin21DSubEdgeEndBundle(aSubEdgeEnd);
  }

  @Override
  protected void computeLabel(boolean[] aSubEdgeEndFromShape) {
    //update the label based on sub edge ends from each shape
    if (aSubEdgeEndFromShape[0])
      this.computeLabelWrt2DShape(0);
    // Mirror of the 12D spoke: shape 0 is treated as the area and shape 1 as the line.
    if (aSubEdgeEndFromShape[1])
      this.computeLabelWrt1DShape(1);
  }
}
