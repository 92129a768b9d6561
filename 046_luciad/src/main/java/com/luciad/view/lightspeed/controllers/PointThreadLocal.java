package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.movable.MovablePoint;

/**
 * Each thread lazily gets its own MovablePoint on first get.
 */
class PointThreadLocal extends ThreadLocal {

  final ZoomController owner;

  PointThreadLocal(ZoomController aOwner) {
    owner = aOwner;
  }

  protected MovablePoint createPoint() {
    return new MovablePoint();
  }

  @Override
  protected Object initialValue() {
    return createPoint();
  }
}
