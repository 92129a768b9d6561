/*
 * Zooms a 2D view by multiplying its scales while one world point keeps its pixel. A drag zoom
 * starts with beginZoom, which stores the view point. Each zoomBy turns the vertical delta into a
 * factor, converts the stored point to world, and looks at that world point from the same pixel
 * with the scaled scales. zoomAdjust applies a last delta and ends the drag. The animated zooms
 * use ScaleAnimation instead. It fixes a world point at construction and, per frame, interpolates
 * its view position and the scales, so the world point can also travel to another pixel.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;

/**
 * Zoom model of 2D views: the scale changes while the world point under the zoom center keeps its
 * place on the view.
 */
public class ZoomController2D implements ZoomControllerModel {

  /**
   * A drag of 50 pixels zooms by this factor: up zooms in, down zooms out.
   */
  private static final double DRAG_ZOOM_BASE = 1.3;

  /**
   * Only handed out through getInteractionPointCalculator; the 2D zoom works on view points and
   * never calls it.
   */
  private final InteractionPointCalculator calculator = new InteractionPointCalculator(false);
  /**
   * Converted back to a world point on every zoomBy against the current transformation, so the
   * world point under this pixel is what stays put.
   */
  private final TLcdXYZPoint anchorViewPoint = new TLcdXYZPoint();
  private boolean zooming = false;

  @Override
  public boolean isEnabled(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  @Override
  public void startInteraction(ILspView aView) {
    zooming = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    zooming = false;
  }

  @Override
  public void beginZoom(ILcdPoint aViewPointCenter, ILspView aView) {
    anchorViewPoint.move2D(aViewPointCenter.getX(), aViewPointCenter.getY());
    zooming = true;
  }

  /**
   * Zooms around the point where the zoom began, by a factor that follows the vertical delta.
   */
  @Override
  public void zoomBy(double aDeltaX, double aDeltaY, ILspView aView) {
    if (zooming) {
      // Worked factor: aDeltaY -50 gives 1.3 and +100 gives 1.3^-2, about 0.59. The factor
      // multiplies the current scale, so successive calls compound. Without a beginZoom since the
      // last start or end, deltas are ignored.
      zoomAround(Math.pow(DRAG_ZOOM_BASE, -aDeltaY / 50.0), anchorViewPoint, aView);
    }
  }

  /**
   * Applies the last delta of a zoom and ends it.
   */
  @Override
  public void zoomAdjust(double aDeltaX, double aDeltaY, ILspView aView) {
    zoomBy(aDeltaX, aDeltaY, aView);
    // Clearing the flag after the last delta means further zoomBy calls do nothing until the next
    // beginZoom.
    zooming = false;
  }

  private static void zoomAround(double aFactor, ILcdPoint aViewPoint, ILspView aView) {
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    TLcdXYZPoint world = new TLcdXYZPoint();
    w2v.viewPoint2WorldSFCT(aViewPoint, world);
    // Looking at the same world point from the pixel it came from, with the new scales, makes that
    // point the fixed point of the zoom; the rotation is kept.
    w2v.lookAt(world, toPoint(aViewPoint), w2v.getScaleX() * aFactor, w2v.getScaleY() * aFactor, w2v.getRotation());
  }

  private static Point toPoint(ILcdPoint aViewPoint) {
    return new Point((int) Math.round(aViewPoint.getX()), (int) Math.round(aViewPoint.getY()));
  }

  @Override
  public ALcdAnimation zoomAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    // Start and end view points are the same object, so the world point under the center holds its
    // pixel while the scales change.
    return new ScaleAnimation(aView, aViewPointCenter, aViewPointCenter, w2v.getScaleX() * aFactor, w2v.getScaleY() * aFactor, aDuration, false);
  }

  @Override
  public ALcdAnimation zoomAnimationScaled(double aNewScaleX, double aNewScaleY, ILcdPoint aViewPointCenter, double aDuration, ILspView aView) {
    return new ScaleAnimation(aView, aViewPointCenter, aViewPointCenter, aNewScaleX, aNewScaleY, aDuration, false);
  }

  /**
   * Moves the world point under aViewPointDestination to the view origin while zooming by aFactor.
   */
  @Override
  public ALcdAnimation zoomToPointAnimation(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView) {
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    Point viewOrigin = w2v.getViewOrigin();
    // The world point under the destination travels to the view origin while the scales reach the
    // target.
    return new ScaleAnimation(aView, aViewPointDestination, new TLcdXYZPoint(viewOrigin.x, viewOrigin.y, 0),
                              w2v.getScaleX() * aFactor, w2v.getScaleY() * aFactor, aDuration, aSmoothStep);
  }

  @Override
  public InteractionPointCalculator getInteractionPointCalculator(ILspView aView) {
    return calculator;
  }

  /**
   * Animates the scale to a target (geometrically, so that every step zooms by the same ratio)
   * while the world point under a start view point travels to a target view point.
   */
  private static class ScaleAnimation extends ALcdAnimation {
    private final TLspViewXYZWorldTransformation2D w2v;
    private final TLcdXYZPoint world = new TLcdXYZPoint();
    private final double startViewX;
    private final double startViewY;
    private final double endViewX;
    private final double endViewY;
    private final double startScaleX;
    private final double startScaleY;
    private final double endScaleX;
    private final double endScaleY;

    ScaleAnimation(ILspView aView, ILcdPoint aStartViewPoint, ILcdPoint aEndViewPoint, double aScaleX, double aScaleY, double aDuration, boolean aSmoothStep) {
      super(aDuration, new ILcdView[]{aView});
      if (aSmoothStep) {
        setInterpolator(Interpolator.SMOOTH_STEP);
      }
      w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
      // The world point is captured once, here, from the start view point; every frame places this
      // same point rather than re-picking one.
      w2v.viewPoint2WorldSFCT(aStartViewPoint, world);
      startViewX = aStartViewPoint.getX();
      startViewY = aStartViewPoint.getY();
      endViewX = aEndViewPoint.getX();
      endViewY = aEndViewPoint.getY();
      startScaleX = w2v.getScaleX();
      startScaleY = w2v.getScaleY();
      endScaleX = aScaleX;
      endScaleY = aScaleY;
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // A zero duration gives t = 1, so the first frame jumps straight to the end state.
      double t = getDuration() > 0 ? aTime / getDuration() : 1;
      // Geometric blend: a start of 1, an end of 4 and t 0.5 give 1 * 4^0.5 = 2. Halfway in time
      // is thus ×2 of the total ×4.
      double scaleX = startScaleX * Math.pow(endScaleX / startScaleX, t);
      double scaleY = startScaleY * Math.pow(endScaleY / startScaleY, t);
      // The blended position is rounded to whole pixels because lookAt takes an AWT Point.
      Point viewPoint = new Point((int) Math.round(interpolate(startViewX, endViewX, t)),
                                  (int) Math.round(interpolate(startViewY, endViewY, t)));
      // Rotation is read from the transformation each frame, so it is left as it is.
      w2v.lookAt(world, viewPoint, scaleX, scaleY, w2v.getRotation());
    }
  }
}
