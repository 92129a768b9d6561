/*
 * Describes one label box: which label it is, its location, whether it is visible, and a rectangle
 * given by corner, size and rotation. All of these are set once in the constructor and have no
 * setters. Conflict checkers read the geometry, and the sine and cosine of the rotation are
 * computed on first request and then kept.
 */
package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * A label placement, to be used by an LabelConflictChecker.
 */
public class TLspLabelPlacement {
  private TLspLabelID labelID;
  private ALspLabelLocation location;

  private boolean visible;

  private double fX;
  private double fY;
  private double fWidth;
  private double fHeight;
  private double fRotation;
  /**
   * NaN marks a value not yet computed; since fRotation never changes after construction, a cached
   * value stays valid.
   */
  private double fSinRotation = Double.NaN;
  private double fCosRotation = Double.NaN;

  public TLspLabelPlacement(TLspLabelID aId, ALspLabelLocation aLocation, boolean aVisible, double aX, double aY, double aWidth, double aHeight, double aRotation) {
    labelID = aId;

    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;

    location = aLocation;
    visible = aVisible;
  }

  public TLspLabelID getLabelID() {
    return labelID;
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

  public double getSinRotation() {
    if (Double.isNaN(fSinRotation)) {
      // If fRotation is itself NaN, Math.sin gives NaN, so the value is recomputed on each call
      // and stays NaN.
      fSinRotation = Math.sin(fRotation);
    }
    return fSinRotation;
  }

  public double getCosRotation() {
    if (Double.isNaN(fCosRotation)) {
      // Same lazy scheme as the sine; for example, a rotation of 0 caches a cosine of 1 on the
      // first call.
      fCosRotation = Math.cos(fRotation);
    }
    return fCosRotation;
  }

}
