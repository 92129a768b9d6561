/*
 * Collects spokes into a plain list while widening the angle range and noting which sides they
 * came from. computeLabels turns that into interior or exterior for each side, and updateGraph
 * records the pair with line dimension.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.angle.AngleRange;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.relate3.RelateMatrix;

import java.util.ArrayList;

public class LineSpokeLabeler extends SpokeLabelerBase implements SpokeLabelSource {
  private ArrayList<Spoke> spokes;
  public boolean[] sidesPresent;

  public LineSpokeLabeler() {
    this.spokes = new ArrayList<>();
    this.sidesPresent = new boolean[]{false, false};
    for (int i = 0; i < 2; i++) {
      // A single node per side, unlike the three-node labels of SpokeLabeler.
      labelFields[i] = new NodeArray(1);
    }
  }

  @Override
  public void addSpoke(Spoke spoke) {
    // The first spoke starts the range at its own angle; later spokes only widen it.
    if (angleIndex == null) {
      angleIndex = new AngleRange(spoke.fAngle);
      spokes.add(spoke);
    } else {
      angleIndex.extendTo(spoke.fAngle);
      spokes.add(spoke);
    }
    // Requires the spoke's edge to be set; its side must be 0 or 1.
    sidesPresent[spoke.edge.side] = true;
  }

  @Override
  public int getSize() {
    return spokes.size();
  }

  @Override
  public void computeLabels() {
    for (int i = 0; i < 2; i++) {
      if (sidesPresent[i]) {
        // Any spoke from a side makes that side interior; a side with none stays exterior.
        labelFields[i].setNode(0, Location.INTERIOR);
      } else {
        labelFields[i].setNode(0, Location.EXTERIOR);
      }
    }
  }

  @Override
  public void updateGraph(RelateMatrix matrix) {
    matrix.setIfHigher(labelFields[0].getNode(0), labelFields[1].getNode(0), GeometryType.LINE);
  }
}
