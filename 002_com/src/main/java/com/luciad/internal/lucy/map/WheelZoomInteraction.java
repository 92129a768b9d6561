/*
 * Zoom interaction driven by the mouse wheel: each wheel event that passes the filter zooms the
 * view one scale step, in the direction given by the rotation and the user's scroll preference. A
 * held zoom modifier brackets a run of wheel events with beginZoom and endZoom, tracked by two
 * flags that terminateInteraction resets.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.util.RasterInfoProvider;
import com.luciad.internal.samples.common.InputModifiers;
import com.luciad.internal.samples.common.ScaleSteps;
import com.luciad.internal.samples.common.ZoomDirection;
import com.luciad.internal.view.gxy.controller.WheelEventFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class WheelZoomInteraction extends AbstractZoomInteraction implements MouseListener, MouseMotionListener, MouseWheelListener {

  private boolean centerOnZoomIn = false;
  private boolean centerOnZoomOut = false;

  // filters the incoming mouse wheel events
  private WheelEventFilter wheelFilter;

  /**
   * Set by onModifierPressed; zoomStarted is then set by the first wheel event while the modifier
   * is held, so the begin calls run once per hold.
   */
  private boolean modifierHeld = false;
  private boolean zoomStarted = false;

  /**
   * Create a new wheel zoom interaction, using the
   * provided {@link com.luciad.lucy.ILcyLucyEnv ILcyLucyEnv} and
   * {@link RasterInfoProvider RasterInfoProvider}.
   */
  public WheelZoomInteraction(ILcyLucyEnv aEnv,
                              RasterInfoProvider aProvider) {
    super(aEnv, aProvider);
    wheelFilter = new WheelEventFilter();
    setShortDescription("Move mouse wheel to fit to raster level ...");
  }

  @Override
  public void startInteraction(ILcdGXYView aView) {
    super.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aView) {
    modifierHeld = false;
    zoomStarted = false;
    super.terminateInteraction(aView);
  }

  // mouse wheel zoom handling
  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    MouseWheelEvent event = wheelFilter.filter(e);
    if (event == null) {
      return;
    }

    // A wheel event without the zoom modifier bits while the flag is still set counts as the
    // release, which ends the zoom and skips this event's zoom step.
    if (modifierHeld && (event.getModifiersEx() & InputModifiers.getZoomModifierMask()) == 0) {
      onModifierReleased();
    } else {
      if (modifierHeld && !zoomStarted) {
        zoomStarted = true;
        // signal start of interaction.
        beginZoom();
        // signal start of zoom behavior.
        beginZoomAt(event.getPoint());
      }

      // Zooming is gated only by isZoomEnabled, so wheel events without a modifier still zoom.
      if (isZoomEnabled()) {
        zoomAt(event.getPoint(), event.getWheelRotation());
      }
    }
  }

  // AbstractZoomInteraction abstract methods implementations
  @Override
  protected void onModifierPressed() {
    modifierHeld = true;
  }

  @Override
  protected void onModifierReleased() {
    modifierHeld = false;
    zoomStarted = false;
    // signal end of zoom behavior
    endZoom();
  }

  // ZOOMING
  private void zoomAt(Point aScreenPoint, double aWheelRotation) {
    boolean zoomOutOnScrollDown = InteractionDelegate.isScrollUpZoomOut(getLucyEnv());

    // compute zoom intent based on rotation
    boolean zoomOut = aWheelRotation >= 0d ? !zoomOutOnScrollDown : zoomOutOnScrollDown;
    boolean zoomIn = aWheelRotation < 0d ? !zoomOutOnScrollDown : zoomOutOnScrollDown;
    // zoom around the center of the view instead of the mouse position
    if ((centerOnZoomOut && zoomOut) || (centerOnZoomIn && zoomIn)) {
      GxyView view = getGXYView();
      aScreenPoint = new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    ZoomDirection zoomTo = zoomOut ? ZoomDirection.OUT : ZoomDirection.IN;
    double theTarget = ScaleSteps.nextScale(getGXYView().getScale(), zoomTo, getZoomTarget());
    // A target of -1 leaves the view unzoomed.
    if (theTarget != -1) {
      zoomTo(aScreenPoint, theTarget);
    }
  }
}
