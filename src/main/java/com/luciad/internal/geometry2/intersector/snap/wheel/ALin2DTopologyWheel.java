package com.luciad.internal.geometry2.intersector.snap.wheel;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.spoke.ILinTopologySpoke;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Spokes are keyed by the minimum angle of their angle interval, so iterating values() visits them
 * in increasing angle order; two spokes with the same minimum angle would overwrite one another.
 */
abstract public class ALin2DTopologyWheel extends TreeMap<Double, ILinTopologySpoke> implements ILinTopologyWheel {

  ALin2DTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    // Initialize a spoke for every subEdgeEnd cluster / slice
    for (int i = 0; i < aClusters.size(); i++) {
      ArrayList<Integer> cluster = aClusters.get(i);
      if (cluster != null) {
        ILinTopologySpoke topologySpoke = createNewTopologySpoke();
        for (int j = 0; j < cluster.size(); j++) {
          // A cluster entry encodes a sub edge end: index / 2 picks the sub edge and index % 2
          // picks which of its two ends, so entry 7 means end 1 of sub edge 3.
          TLinSubEdgeEnd subEdgeEnd = aSubEdges.get(cluster.get(j) / 2).fSubEdgeEnds[cluster.get(j) % 2];
          // Only ends flagged fOutsideCircle become part of a spoke; a cluster with none of them
          // yields no spoke.
          if (subEdgeEnd.fOutsideCircle) {
            topologySpoke.add(subEdgeEnd);
          }
        }
        if (topologySpoke.getSize() >= 1) {
          put(topologySpoke.getAngleInterval().fMinAngle, topologySpoke);
        }
      }
    }
  }

  @Override
  public void computeLabels() {
    // Compute the edge sides, if possible
    for (ILinTopologySpoke topologySpoke : this.values()) {
      topologySpoke.computeLabel();
    }
    // Propagate the topology in the wheel to get an initial label for every spoke of every graph
    if (this.size() > 1) {
      propagateLocations();
    }
  }

  @Override
  public void updateIM(TLinIntersectionMatrix aIMatrix) {
    for (ILinTopologySpoke topologySpoke : this.values()) {
      topologySpoke.updateIM(aIMatrix);
    }
  }

  abstract protected ILinTopologySpoke createNewTopologySpoke();

  // Label positions: 0 is on the spoke, 1 its left side, 2 its right side
  private void propagateLocations() {
    for (int shapeIndex = 0; shapeIndex < 2; shapeIndex++) {
      // Look for a spoke with a label on the left side. Propagate the label on the left side to the right side
      ELinGeometryRegion startLeftLocation = null;
      // Takes the left location of the last spoke that has one, which is the region just before
      // the first spoke when the wheel is walked round.
      for (ILinTopologySpoke topologySpoke : this.values()) {
        TLinLabel label = topologySpoke.getLabel(shapeIndex);
        if (label.get(1) != null) {
          startLeftLocation = label.get(1);
        }
      }
      ELinGeometryRegion currentLocation = startLeftLocation;
      for (ILinTopologySpoke topologySpoke : this.values()) {
        TLinLabel label = topologySpoke.getLabel(shapeIndex);
        // Even when no spoke has a left side, currentLocation stays null and null is written into
        // the empty positions.
        if (label.get(0) == null) {
          label.set(0, currentLocation);
        }
        ELinGeometryRegion leftLocation = label.get(1);
        ELinGeometryRegion rightLocation = label.get(2);
        if (rightLocation != null) {
          // A spoke's right side must equal the region carried in from the previous spoke; a
          // mismatch means inconsistent labels and aborts the computation.
          if (rightLocation != currentLocation) {
            throw new IllegalStateException(
                "Left and right label do not match when labelling a topology wheel.");
          }
          currentLocation = leftLocation;
        } else {
          // A spoke without side labels for this shape lies inside one region, so both sides take
          // the carried region and it passes on unchanged.
          label.set(1, currentLocation);
          label.set(2, currentLocation);
        }
      }
    }
  }

}
