/*
 * Limits the scale of a 2D camera. Each proposed transformation passes through constrain, which
 * clamps both scale axes to the configured range. Only if either axis changed does it re-aim the
 * target with the clamped scales. Every setter fires a constraint change event.
 */
package com.luciad.internal.samples.lightspeed.limitnavigation;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

/**
 * Camera constraint for 2D views that keeps the scale of the view (in pixels per world unit)
 * between a minimum and a maximum while it is enabled. A scale outside the range is set to the
 * nearest limit, keeping the world point at the view origin and the rotation of the new state.
 */
public class ScaleLimitConstraint extends ALspCameraConstraint<TLspViewXYZWorldTransformation2D> {

  private final ILspView view;
  /**
   * The defaults, 0 to Double.MAX_VALUE, leave any positive scale unchanged.
   */
  private double minScale = 0.0;
  private double maxScale = Double.MAX_VALUE;
  /**
   * Off by default, so the limits have no effect until enabled.
   */
  private boolean constraintEnabled = false;

  /**
   * @param aView the view whose navigation is limited
   */
  public ScaleLimitConstraint(ILspView aView) {
    view = aView;
  }

  public ILspView getView() {
    return view;
  }

  public double getMinScale() {
    return minScale;
  }

  public void setMinScale(double aMinScale) {
    minScale = aMinScale;
    fireConstraintChangeEvent();
  }

  public double getMaxScale() {
    return maxScale;
  }

  public void setMaxScale(double aMaxScale) {
    maxScale = aMaxScale;
    fireConstraintChangeEvent();
  }

  public boolean isConstraintEnabled() {
    return constraintEnabled;
  }

  public void setConstraintEnabled(boolean aConstraintEnabled) {
    constraintEnabled = aConstraintEnabled;
    fireConstraintChangeEvent();
  }

  @Override
  public void constrain(TLspViewXYZWorldTransformation2D aSource, TLspViewXYZWorldTransformation2D aTarget) {
    if (!constraintEnabled) {
      return;
    }
    // aSource is the current state, aTarget the new state that is limited.
    double scaleX = clamp(aTarget.getScaleX());
    double scaleY = clamp(aTarget.getScaleY());
    if (scaleX != aTarget.getScaleX() || scaleY != aTarget.getScaleY()) {
      // Only the target is changed. lookAt keeps the world origin under the view origin and keeps
      // the rotation, so the clamped zoom centres on that point.
      aTarget.lookAt(aTarget.getWorldOrigin(), aTarget.getViewOrigin(), scaleX, scaleY, aTarget.getRotation());
    }
  }

  /**
   * With limits 0.5 to 4, a scale of 10 becomes 4 and 0.1 becomes 0.5; if the minimum exceeds the
   * maximum, every scale becomes the minimum.
   */
  private double clamp(double aScale) {
    return Math.max(minScale, Math.min(maxScale, aScale));
  }
}
