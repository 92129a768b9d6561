/*
 * Holds the angle range, which stays null until the first spoke, and the two per-side label arrays
 * that each subclass fills in its constructor; the getters return them without copying.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.angle.AngleRange;

public abstract class SpokeLabelerBase implements SpokeLabelSource {
  protected AngleRange angleIndex;
  protected NodeArray[] labelFields;

  public SpokeLabelerBase() {
    this.angleIndex = null;
    this.labelFields = new NodeArray[2];
  }

  @Override
  public NodeArray getLabel(int side) {
    return labelFields[side];
  }

  @Override
  public AngleRange getAngleIndex() {
    return angleIndex;
  }
}
