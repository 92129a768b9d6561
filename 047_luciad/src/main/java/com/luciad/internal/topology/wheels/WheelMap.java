/*
 * Builds one wheel per non-null list of edge-end indices and keys each non-empty wheel by its
 * angle index's angle, so iteration runs in ascending angle. labelWheels() labels every wheel,
 * then, if there are several, propagates side labels along that order. accumulate() lets each
 * wheel update a RelateMatrix. Subclasses only pick the wheel kind through createWheel(), which
 * this constructor calls.
 */
package com.luciad.internal.topology.wheels;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.relate.graph.labelling.elements.Edge;
import com.luciad.internal.relate.graph.labelling.elements.EdgeGraph;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.spoke.SpokeLabelSource;

import java.util.ArrayList;
import java.util.TreeMap;

public abstract class WheelMap extends TreeMap<Double,SpokeLabelSource> implements WheelCollection {
  WheelMap(EdgeGraph edges, ArrayList<ArrayList<Integer>> ends) {
    for (int i = 0; i < ends.size(); i++) {
      ArrayList<Integer> wheelIndex = ends.get(i);
      if (wheelIndex != null) {
        SpokeLabelSource wheel = createWheel();
        for (int j = 0; j < wheelIndex.size(); j++) {
          // each edge has two ends: index / 2 picks the edge, index % 2 the end
          Spoke spoke = ((Edge) edges.get(((Integer) wheelIndex.get(j)) / 2)).ends[((Integer) wheelIndex
              .get(j)) % 2];
          if (spoke.hasAngle) {
            wheel.addSpoke(spoke);
          }
        }
        if (wheel.getSize() >= 1) {
          // Wheels with equal angles share a key, so the later one replaces the earlier.
          this.put(wheel.getAngleIndex().angle, wheel);
        }
      }
    }
  }

  protected abstract SpokeLabelSource createWheel();

  @Override
  public void labelWheels() {
    for (SpokeLabelSource wheel : this.values()) {
      wheel.computeLabels();
    }
    // A single wheel has no neighbour to take labels from.
    if (size() > 1) {
      propagateLabels();
    }
  }

  @Override
  public void accumulate(RelateMatrix matrix) {
    for (SpokeLabelSource wheel : this.values()) {
      wheel.updateGraph(matrix);
    }
  }

  /**
   * Passes the labels from wheel to wheel in key order, for both sides. The walk starts from the
   * last outgoing label found; a wheel that already has one must receive a matching label.
   */
  private void propagateLabels() {
    // For each side, the first pass takes slot 1 of the last wheel in key order that has it set,
    // so the walk starts as if wrapping around from the end.
    for (int i = 0; i < 2; i++) {
      Location l = null;
      for (SpokeLabelSource wheel : this.values()) {
        NodeArray labels = wheel.getLabel(i);
        if (labels.getNode(1) != null) {
          l = labels.getNode(1);
        }
      }
      Location last = l;
      for (SpokeLabelSource wheel : this.values()) {
        NodeArray labels = wheel.getLabel(i);
        if (labels.getNode(0) == null) {
          labels.setNode(0, last);
        }
        Location backward = labels.getNode(1);
        Location swapped = labels.getNode(2);
        // A wheel with slot 2 set must match the running label and hands on its slot 1; otherwise
        // slots 1 and 2 both take the running label, which passes on unchanged.
        if (swapped != null) {
          if (swapped != last) {
            throw new IllegalStateException(
                "Left and right label do not match when labelling a topology wheel."
            );
          }
          last = backward;
        } else {
          labels.setNode(1, last);
          labels.setNode(2, last);
        }
      }
    }
  }
}
