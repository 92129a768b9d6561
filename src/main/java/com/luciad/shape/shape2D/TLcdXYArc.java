/*
 * Stores an elliptical arc in the plane as a center, semi-axes A and B, a rotation and start and
 * arc angles, and leaves the geometry to its superclass, which reads them through the getters.
 * Each setter stores its value and then calls changed() to clear the cache and invalidate the
 * bounds. The center is created from coordinates in every constructor and cloned in clone(), so
 * two arcs never share a center point.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.ALin2DEditableXYArc;
import com.luciad.shape.ILcdPoint;

/**
 * An editable arc in Cartesian XY coordinates: its radii are Cartesian distances.
 * The arc is the part of the ellipse with semi-axes A and B, whose A axis is rotated by the rotation
 * angle, that starts at the start angle and sweeps over the arc angle (all angles in degrees,
 * counter-clockwise from the x axis).
 */
public class TLcdXYArc extends ALin2DEditableXYArc {

  private ILcd2DEditablePoint fCenter;
  private double fA;
  private double fB;
  private double fRotAngle;
  private double fStartAngle;
  private double fArcAngle;

  /**
   * Creates an arc with its center at (0,0), radii 0 and all angles 0.
   */
  public TLcdXYArc() {
    // The other fields keep their default of 0, giving a zero-sized arc at the origin.
    fCenter = new TLcdXYPoint(0, 0);
  }

  /**
   * Creates an arc around a center given by its coordinates.
   *
   * @param aCenterX    the x coordinate of the center
   * @param aCenterY    the y coordinate of the center
   * @param aA          the semi-axis A
   * @param aB          the semi-axis B
   * @param aRotAngle   the rotation angle of the A axis, in degrees
   * @param aStartAngle the start angle of the arc, in degrees
   * @param aArcAngle   the arc angle, in degrees
   */
  public TLcdXYArc(double aCenterX, double aCenterY, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    // A new point from the given coordinates, so the caller's point is never held by this arc.
    fCenter = new TLcdXYPoint(aCenterX, aCenterY);
    fA = aA;
    fB = aB;
    fRotAngle = aRotAngle;
    fStartAngle = aStartAngle;
    fArcAngle = aArcAngle;
  }

  /**
   * Creates an arc around the given center.
   *
   * @param aCenter     the center of the arc
   * @param aA          the semi-axis A
   * @param aB          the semi-axis B
   * @param aRotAngle   the rotation angle of the A axis, in degrees
   * @param aStartAngle the start angle of the arc, in degrees
   * @param aArcAngle   the arc angle, in degrees
   */
  public TLcdXYArc(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    this(aCenter.getX(), aCenter.getY(), aA, aB, aRotAngle, aStartAngle, aArcAngle);
  }

  /**
   * Creates a copy of the given arc: the same center, dimensions and angles.
   *
   * @param aArc the arc to copy
   */
  public TLcdXYArc(TLcdXYArc aArc) {
    // Routed through the point constructor, which reads the coordinates, so the copy gets its own
    // center instead of the source's.
    this(aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle());
  }

  @Override
  public ILcd2DEditablePoint getCenter() {
    return fCenter;
  }

  @Override
  public double getA() {
    return fA;
  }

  @Override
  public void setA(double aA) {
    fA = aA;
    changed();
  }

  @Override
  public double getB() {
    return fB;
  }

  @Override
  public void setB(double aB) {
    fB = aB;
    changed();
  }

  @Override
  public double getRotAngle() {
    return fRotAngle;
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    fRotAngle = aRotAngle;
    changed();
  }

  @Override
  public double getStartAngle() {
    return fStartAngle;
  }

  @Override
  public void setStartAngle(double aStartAngle) {
    fStartAngle = aStartAngle;
    changed();
  }

  @Override
  public double getArcAngle() {
    return fArcAngle;
  }

  @Override
  public void setArcAngle(double aArcAngle) {
    fArcAngle = aArcAngle;
    changed();
  }

  /**
   * The geometry changed: the cached objects and the bounds no longer hold.
   */
  private void changed() {
    // Each setter calls this after storing its value, so bounds and cached objects derived from
    // the old geometry are not reused.
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns a copy of this arc with its own center point.
   */
  @Override
  public Object clone() {
    TLcdXYArc clone = (TLcdXYArc) super.clone();
    // The clone gets its own center point, so moving the copy leaves this arc in place.
    clone.fCenter = (ILcd2DEditablePoint) fCenter.clone();
    return clone;
  }
}
