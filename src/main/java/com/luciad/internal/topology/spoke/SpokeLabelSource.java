/*
 * Contract for labelling the spokes around one vertex: spokes are added one by one, computeLabels
 * derives the per-side labels, and updateGraph and getLabel read them. In the implementations
 * shown, the labels are only filled by computeLabels.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.angle.AngleRange;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.relate3.RelateMatrix;

public interface SpokeLabelSource {
  public abstract void addSpoke(Spoke spoke);

  public abstract void computeLabels();

  public abstract void updateGraph(RelateMatrix matrix);

  public abstract int getSize();

  public abstract NodeArray getLabel(int side);

  public abstract AngleRange getAngleIndex();
}
