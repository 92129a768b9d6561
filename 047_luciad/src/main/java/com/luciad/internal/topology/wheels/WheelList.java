/*
 * Groups edge ends into LineSpokeLabeler wheels, one per non-null index list, and keeps them in
 * list order rather than keyed by angle. labelWheels() labels each wheel on its own, without
 * passing labels between wheels, and accumulate() lets each wheel update a RelateMatrix.
 */
package com.luciad.internal.topology.wheels;

import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.relate.graph.labelling.elements.Edge;
import com.luciad.internal.relate.graph.labelling.elements.EdgeGraph;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.spoke.LineSpokeLabeler;
import com.luciad.internal.topology.spoke.SpokeLabelSource;

import java.util.ArrayList;

public class WheelList implements WheelCollection {
  private ArrayList<LineSpokeLabeler> wheels = new ArrayList<>();

  public WheelList(EdgeGraph edges, ArrayList<ArrayList<Integer>> orientation) {
    for (int i = 0; i < orientation.size(); i++) {
      ArrayList<Integer> wheelIndex = orientation.get(i);
      if (wheelIndex != null) {
        LineSpokeLabeler wheel = new LineSpokeLabeler();
        for (int j = 0; j < wheelIndex.size(); j++) {
          // An index n names end n % 2 of edge n / 2; for example, index 7 is end 1 of edge 3.
          Spoke spoke = ((Edge) edges.get((wheelIndex.get(j)) / 2)).ends[(wheelIndex.get(j)) % 2];
          if (spoke.hasAngle) {
            wheel.addSpoke(spoke);
          }
        }
        // A list whose spokes all lack an angle yields an empty wheel, which is dropped.
        if (wheel.getSize() >= 1) {
          wheels.add(wheel);
        }
      }
    }
  }

  @Override
  public void labelWheels() {
    for (SpokeLabelSource wheel : wheels) {
      wheel.computeLabels();
    }
  }

  @Override
  public void accumulate(RelateMatrix matrix) {
    for (SpokeLabelSource wheel : wheels) {
      wheel.updateGraph(matrix);
    }
  }
}
