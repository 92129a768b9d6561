package com.luciad.internal.geometry2.intersector.snap.subedge;

import com.luciad.internal.geometry2.intersector.TLinExtendedIndex;

import java.util.ArrayList;

/**
 * <p>
 *  List of sub-edges. 
 * </p>
 * <p>
 *   It inherits from <code>ArrayList&lt;TLinSubEdge></code>
 * </p>
 *
 */

public class TLinSubEdgeList extends ArrayList<TLinSubEdge>{
  /**
   * fEdgeEndPoints is merged with the list contents in TLinSubEdgeListMap.add, while fMixed is not
   * merged.
   */
  public boolean fMixed = false;
  public ArrayList<TLinExtendedIndex> fEdgeEndPoints = new ArrayList<TLinExtendedIndex>();
  
  public TLinSubEdgeList() {
  }
}
