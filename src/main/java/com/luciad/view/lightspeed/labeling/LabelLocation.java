/*
 * Mutable holder for a label's position, size and rotation, the form in which
 * LabelPlacementCallback.onPlacement receives placed labels. Unlike Label it carries no source or
 * style and has a setter for every field.
 */
package com.luciad.view.lightspeed.labeling;

/**
 * Represents the position, size and rotation of a label in a view.
 */
public class LabelLocation {

  private double x;
  private double y;
  private double width;
  private double height;
  private double rotation;

  /**
   * Leaves every field at 0.0 for the setters to fill in afterwards.
   */
  public LabelLocation() {
  }

  public LabelLocation( double x, double y, double width, double height, double rotation ) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
  }

  public double getX() {
    return x;
  }

  public void setX( double x ) {
    this.x = x;
  }

  public double getY() {
    return y;
  }

  public void setY( double y ) {
    this.y = y;
  }

  public double getWidth() {
    return width;
  }

  public void setWidth( double width ) {
    this.width = width;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight( double height ) {
    this.height = height;
  }

  public double getRotation() {
    return rotation;
  }

  public void setRotation( double rotation ) {
    this.rotation = rotation;
  }
}
