package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * A label placement which declutter algorithms can place.
 * <p/>
 * <p> A label placement stores the required information to place a label:
 * <ul>
 * <li>the location of the label</li>
 * <li>the visibility of the label</li>
 * <li>the (world) position of the label</li>
 * <li>the width and height of the label</li>
 * <li>the rotation of the label</li>
 * </ul>
 * </p>
 */
public class TLspLabelPlacement {
  private TLspLabelID labelId;

  private ALspLabelLocation location;
  private boolean visible;
  private double fX;
  private double fY;
  private double fWidth;
  private double fHeight;
  private double fRotation;
  // Lazily computed from fRotation; NaN until first requested.
  private double fSinRotation = Double.NaN;
  /**
   * fRotation is final in effect: there is no setter, so the cached values cannot go stale.
   */
  private double fCosRotation = Double.NaN;

  /**
   * Creates a new LightSpeed label placement.
   *
   * @param aId        the identifier for the label
   * @param aLocation  the location of the label placement
   * @param aVisible   true when the label should be visible
   * @param aX        x coordinate in world space
   * @param aY        y coordinate in world space
   * @param aWidth    label width in world space
   * @param aHeight   label height in world space
   * @param aRotation rotation of the label
   */
  public TLspLabelPlacement( TLspLabelID aId, ALspLabelLocation aLocation, boolean aVisible, double aX, double aY, double aWidth, double aHeight, double aRotation ) {
    labelId = aId;
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
    location = aLocation;
    visible = aVisible;
  }

  public TLspLabelID getLabelID() {
    return labelId;
  }

  public ALspLabelLocation getLocation() {
    return location;
  }

  public boolean isVisible() {
    return visible;
  }

  public double getX() {
    return fX;
  }

  public double getY() {
    return fY;
  }

  public double getWidth() {
    return fWidth;
  }

  public double getHeight() {
    return fHeight;
  }

  public double getRotation() {
    return fRotation;
  }

  /**
   * Not synchronized; concurrent first calls just compute the same value twice.
   */
  public double getSinRotation() {
    // A NaN rotation keeps this NaN and recomputes on every call.
    if ( Double.isNaN( fSinRotation ) ) {
      fSinRotation = Math.sin( fRotation );
    }
    return fSinRotation;
  }

  public double getCosRotation() {
    if ( Double.isNaN( fCosRotation ) ) {
      fCosRotation = Math.cos( fRotation );
    }
    return fCosRotation;
  }
}
