package com.luciad.internal.view.grouping;

import com.luciad.shape.point.MovablePoint;

/**
 * World coordinates of the four view corners of a rendered buffer.
 */
class ClipCorners {
  MovablePoint bottomLeft, bottomRight, topRight, topLeft;

  ClipCorners(GxyLayerAdapter aAdapter) {
    bottomLeft = new MovablePoint();
    bottomRight = new MovablePoint();
    topRight = new MovablePoint();
    topLeft = new MovablePoint();
  }
}
