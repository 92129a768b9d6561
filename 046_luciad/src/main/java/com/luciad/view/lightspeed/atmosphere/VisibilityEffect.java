package com.luciad.view.lightspeed.atmosphere;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.lang.ref.WeakReference;

/**
 * Simulates atmosphere visibility.
 * <p/>
 * <b>Note:</b> The computed visibility is <code>0</code> if the view does not have a 3D view transformation.
 */
public class VisibilityEffect extends GraphicsEffect {

  /**
   * Weak reference so the effect does not keep its view alive; once the view is collected
   * visibility is 0.
   */
  private WeakReference<ILspView> viewRef;
  private Color color;
  private double visibilityAtMinAltitude;
  private double minAltitude;
  private double maxAltitude;

  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  /**
   * Creates a new default visibility effect for a given {@link ILspView view}.
   * @param aLightspeedView the view
   */
  public VisibilityEffect(ILspView aLightspeedView) {
    viewRef = new WeakReference<ILspView>(aLightspeedView);
    // -- Default values
    minAltitude = 100;
    maxAltitude = 20000;
    visibilityAtMinAltitude = 100000.0;
    color = new Color(117, 186, 255);
  }

  /**
   * Compute the visibility.
   */
  public double computeVisibility() {
    ILspView lightspeedView = viewRef.get();
    if (lightspeedView == null) {
      return 0.0;
    }

    // Only 3D transformations carry an eye position; any other render parameters yield 0.
    if (!(lightspeedView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)){
      return 0.0;
    }

    TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D) lightspeedView.getViewXYZWorldTransformation();

    double referenceZ;
    if (lightspeedView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // If Geocentric, track view altitude instead of absolute Z
      ((ILcdGeocentricReference) lightspeedView.getXYZWorldReference()).getEllipsoid().toLonLatHeight(transformation3D.getEyePoint(), scratchPoint);
      referenceZ = scratchPoint.getZ();
    } else {
      referenceZ = transformation3D.getEyePoint().getZ();
    }

    // Clamps to [minAltitude, maxAltitude] and scales to 0..10000; e.g. with defaults, an eye at
    // 10050 maps to 5000.
    double altitude = Math.max(minAltitude, Math.min(maxAltitude, referenceZ));
    altitude = (altitude - minAltitude) / (maxAltitude - minAltitude) * 10000.0;
    // Fourth root over 10 maps 0..10000 to 0..1; e.g. 5000 gives about 0.84, so the rate is scaled
    // by about 0.16.
    double visibility = Math.pow(altitude, 0.25) / 10.0;

    // use the 5 % visibility rule (5% of light makes it through)
    return computeDecayRate(visibilityAtMinAltitude) * (1.0 - visibility);
  }

  /**
   * The color of the fog, defaults to (117, 186, 255).
   *
   * @return the color of the fog.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the fog.
   *
   * @param color the new color. this argument should not be <code>null</code>.
   */
  public void setColor(Color color) {
    // Null is not accepted: the equals call on the argument throws.
    if (!color.equals(this.color)) {
      Color oldColor = this.color;
      this.color = color;
      firePropertyChange("color", oldColor, this.color);
    }
  }

  /**
   * Returns the visibility parameter (in meters). Defaults to 100,000 meters.
   * <p/>
   * The visibility is defined as the distance at which only 5% of the ground is visible.
   *
   * @return the visibility parameter (in meters).
   */
  public double getVisibilityAtMinAltitude() {
    return visibilityAtMinAltitude;
  }

  /**
   * Sets the visibility parameter (in meters).
   *
   * @param visibilityAtMinAltitude the new visibility parameter
   * @see #getVisibilityAtMinAltitude()
   */
  public void setVisibilityAtMinAltitude(double visibilityAtMinAltitude) {
    // Exact double comparison; any different value, including NaN, fires an event.
    if (this.visibilityAtMinAltitude != visibilityAtMinAltitude) {
      double oldVisibility = this.visibilityAtMinAltitude;
      this.visibilityAtMinAltitude = visibilityAtMinAltitude;
      firePropertyChange("visibilityAtMinAltitude", oldVisibility, this.visibilityAtMinAltitude);
    }
  }

  /**
   * Returns the altitude at which the full visibility at min height value is applied.
   *
   * @return the minimum altitude at which the visibility algorithm is applied.
   */
  public double getMinAltitude() {
    return minAltitude;
  }

  /**
   * Sets the altitude at which the full visibility at min height value is applied.
   *
   * @param minAltitude the altitude to set.
   */
  public void setMinAltitude(double minAltitude) {
    if (this.minAltitude != minAltitude) {
      double oldMinHeight = this.minAltitude;
      this.minAltitude = minAltitude;
      firePropertyChange("minAltitude", oldMinHeight, this.minAltitude);
    }
  }

  /**
   * Returns the maximum altitude at which the visibility algorithm is applied.
   *
   * @return the maximum altitude at which the algorithm is applied.
   */
  public double getMaxAltitude() {
    return maxAltitude;
  }

  /**
   * Sets the maximum altitude at which the visibility algorithm is applied.
   *
   * @param maxAltitude the altitude above which no more visibility is computed.
   */
  public void setMaxAltitude(double maxAltitude) {
    if (this.maxAltitude != maxAltitude) {
      double oldMaxHeight = this.maxAltitude;
      this.maxAltitude = maxAltitude;
      firePropertyChange("maxAltitude", oldMaxHeight, this.maxAltitude);
    }
  }

  /**
   * Returns the decay rate for which only 5% of the light remains at the given distance.
   */
  private static double computeDecayRate(double visibilityDistance) {
    // -log (0.05) is the alpha factor at an attenuation distance
    return (-Math.log(0.05)) / visibilityDistance;
  }
}
