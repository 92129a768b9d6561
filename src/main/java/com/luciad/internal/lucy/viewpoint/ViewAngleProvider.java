/*
 * Exposes one read-only view angle; ViewPoint3D implements it by returning its stored angle.
 */
package com.luciad.internal.lucy.viewpoint;

public interface ViewAngleProvider {

  public double getViewAngle();
}
