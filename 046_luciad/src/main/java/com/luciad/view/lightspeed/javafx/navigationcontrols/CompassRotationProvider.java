package com.luciad.view.lightspeed.javafx.navigationcontrols;

/**
 * A function that calculates the rotation speed on the yaw and pitch
 * based on the location of the mouse cursor on the component
 */
class CompassRotationProvider extends com.luciad.internal.lightspeed.view.camera.gesture.rotation.AbstractViewAnimation {
  private final double scale;
  final TLspFXCompassNavigationControl owner;

  public CompassRotationProvider(TLspFXCompassNavigationControl aOwner) {
    super(aOwner.rotationHelper, aOwner.rotationCenter, aOwner.view);

    owner = aOwner;
    scale = 2.0 / owner.eastPoint.getX();
  }

  @Override
  public double getYawSpeed() {
    // Same mapping as the pan offset: the coordinate is scaled by 2/eastPoint.x, clamped to [0, 2]
    // and shifted to [-1, 1], so speeds lie in [-60, 60]. Example: x 0 gives -60.
    double rotateX = Math.max(0.0, Math.min(owner.lastMousePoint.getX() * scale, 2.0)) - 1.0;
    return rotateX * 60.0;
  }

  @Override
  public double getPitchSpeed() {
    double rotateY = Math.max(0.0, Math.min(owner.lastMousePoint.getY() * scale, 2.0)) - 1.0;
    return rotateY * 60.0;
  }
}
