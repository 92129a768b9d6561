/*
 * Zooms the view to snapped scales with the mouse wheel while the platform zoom modifier is held.
 * Pressing the modifier sets wheelZooming. The first wheel event after that shows the scale ruler
 * and computes the scales at the pointer. Each wheel event then steps the current scale one
 * snapped level in or out and zooms around the pointer. Releasing the modifier, or a wheel event
 * arriving without it, ends wheel zooming and hides the ruler. Every event first passes through a
 * throttler, which may drop it.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseWheelZoomController2 extends MixedZoomController implements MouseListener, MouseMotionListener, MouseWheelListener {
  private boolean centerOnZoomIn = false;
  private boolean centerOnZoomOut = false;
  /**
   * wheelZooming is true between onCtrlPressed and onCtrlReleased. wheelZoomStarted ensures the
   * ruler and scale setup happen once per press.
   */
  private boolean wheelZooming = false;
  private boolean wheelZoomStarted = false;
  private final TLinMouseWheelEventThrottlerMac wheelEventThrottler = new TLinMouseWheelEventThrottlerMac();

  public MouseWheelZoomController2( ILcyLucyEnv aLucyEnv, ILinLayerModelAccuracy aLayerModelAccuracy ) {
    super( aLucyEnv, aLayerModelAccuracy );
    setShortDescription( "Move mouse wheel to fit to raster level ..." );
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Both flags are cleared so the next interaction starts without a pending wheel zoom.
    wheelZooming = false;
    wheelZoomStarted = false;
    super.terminateInteraction( aGXYView );
  }

  /*
   * MouseWheelListener implementation
   */

  @Override
  public void mouseWheelMoved( MouseWheelEvent mwe ) {
    mwe = wheelEventThrottler.adapt( mwe );
    // A null from the throttler means the event is dropped.
    if ( mwe == null ) {
      return;
    }

    // Stop wheel zooming when the zoom modifier is no longer held down.
    if ( wheelZooming && ( mwe.getModifiersEx() & ModifierKeys.getPlatformModifierMask() ) == 0 ) {
      onCtrlReleased();
    } else {
      // One-time setup on the first wheel event of a press. The scales are computed at that
      // event's pointer position.
      if ( wheelZooming && !wheelZoomStarted ) {
        wheelZoomStarted = true;
        showScaleRuler();
        updateScalesAt( mwe.getPoint() );
      }
      // This also runs when wheelZooming is false, so zooming then depends only on hasScales().
      if ( hasScales() ) {
        zoomAtPoint( mwe.getPoint(), mwe.getWheelRotation() );
      }
    }
  }

  @Override
  protected void onCtrlPressed() {
    wheelZooming = true;
  }

  @Override
  protected void onCtrlReleased() {
    wheelZooming = false;
    wheelZoomStarted = false;
    hideScaleRuler();
  }

  private void zoomAtPoint( Point aCenterPoint, double aWheelRotation ) {
    boolean scrollUpZoomOut = MapComponentInteractionDelegate.isScrollUpZoomOut( getLucyEnv() );
    // zoom_in is always the opposite of zoom_out, and a rotation of 0 counts as the positive
    // direction. With the preference false, rotation 1 zooms out and -1 zooms in. With it true,
    // the two directions swap.
    boolean zoom_out = ( ( aWheelRotation < 0.0 ) && scrollUpZoomOut ) ||
                       ( ( aWheelRotation >= 0.0 ) && !scrollUpZoomOut );
    boolean zoom_in = ( ( aWheelRotation >= 0.0 ) && scrollUpZoomOut ) ||
                      ( ( aWheelRotation < 0.0 ) && !scrollUpZoomOut );
    if ( ( centerOnZoomOut && zoom_out ) || ( centerOnZoomIn && zoom_in ) ) {
      ILcdGXYView gxy_view = getGXYView();
      aCenterPoint = new Point( gxy_view.getWidth() / 2, gxy_view.getHeight() / 2 );
    }
    // Chooses the next snapped scale from getScales() in the chosen direction. The result -1.0 is
    // treated as "no step", and the view is left unchanged.
    double newScale = TLinSnapToScaleSupport.retrieveSnappedScale( getGXYView().getScale(),
                                                         zoom_out ? TLinSnapToScaleSupport.ZoomOperation.ZOOM_OUT : TLinSnapToScaleSupport.ZoomOperation.ZOOM_IN,
                                                         getScales() );
    if ( newScale != -1.0 ) {
      zoomAround( aCenterPoint, newScale );
    }
  }

}
