package com.luciad.model.cluster;

import com.luciad.internal.util.ObjectMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Keeps track of the group assignment of cluster elements.
* Based on the existing assignment to cluster groups, the elements are grouped again.
*/
class ClusterIndex {

  private final Map<Object, Long> itemToCell = new ObjectMap();
  private long cellCounter = 0;

  /**
  * Puts the cluster elements in groups, based on the assignment recorded in {@link #updateAssignments}.
  * Elements without a recorded assignment are skipped.
  *
  * @param aElements All cluster items
  * @param aGroups The list to which the created groups are added
  */
  public void groupItems( List<ClusterElement> aElements, List<ClusterGroup> aGroups ) {
    // Elements sharing a recorded id are regrouped together, in the order they first appear.
    Map<Long, ClusterGroup> cellGroupMap = new HashMap<>(); // Temporary map from cell to ClusterGroup
    // Create the cluster groups
    for (ClusterElement clusterElement : aElements) {
      Long cell = itemToCell.get( clusterElement.getKey() );
      if (cell == null) {
        continue; // cluster item has no recorded assignment.
      }

      ClusterGroup clusterGroup = cellGroupMap.get( cell );
      if (clusterGroup == null) {
        clusterGroup = new ClusterGroup();

        cellGroupMap.put( cell, clusterGroup );
        aGroups.add( clusterGroup );
      }
      clusterGroup.add( clusterElement );
    }
  }

  /**
  * Records the group of each element of the given groups.
  * Elements that have no group are forgotten.
  *
  * @param aElements All cluster items.
  * @param aGroups All the generated cell groups.
  */
  public void updateAssignments( Collection<ClusterElement> aElements, Collection<ClusterGroup> aGroups ) {
    Iterator iterator = aGroups.iterator();
    while (iterator.hasNext()) {
      for (ClusterElement item : ((ClusterGroup) iterator.next()).getElements()) {
        // Each group gets a new counter value, so group ids never repeat across calls until the
        // long overflows.
        itemToCell.put( item.getKey(), cellCounter );
      }
      cellCounter++;
    }
    // Elements left without a group lose their id and are skipped by groupItems later.
    for (ClusterElement element : aElements) {
      if (element.getGroup() == null) {
        itemToCell.remove( element.getKey() );
      }
    }
  }

  public void clear() {
    itemToCell.clear();
  }

  public void remove( Object aElement ) {
    itemToCell.remove( aElement );
  }
}
