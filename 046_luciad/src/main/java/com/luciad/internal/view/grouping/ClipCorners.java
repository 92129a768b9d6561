/*
 * Holds the world positions of a rendered image's four corners, as filled by
 * GxyLayerAdapter.renderLayers from the view's pixel corners.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.shape3D.TLcdXYZPoint;

class ClipCorners {
  TLcdXYZPoint bottomLeft, bottomRight, topRight, topLeft;

  ClipCorners(GxyLayerAdapter aAdapter) {
    bottomLeft = new TLcdXYZPoint();
    bottomRight = new TLcdXYZPoint();
    topRight = new TLcdXYZPoint();
    topLeft = new TLcdXYZPoint();
  }
}
