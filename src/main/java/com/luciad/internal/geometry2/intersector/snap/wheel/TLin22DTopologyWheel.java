/*
 * A 2D topology wheel whose spokes are TLin22DTopologySpoke instances; angle ordering and label
 * propagation come from ALin2DTopologyWheel.
 */
package com.luciad.internal.geometry2.intersector.snap.wheel;

import com.luciad.internal.geometry2.intersector.snap.spoke.ILinTopologySpoke;
import com.luciad.internal.geometry2.intersector.snap.spoke.TLin22DTopologySpoke;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;

import java.util.ArrayList;

public class TLin22DTopologyWheel extends ALin2DTopologyWheel {

  public TLin22DTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    super(aSubEdges, aClusters);
  }

  /**
   * The superclass constructor calls this method, so it runs before this subclass's own fields are
   * set.
   */
  @Override
  protected ILinTopologySpoke createNewTopologySpoke() {
    return new TLin22DTopologySpoke();
  }

}
