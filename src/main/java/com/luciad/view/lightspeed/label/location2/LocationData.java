package com.luciad.view.lightspeed.label.location2;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
* Describes the location of a label after placement given several location parameters.
*/
public class LocationData {

  /**
   * Defaults match what reset() restores, except absoluteViewLocation, which reset() leaves at its
   * last value.
   */
  private boolean viewDependent = true;
  private boolean absoluteViewLocation = false;
  private double viewOffsetX, viewOffsetY;
  private double worldOffsetX, worldOffsetY, worldOffsetZ;
  private double viewRotation;
  private double worldRotationOffsetX, worldRotationOffsetY, worldRotationOffsetZ;

  /**
   * Resets the location data to its default values.
   */
  public void reset() {
    setViewOffset(0, 0);
    setWorldOffset(0, 0, 0);
    setViewRotation(0);
    setWorldRotationOffset(0, 0, 0);
    setViewDependent(true);
  }

  /**
   * Returns whether this location is dependant on the view.
   *
   * @return whether this location is dependant on the view
   */
  public boolean isViewDependent() {
    return viewDependent;
  }

  /**
   * Sets whether this location is dependant on the view.
   *
   * @param aViewDependent true to set this location's view dependency.
   */
  public void setViewDependent(boolean aViewDependent) {
    viewDependent = aViewDependent;
  }

  /**
   * Returns whether this label is to be placed absolutely in the view.
   *
   * @return true If this label is placed absolutely on the view.
   */
  public boolean isAbsoluteViewLocation() {
    return absoluteViewLocation;
  }

  /**
   * Set to true if this label needs to be placed absolutely in the view.
   * See {@link #isAbsoluteViewLocation()}.
   *
   * @param aAbsoluteViewLocation absolute or model anchored label
   */
  public void setAbsoluteViewLocation(boolean aAbsoluteViewLocation) {
    absoluteViewLocation = aAbsoluteViewLocation;
  }

  /**
   * Moves the given point by the view offset.
   */
  public void applyViewOffset(ILcd3DEditablePoint aPoint3D) {
    // Only x and y are shifted; the view offset never changes z.
    aPoint3D.move3D(viewOffsetX, viewOffsetY, 0);
  }

  /**
   * Sets the view offset of the label.
   *
   * @param aOffsetX  the x view offset for the label.
   * @param aOffsetY  the y view offset for the label.
   */
  public void setViewOffset(double aOffsetX, double aOffsetY) {
    this.viewOffsetX = aOffsetX;
    this.viewOffsetY = aOffsetY;
  }

  /**
   * Moves the given point by the world offset.
   */
  public void applyWorldOffset(ILcd3DEditablePoint aPoint3D) {
    aPoint3D.move3D(worldOffsetX, worldOffsetY, worldOffsetZ);
  }

  /**
   * Sets the world offset of the label.
   *
   * @param aOffsetX  the x world offset for the label.
   * @param aOffsetY  the y world offset for the label.
   * @param aOffsetZ  the z world offset for the label.
   */
  public void setWorldOffset(double aOffsetX, double aOffsetY, double aOffsetZ ) {
    worldOffsetX = aOffsetX;
    worldOffsetY = aOffsetY;
    worldOffsetZ = aOffsetZ;
  }

  /**
   * Return the rotation for the label in the view.
   */
  public double getViewRotation() {
    return viewRotation;
  }

  /**
   * Sets the rotation for the label in the view.
   *
   * @param aAngle the angle
   */
  public void setViewRotation( double aAngle ) {
    viewRotation = aAngle;
  }

  /**
   * Moves the given point by the world rotation offset, if that offset is not zero.
   *
   * @param aPoint3D the point to translate
   * @return <code>true</code> If the point was translated, <code>false</code> otherwise.
   */
  public boolean applyWorldRotationOffset( ILcd3DEditablePoint aPoint3D) {
    // Each axis must be below 1e-12, so an offset such as (1e-13, 0, 0) counts as none. The point
    // is then left untouched and false tells the caller nothing moved.
    if (Math.abs(worldRotationOffsetX) < 1e-12 && Math.abs(worldRotationOffsetY) < 1e-12 && Math.abs(worldRotationOffsetZ) < 1e-12) {
      return false; // no offset whatsoever, don't disturb geometry
    }
    // Any single axis at or above the tolerance moves the point by all three components, including
    // the near-zero ones.
    aPoint3D.move3D(worldRotationOffsetX, worldRotationOffsetY, worldRotationOffsetZ);
    return true;
  }

  /**
   * Sets the world rotation offset of the label.
   *
   * @param aOffsetX  the x world rotation offset for the label.
   * @param aOffsetY  the y world rotation offset for the label.
   * @param aOffsetZ  the z world rotation offset for the label.
   */
  public void setWorldRotationOffset(double aOffsetX, double aOffsetY, double aOffsetZ ) {
    worldRotationOffsetX = aOffsetX;
    worldRotationOffsetY = aOffsetY;
    worldRotationOffsetZ = aOffsetZ;
  }

  @Override
  public String toString() {
    // Field labels keep an "f" prefix that the field names do not have.
    return "LocationData{" +
           "fViewDependent=" + viewDependent +
           ", fViewOffsetX=" + viewOffsetX +
           ", fViewOffsetY=" + viewOffsetY +
           ", fWorldOffsetX=" + worldOffsetX +
           ", fWorldOffsetY=" + worldOffsetY +
           ", fWorldOffsetZ=" + worldOffsetZ +
           ", fViewRotation=" + viewRotation +
           ", fWorldRotationOffsetX=" + worldRotationOffsetX +
           ", fWorldRotationOffsetY=" + worldRotationOffsetY +
           ", fWorldRotationOffsetZ=" + worldRotationOffsetZ +
           '}';
  }
}
