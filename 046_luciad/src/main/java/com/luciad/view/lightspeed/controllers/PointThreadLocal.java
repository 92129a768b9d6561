/*
 * Gives each thread its own lazily created TLcdXYZPoint, so callers reuse a scratch point that no
 * other thread shares.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.shape3D.TLcdXYZPoint;

class PointThreadLocal extends ThreadLocal {

  final ZoomController owner;

  PointThreadLocal(ZoomController aOwner) {
    owner = aOwner;
  }

  protected TLcdXYZPoint createPoint() {
    return new TLcdXYZPoint();
  }

  @Override
  protected Object initialValue() {
    return createPoint();
  }
}
