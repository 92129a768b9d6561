/*
 * Holds a fixed copy of a 2D view transformation, tagged with an identifier and keeping the
 * source's clip and feature scale. The constructor rebuilds the source state through the
 * superclass calls: size, near, far, and a lookAt with the world origin, view origin, scales and
 * rotation. It then sets frozen, after which every overridden mutator throws through refuseChange.
 * The getters serve the copied values.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * A copy of a {@link TLspViewXYZWorldTransformation2D} in its current state that cannot be
 * changed: every call that would change it throws an {@link IllegalStateException}. It keeps the
 * clip and the feature scale of the transformation it was copied from (those of a printed tile, for
 * instance) and has the given identifier.
 */
public final class ImmutableViewTransformation2D extends TLspViewXYZWorldTransformation2D {

  private final Object identifier;
  private final Rectangle2D clip;
  private final double featureScale;
  /**
   * This flag is still false, the default of a final boolean, while the constructor runs. It must
   * therefore be assigned last, or the copying calls would throw.
   */
  private final boolean frozen;

  /**
   * Copies the given transformation.
   *
   * @param aSource     the transformation to copy
   * @param aIdentifier the identifier of the source's current state
   */
  public ImmutableViewTransformation2D(TLspViewXYZWorldTransformation2D aSource, Object aIdentifier) {
    super(aSource.getView());
    // These copying calls pass through the overridden methods below and succeed only because
    // frozen is not yet set.
    setSize(aSource.getWidth(), aSource.getHeight());
    setNear(aSource.getNear());
    setFar(aSource.getFar());
    lookAt(aSource.getWorldOrigin(), aSource.getViewOrigin(), aSource.getScaleX(), aSource.getScaleY(), aSource.getRotation());
    Rectangle2D sourceClip = aSource.getClip();
    // The clip is cloned so that later edits to the source's rectangle do not change this copy.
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
  public TLspViewXYZWorldTransformation2D getImmutableClone() {
    // The object can no longer change, so it is returned as its own immutable clone.
    return this;
  }

  @Override
  public Rectangle2D getClip() {
    // A clone is handed out so the stored clip cannot be changed through the returned rectangle.
    return clip == null ? null : (Rectangle2D) clip.clone();
  }

  @Override
  public double getFeatureScale() {
    return featureScale;
  }

  @Override
  public void addConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation2D> aConstraint) {
    // Each mutator checks before delegating, so a refused call leaves the superclass state
    // untouched.
    refuseChange();
    super.addConstraint(aConstraint);
  }

  @Override
  public void removeConstraint(ALspCameraConstraint<? extends TLspViewXYZWorldTransformation2D> aConstraint) {
    refuseChange();
    super.removeConstraint(aConstraint);
  }

  @Override
  public void lookAt(ILcdPoint aWorldOrigin, Point aViewOrigin, double aScaleX, double aScaleY, double aRotation) {
    refuseChange();
    super.lookAt(aWorldOrigin, aViewOrigin, aScaleX, aScaleY, aRotation);
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    refuseChange();
    super.setSize(aWidth, aHeight);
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
