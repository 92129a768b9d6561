package com.luciad.view.lightspeed.atmosphere;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.lang.ref.WeakReference;

/**
 * A directional effect for the sun, whose direction is derived from the view orientation.
 */
public class SunEffect extends DirectionalEffect{

  /**
   * Shared static point returned to callers; changing it would change the fallback for every
   * instance.
   */
  private static final TLcdXYZPoint DEFAULT_DIRECTION = new TLcdXYZPoint(0, 0, 1);

  private WeakReference<ILspView> viewRef;
  private Point3D sunDirection = new Point3D();
  private double yawOffset = 0;
  private double pitch = -45;
  /**
   * Holds the view handle of the last computation; null forces a recompute on the next call.
   */
  private Object cachedKey = null;
  private ILcd3DEditablePoint position = new TLcdXYZPoint();

  /**
   * Creates a new sun effect for a given lightspeedView.
   * @param lightspeedView The view for which the parameters should be computed.
   */
  public SunEffect(ILspView lightspeedView) {
    viewRef = new WeakReference<ILspView>(lightspeedView);
  }

   /**
   * Creates a new sun effect for a given lightspeedView and a color.
   * @param lightspeedView The view for which the parameters should be computed.
   * @param aColor Color of the effect.
   */
  public SunEffect(ILspView lightspeedView, Color aColor) {
    super(aColor);
    viewRef = new WeakReference<ILspView>(lightspeedView);
  }

  public ILcdPoint getDirection() {
    ILspView lightspeedView = viewRef.get();
    if (lightspeedView == null) return DEFAULT_DIRECTION;

    ALspViewXYZWorldTransformation params = lightspeedView.getViewXYZWorldTransformation();
    // Identity comparison: the cached direction is reused until the render parameters report a
    // different handle.
    if (params.getIdentifier() == cachedKey) return sunDirection;

    cachedKey = params.getIdentifier();

    if (params instanceof TLspViewXYZWorldTransformation3D &&
        lightspeedView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D) params;

      // Compute a "reasonable" direction based on the view orientation (infer the sun direction from the view direction)
      sunDirection.move3D(transformation3D.getEyePoint().getX() - transformation3D.getReferencePoint().getX(),
                          transformation3D.getEyePoint().getY() - transformation3D.getReferencePoint().getY(),
                          transformation3D.getEyePoint().getZ() - transformation3D.getReferencePoint().getZ());
      // Normalized so the eye is shifted by exactly one unit along the view axis below.
      sunDirection.normalize();

      // create a copy of the current transformation
      position.move3D(transformation3D.getEyePoint());
      position.translate3D(sunDirection.getX(), sunDirection.getY(), sunDirection.getZ());
      // Works on a copy so the view's own transformation stays untouched.
      TLspViewXYZWorldTransformation3D vostHero = transformation3D.clone();
      // The pose uses the view yaw plus the offset and the absolute pitch, so the sun follows the
      // camera heading.
      vostHero.lookAt(position,
                       1,
                       transformation3D.getYaw() + getYawOffset(),
                       getPitch(),
                       transformation3D.getRoll());

      // Use the shifted direction as the light direction
      sunDirection.move3D(vostHero.getEyePoint().getX() - vostHero.getReferencePoint().getX(),
                          vostHero.getEyePoint().getY() - vostHero.getReferencePoint().getY(),
                          vostHero.getEyePoint().getZ() - vostHero.getReferencePoint().getZ());
    } else {
      // Otherwise, derive the light direction from the yaw offset and the pitch only
      double yaw = Math.toRadians(90 - getYawOffset());
      // Spherical coordinates: a pitch of -45 gives a polar angle of 45 degrees, and yaw is
      // measured from 90 degrees.
      double pitch = -Math.toRadians(getPitch());
      sunDirection.move3D(Math.sin(pitch) * Math.cos(yaw),
                          Math.sin(pitch) * Math.sin(yaw),
                          Math.cos(pitch));
    }
    // Returns the internal point; callers that modify it also change the cached value.
    return sunDirection;
  }

  /**
   * Returns the yaw offset in degrees by which the direction is tweaked.
   *
   * @return the yaw offset in degrees.
   */
  public double getYawOffset() {
    return yawOffset;
  }

  /**
   * Sets the yaw offset in degrees by which the direction is tweaked.
   *
   * @param yawOffset specifies the yaw offset.
   */
  public void setYawOffset(double yawOffset) {
    if (this.yawOffset != yawOffset) {
      double oldOffset = this.yawOffset;
      this.yawOffset = yawOffset;
      // Clears the cache so the next getDirection uses the new offset even if the view is
      // unchanged.
      cachedKey = null;
      firePropertyChange("yawOffset", oldOffset, this.yawOffset);
    }
  }

  /**
   * Returns the pitch in degrees by which the direction is tweaked.
   *
   * @return the pitch in degrees.
   */
  public double getPitch() {
    return pitch;
  }

  /**
   * Sets the pitch in degrees by which the direction is tweaked.
   *
   * @param pitch specifies the pitch.
   */
  public void setPitch(double pitch) {
    if (this.pitch != pitch) {
      double oldOffSet = this.pitch;
      this.pitch = pitch;
      cachedKey = null;
      // The event name is capitalized, unlike the other properties; listeners must match "Pitch"
      // exactly.
      firePropertyChange("Pitch", oldOffSet, this.pitch);
    }
  }
}
