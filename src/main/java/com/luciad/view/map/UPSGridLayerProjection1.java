/*
 * Polar stereographic projection that passes latSign unchanged to the superclass, stores its grid
 * layer, and widens the tolerance of the world-bounds check.
 */
package com.luciad.view.map;

import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.shape.ILcdPoint;

class UPSGridLayerProjection1 extends TLcdPolarStereographic {

  final TLcdUPSGridLayer layer;

  UPSGridLayerProjection1(TLcdUPSGridLayer aLayer, int latSign) {
    super(latSign);

    layer = aLayer;
  }

  // passes a slightly enlarged tolerance to the superclass
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint modelPoint, double tolerance) {
    // The tolerance grows by one part in a hundred thousand, so 10.0 reaches the superclass as
    // 10.0001.
    return super.inWorldBoundsOnSphere(modelPoint, 1.00001 * tolerance);
  }
}
