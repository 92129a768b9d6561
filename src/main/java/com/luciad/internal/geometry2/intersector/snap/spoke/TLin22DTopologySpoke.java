package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.ILinSubEdgeEndBundle;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.TLin22DSubEdgeEndBundle;

/**
 * Topology spoke intersecting two two-dimensional shapes.
 */
public class TLin22DTopologySpoke extends ALin2DTopologySpoke {

  protected ILinSubEdgeEndBundle createNewSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    return new TLin22DSubEdgeEndBundle(aSubEdgeEnd);
  }

  @Override
  protected void computeLabel(boolean[] aSubEdgeEndFromShape) {
    //update the label based on sub edge ends from each shape
    if (aSubEdgeEndFromShape[0])
      this.computeLabelWrt2DShape(0);
    // Both shapes are labelled as areas, each only if it has ends in this spoke.
    if (aSubEdgeEndFromShape[1])
      this.computeLabelWrt2DShape(1);
  }
}
