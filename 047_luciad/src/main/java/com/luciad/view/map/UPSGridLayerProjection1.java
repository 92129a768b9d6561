package com.luciad.view.map;

import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.shape.ILcdPoint;

class UPSGridLayerProjection1 extends TLcdPolarStereographic {

  /**
   * The layer this projection was created for.
   */
  final UPSGridLayer layer;

  UPSGridLayerProjection1(UPSGridLayer aLayer, int latSign) {
    super(latSign);

    layer = aLayer;
  }

  // passes a slightly enlarged tolerance to the superclass
  @Override
  public boolean isInverseDefined(ILcdPoint modelPoint, double tolerance) {
    // The tolerance is enlarged by a factor 1.00001, e.g. 1.0 becomes 1.00001, so points just at
    // the tolerance still count as invertible.
    return super.isInverseDefined(modelPoint, 1.00001 * tolerance);
  }
}
