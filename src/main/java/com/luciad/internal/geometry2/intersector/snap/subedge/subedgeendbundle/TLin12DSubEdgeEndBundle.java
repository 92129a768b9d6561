package com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;

/**
 * <p>
 *  Data structure representing a sub-edge end bundle that contains at most one
 *  sub-edge end of the 2D shape (shape 1).
 * </p>
 * <p>
 *  The augmented label is used and contains only the label
 *  of the 2D shape.
 * </p>
 *
 */

public class TLin12DSubEdgeEndBundle extends ALinSubEdgeEndBundle {

  /**
   * Constructs a bundle based on a sub edge end. The sub edge end must be present in the bundle.
   * @param aSubEdgeEnd the first sub edge end of the bundle
   */
  public TLin12DSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    super(aSubEdgeEnd);
  }

  @Override
  public void computeLabel() {
    // Only shape 1 is treated as 2D here, so ends of shape 0 never set a label.
    computeLabelWrt2DShape(1);
  }
}
