/*
 * Holds a fixed copy of a 3D view transformation, tagged with an identifier and keeping the
 * source's clip and feature scale. The constructor copies the size and the camera through the
 * superclass setters, then sets the frozen flag. From then on, every overridden setter and camera
 * call first goes through refuseChange and throws. The getters return the copied values, and
 * asking for an immutable clone returns the object itself.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.geom.Rectangle2D;

/**
 * A copy of a {@link TLspViewXYZWorldTransformation3D} in its current state that cannot be
 * changed: every call that would change it throws an {@link IllegalStateException}. It keeps the
 * clip and the feature scale of the transformation it was copied from (those of a printed tile, for
 * instance) and has the given identifier.
 */
public final class ImmutableViewTransformation extends TLspViewXYZWorldTransformation3D {

  private final Object identifier;
  private final Rectangle2D clip;
  private final double featureScale;
  /**
   * This flag is read while the constructor is still running, when a final boolean still has its
   * default false. That lets the copying calls through, so it must remain the constructor's last
   * assignment.
   */
  private final boolean frozen;

  /**
   * Copies the given transformation.
   *
   * @param aSource     the transformation to copy
   * @param aIdentifier the identifier of the source's current state
   */
  public ImmutableViewTransformation(TLspViewXYZWorldTransformation3D aSource, Object aIdentifier) {
    super(aSource.getView());
    // This and the next two calls go through the overrides below, which allow them only because
    // frozen is still false.
    setAdjustDepthRange(false);
    setSize(aSource.getWidth(), aSource.getHeight());
    set(aSource);
    Rectangle2D sourceClip = aSource.getClip();
    // The clip is cloned so that later changes to the source's rectangle do not reach this copy.
    clip = sourceClip == null ? null : (Rectangle2D) sourceClip.clone();
    featureScale = aSource.getFeatureScale();
    identifier = aIdentifier;
    frozen = true;
  }

  private void refuseChange() {
    if (frozen) {
      throw new IllegalStateException("This view transformation is an immutable clone and cannot be changed");
    }
  }

  @Override
  public Object getIdentifier() {
    return identifier;
  }

  @Override
  public TLspViewXYZWorldTransformation3D getImmutableClone() {
    // The object can no longer change, so it serves as its own immutable clone.
    return this;
  }

  @Override
  public Rectangle2D getClip() {
    // A clone is returned so callers cannot alter the stored clip through the returned rectangle.
    return clip == null ? null : (Rectangle2D) clip.clone();
  }

  @Override
  public double getFeatureScale() {
    return featureScale;
  }

  @Override
  public void setAdjustDepthRange(boolean aAdjustDepthRange) {
    // Each override below checks first, so a refused call never reaches the superclass and leaves
    // the state untouched.
    refuseChange();
    super.setAdjustDepthRange(aAdjustDepthRange);
  }

  @Override
  public void addConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation3D> aConstraint) {
    refuseChange();
    super.addConstraint(aConstraint);
  }

  @Override
  public void removeConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation3D> aConstraint) {
    refuseChange();
    super.removeConstraint(aConstraint);
  }

  @Override
  public void lookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll) {
    refuseChange();
    super.lookAt(aLookAt, aDistance, aYaw, aPitch, aRoll);
  }

  @Override
  public void lookFrom(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll) {
    refuseChange();
    super.lookFrom(aLookFrom, aDistance, aYaw, aPitch, aRoll);
  }

  @Override
  public void set(ALspViewXYZWorldTransformation aOther) {
    refuseChange();
    super.set(aOther);
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    refuseChange();
    super.setSize(aWidth, aHeight);
  }

  @Override
  public void setFieldOfView(double aFieldOfView) {
    refuseChange();
    super.setFieldOfView(aFieldOfView);
  }

  @Override
  public void setNear(double aNear) {
    refuseChange();
    super.setNear(aNear);
  }

  @Override
  public void setFar(double aFar) {
    refuseChange();
    super.setFar(aFar);
  }
}
