package com.luciad.internal.geometry2.intersector.snap.subedge;

import com.luciad.internal.geometry2.intersector.TLinLabeledIndex;

import java.util.TreeMap;

/**
 * <p>
 *  Sorted map which maps labeled edges to their sub-edges.
 *  The map's key is a TLinLabeledIndex.
 * </p>
 * <p>
 *  The mapped value is a TLinSubEdgeList. This is the list of the sub-edges.
 * </p>
 *
 */
public class TLinSubEdgeListMap extends TreeMap<TLinLabeledIndex, TLinSubEdgeList> {
  
  /**
   * Constructs a new sub-edge map. 
   */
  public TLinSubEdgeListMap() {    
  }
  
  /**
   * Adds a labeled index and the corresponding sub-edge list. If the list exists,
   * add the contents of the sub-edge list.
   * @param aLabeledIndex the labeled index
   * @param aSubEdgeList the sub-edge list
   */
  public void add(TLinLabeledIndex aLabeledIndex, TLinSubEdgeList aSubEdgeList) {
    // The first list given for a key is stored by reference, so later merges change the caller's
    // list. fMixed of merged lists is dropped.
    TLinSubEdgeList subEdgeList = get(aLabeledIndex);
    if (subEdgeList == null) {
      subEdgeList = aSubEdgeList;
      put(aLabeledIndex, subEdgeList);
    }
    else {
      subEdgeList.addAll(aSubEdgeList);
      subEdgeList.fEdgeEndPoints.addAll(aSubEdgeList.fEdgeEndPoints);
    }
  }
}
