package com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;

/**
 * <p>
 *  Data structure representing a sub-edge end bundle that contains at most one
 *  sub-edge end of both 2D shapes.
 * </p>
 * <p>
 *  The augmented label is used and contains two labels, i.e.,
 *  one label for each 2D shape.
 * </p>
 */
public class TLin22DSubEdgeEndBundle extends ALinSubEdgeEndBundle {
  
  /**
   * Constructs a bundle based on a sub edge end. The sub edge end must be present in the bundle.
   * @param aSubEdgeEnd the first sub edge end of the bundle
   */
  public TLin22DSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    super(aSubEdgeEnd);
  }

  @Override
  public void computeLabel() {
    // Both shapes are 2D, so either one having two ends in this bundle throws.
    computeLabelWrt2DShape(0);
    computeLabelWrt2DShape(1);
  }
}
