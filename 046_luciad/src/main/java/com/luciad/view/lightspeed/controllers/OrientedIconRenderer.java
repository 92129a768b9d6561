/*
 * Paints an icon after each render of a 3D view, oriented in a plane derived from the points given
 * to setReference. setReference only stores them and clears initialized; the next postRender then
 * builds a fresh IconPainter from them and, while the fade is unfinished, starts an
 * AlignmentAnimation. progress and painter are package-visible because that animation writes
 * progress and sets the painter's opacity.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.Vector3d;

/**
 * Post-render adapter that renders an orientation icon in 3D views.
 */
class OrientedIconRenderer extends PostRenderAdapter {
  static final ILcdAnchoredIcon DEFAULT_ICON = new FocusSpotIcon();
  static final ILcdAnchoredIcon ALTERNATE_ICON = new CompassPainter();
  /**
   * Also part of the texture cache key that IconPainter builds, together with the icon.
   */
  static final Object VIEW_LISTENER_KEY = new TLinIdentityString("3D Icon View Listener Key");

  /**
   * normalizeProgress maps progress 0 to 0.2 onto opacity 0 to 1.
   */
  private final static double FADE_START = 0.0;
  private final static double FADE_DURATION = 0.2;
  private final static double ALIGN_DURATION = 0.2;

  private final ILcdAnchoredIcon icon;

  private ILcdPoint referenceDirection;
  private ILcdPoint firstAxis;
  private ILcdPoint secondAxis;
  private boolean initialized;

  double progress = 0;
  IconPainter painter;

  public OrientedIconRenderer(ILcdAnchoredIcon aIcon) {
    icon = aIcon;
  }

  public void setReference(ILcdPoint aReferenceDirection, ILcdPoint aFirstAxis, ILcdPoint aSecondAxis) {
    referenceDirection = aReferenceDirection;
    firstAxis = aFirstAxis;
    secondAxis = aSecondAxis;
    initialized = false;
  }

  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    //Not rendered in 2D views.
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return;
    }

    if (!initialized) {
      updatePainter(aView);
      initialized = true;

      // A new painter starts at opacity 0, so it takes the current progress at once; once progress
      // has reached 0.2 the icon shows fully and no animation is started.
      painter.setOpacity(normalizeProgress(progress));

      if (progress < ALIGN_DURATION) {
        double startProgress = progress;
        AnimationManager manager = AnimationManager.getInstance();
        // The animation runs only for the remaining time: progress 0.05 gives a duration of 0.15.
        final Animation fader = new AlignmentAnimation(this, ALIGN_DURATION - startProgress, new ILcdView[] {aView}, startProgress);
        // Registration is deferred through the view and keyed by this renderer.
        aView.invokeLater(() -> manager.putAnimation(this, fader));
      }
    }

    // IconPainter.paint reads only the drawable and the context, so the null state and pass go
    // unused.
    painter.paint(null, aPaintContext, null, new TLspContext(null, aView));
  }

  final double normalizeProgress(double aProgress) {
    // Clamped to 0..1: progress 0.1 gives 0.5, 0.3 gives 1, and negative values give 0.
    return Math.min(1, Math.max(0, aProgress - FADE_START) / FADE_DURATION);
  }

  private void updatePainter(ILspView aView) {
    // Builds an orthonormal frame around normal; up and east become the icon's axes and are passed
    // to IconPainter in that order.
    Vector3d normal = computeNormal();

    Vector3d sagittal;
    if (aView.getXYZWorldReference() instanceof ILcdGeodeticReference) {
      sagittal = new Vector3d(0, 0, 1);
    } else {
      sagittal = new Vector3d(referenceDirection.getX(), referenceDirection.getY(), referenceDirection.getZ());
    }
    sagittal.normalize();

    Vector3d North = new Vector3d(sagittal);
    // When north lies within about 32 degrees of the normal (|cos| above 0.85), the cross product
    // below would be short and unstable, so the view's up vector, or the Y axis, takes its place.
    if (Math.abs(normal.dot(North)) > .85) {
      // too much vertical, lets steal the view's up
      if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D t3d = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
        North.set(t3d.getUpVector().getX(), t3d.getUpVector().getY(), t3d.getUpVector().getZ());
        North.normalize();
      } else {
        North.set(0, 1, 0);
      }
    }
    Vector3d east = new Vector3d();
    east.cross(North, normal);
    east.normalize();

    Vector3d up = new Vector3d();
    up.cross(normal, east);
    up.normalize();

    // referenceDirection serves as the icon's world location as well as its direction.
    painter = new IconPainter(icon, referenceDirection, up, east);
  }

  private Vector3d computeNormal() {
    Vector3d normal;
    // A NaN X coordinate on either axis marks the axes as unset, and the normal then falls back to
    // the reference direction.
    if (!Double.isNaN(firstAxis.getX()) && !Double.isNaN(secondAxis.getX())) {
      Vector3d firstDir = new Vector3d(firstAxis.getX(), firstAxis.getY(), firstAxis.getZ());
      firstDir.normalize();
      Vector3d secondDir = new Vector3d(secondAxis.getX(), secondAxis.getY(), secondAxis.getZ());
      secondDir.normalize();
      normal = new Vector3d();
      normal.cross(firstDir, secondDir);
      normal.normalize();
    } else {
      //No valid axes: use the reference direction.
      normal = new Vector3d(referenceDirection.getX(), referenceDirection.getY(), referenceDirection.getZ());
      normal.normalize();
    }
    return normal;
  }

}
