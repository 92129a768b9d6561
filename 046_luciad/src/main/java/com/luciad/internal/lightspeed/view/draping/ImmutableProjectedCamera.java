package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.draping.ViewObjectKey;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;

/**
 * Immutable version of {@link ProjectedCamera}.
 */
class ImmutableProjectedCamera extends ProjectedCamera {
  /**
   * Builds a camera whose state is fixed at construction; every mutator below throws
   * UnsupportedOperationException.
   */
  ImmutableProjectedCamera(ViewObjectKey aNewKey, TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    super(aNewKey, aViewXYZWorldTransformation3D);
  }

  /**
   * Since this instance can never change, handing out the same object is equivalent to a copy.
   */
  public ImmutableProjectedCamera asCopy() {
    return this;
  }

  public ImmutableProjectedCamera asCached() {
    return this;
  }

  /**
   * All mutators funnel through here so that any attempt to change the camera fails the same way.
   */
  private static void throwImmutable() {
    throw new UnsupportedOperationException("An immutable clone cannot be modified.");
  }

  /**
   * Listener registration is rejected too, since no property change can ever occur.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throwImmutable();
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    throwImmutable();
  }

  @Override
  public void setWorldLocation(ILcdGLDrawable aPaintContext, ILcdPoint aPoint2) {
    throwImmutable();
  }

  @Override
  public void onPaintEnd(ILcdGLDrawable aPaintContext) {
    throwImmutable();
  }

  @Override
  public void onPaintStart(ILcdGLDrawable aPaintContext) {
    throwImmutable();
  }

  @Override
  public void setAdjustView(boolean aAdjustView) {
    throwImmutable();
  }

  @Override
  public void addConstraint(ViewConstraint<? extends TLspViewXYZWorldTransformation3D> aViewConstraint) {
    throwImmutable();
  }

  @Override
  public void removeConstraint(ViewConstraint<? extends TLspViewXYZWorldTransformation3D> aViewConstraint) {
    throwImmutable();
  }

  @Override
  public Iterable<ViewConstraint<TLspViewXYZWorldTransformation3D>> getConstraints() {
    throwImmutable();
    // Never reached, because throwImmutable always throws.
    return null;
  }

  @Override
  public void setPose(ILcdPoint aViewAnchorPoint2, double aHeading, double aTilt, double aPitch, double aDevice70FOV_Y_deg) {
    throwImmutable();
  }

  @Override
  public void movePose(ILcdPoint aViewAnchorPoint2, double aDeltaH, double aDeltaT, double aDeltaP, double aDeltaReziprocalJ) {
    throwImmutable();
  }

  @Override
  public void setFov(double aFov) {
    throwImmutable();
  }

  @Override
  public void setNear(double aNear) {
    throwImmutable();
  }

  @Override
  public void setFar(double aFar) {
    throwImmutable();
  }

  @Override
  public void setSize(int aWidth, int aHeight) {
    throwImmutable();
  }

  /**
   * All cached and copy variants return this same instance.
   */
  @Override
  public ProjectedCamera createCachedView() {
    return asCached();
  }

  @Override
  public ProjectedCamera copyView() {
    return asCopy();
  }

  @Override
  public TLspViewXYZWorldTransformation3D copyTransformation() {
    return asCopy();
  }

  @Override
  public TLspViewXYZWorldTransformation3D getCachedTransformation() {
    return asCached();
  }

  @Override
  public ALspViewXYZWorldTransformation getCachedCopy() {
    return asCached();
  }

  @Override
  public ALspViewXYZWorldTransformation copy() {
    return asCopy();
  }

  /**
   * Never throws CloneNotSupportedException; the clone is this instance.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return asCopy();
  }
}
