/*
 * Holds state common to topology spokes: an angle interval that is null until the first sub-edge
 * end arrives, and one label slot per shape.
 */
package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.TLinAngleInterval;

/**
 * Abstract base class for classes representing a topology spoke.
 */
public abstract class ALinTopologySpoke implements ILinTopologySpoke {

  protected TLinAngleInterval fAngleInterval;
  protected TLinLabel[] fLabels;

  {
    // Both label slots start null, so getLabel returns null until a subclass constructor fills
    // them.
    fAngleInterval = null;
    fLabels = new TLinLabel[2];
  }

  public TLinLabel getLabel(int aShapeIndex) {
    return fLabels[aShapeIndex];
  }

  public TLinAngleInterval getAngleInterval() {
    return fAngleInterval;
  }
}
