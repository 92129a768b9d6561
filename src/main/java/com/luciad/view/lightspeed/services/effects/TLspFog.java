package com.luciad.view.lightspeed.services.effects;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.lang.ref.WeakReference;

/**
 * {@link TLspFog} creates a volumetric fog in the scene. It has a color that blends with colors at further distances to
 * the camera.
 */
public class TLspFog extends ALspGraphicsEffect {

  /**
   * Weak reference so that this fog effect does not keep its view alive.
   */
  private WeakReference<ILspView> viewRef;
  private Color fogColor;

  /**
   * The distance at which fog is invisible.
   * Below this value, it is constant.
   */
  private double nearDistance;

  /**
   * The distance starting at which fog is opaque.
   * Above this value, it is constant.
   */
  private double farDistance;
  private double maxDistance;
  private double minAltitude = 0;
  private double maxAltitude = 100000;

  /**
   * Position where the fog should start. This point is used to compute the distance to the camera.
   */
  private TLcdXYZPoint position = new TLcdXYZPoint();

  public TLspFog(final ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
    // Defaults: fog starts at 100, is opaque from 20000, and 100000 is the maximum distance.
    this.nearDistance = 100;
    this.farDistance = 20000;
    this.maxDistance = 100000;
    this.fogColor = new Color(117, 186, 255);
  }

  /**
   * @return the color of the fog
   */
  public Color getFogColor() {
    return fogColor;
  }

  /**
   * @return the distance below which there is no fog
   */
  public double getNearDistance() {
    return nearDistance;
  }

  /**
   * The distance from which the fog is opaque. It is the visibility at the minimum altitude while
   * the camera of a 3D view is at or below that altitude, and grows linearly to the maximum
   * distance as the camera rises to the maximum altitude.
   *
   * @return the distance from which the fog is opaque
   */
  public double getFarDistance() {
    double altitude = getCameraAltitude();
    if (Double.isNaN(altitude) || altitude <= minAltitude || maxAltitude <= minAltitude) {
      return farDistance;
    }
    if (altitude >= maxAltitude) {
      return Math.max(farDistance, maxDistance);
    }
    double fraction = (altitude - minAltitude) / (maxAltitude - minAltitude);
    return farDistance + fraction * (Math.max(farDistance, maxDistance) - farDistance);
  }

  /**
   * @return the height of the eye point of a 3D view above the ellipsoid, or NaN for a 2D view or
   * when the view is gone
   */
  private double getCameraAltitude() {
    ILspView view = viewRef.get();
    if (view == null) {
      return Double.NaN;
    }
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    if (!(v2w instanceof TLspViewXYZWorldTransformation3D)) {
      return Double.NaN;
    }
    TLcdLonLatHeightPoint eye = new TLcdLonLatHeightPoint();
    TLcdEllipsoid.DEFAULT.geoc2llhSFCT(((TLspViewXYZWorldTransformation3D) v2w).getEyePoint(), eye);
    return eye.getZ();
  }

  /**
   * @return the density of exponential fog that lets 1% of the light through at the far distance,
   * the single value that fog shaders take
   */
  public float getDensity() {
    return (float) (Math.log(100) / getFarDistance());
  }

  /**
   * @return the color of the fog (the same as {@link #getFogColor()})
   */
  public Color getColor() {
    return fogColor;
  }

  /**
   * @param aColor the color of the fog
   */
  public void setColor(Color aColor) {
    fogColor = aColor;
  }

  /**
   * @return the camera altitude at and below which the fog is densest
   */
  public double getMinAltitude() {
    return minAltitude;
  }

  public void setMinAltitude(double aMinAltitude) {
    minAltitude = aMinAltitude;
  }

  /**
   * @return the camera altitude from which the fog is thinnest (opaque only at the maximum distance)
   */
  public double getMaxAltitude() {
    return maxAltitude;
  }

  public void setMaxAltitude(double aMaxAltitude) {
    maxAltitude = aMaxAltitude;
  }

  /**
   * @return the distance from which the fog is opaque when the camera is at the minimum altitude
   */
  public double getVisibilityAtMinAltitude() {
    return farDistance;
  }

  public void setVisibilityAtMinAltitude(double aVisibilityAtMinAltitude) {
    farDistance = aVisibilityAtMinAltitude;
  }
}
