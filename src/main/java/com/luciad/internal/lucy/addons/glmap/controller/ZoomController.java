/*
 * Zooms the GL view with an action that negates the vertical delta when the Lucy environment asks
 * for scroll-up-to-zoom-out. The press, drag and release filters are built on ALT_MASK, and wheel
 * events go through the shared mouse wheel filter. As in the rotation controller, a spot icon set
 * through setSpotIcon is placed on press, unless the camera is a tracking camera, and removed on
 * release.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.TLcdGLZoomControllerAction;
import com.luciad.view.opengl.util.TLcdGLFreePlacementIcon;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zooming controller.
 */
public class ZoomController extends FilteredGLController {

  private ILcdAnchoredIcon spotIcon;
  private TLcdGLFreePlacementIcon freeIcon;
  /**
   * Package-private field that is true unless the reference is an ILcdGeocentricReference.
   */
  boolean flatReference;

  public ZoomController( final ILcyLucyEnv aLucyEnv, ILcdXYZWorldReference aReference ) {
    super( new TLcdGLZoomControllerAction() {
      @Override
      public void doInteraction( ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY ) {
        // The setting is read at every interaction, so a change in the environment takes effect
        // without rebuilding the controller.
        if ( MapComponentInteractionDelegate.isScrollUpZoomOut( aLucyEnv ) ) {
          aDeltaY = -aDeltaY;
        }
        super.doInteraction( aGLView, aX, aY, aDeltaX, aDeltaY );
      }
    } );
    updateReferenceType( aReference );
  }

  private void updateReferenceType( ILcdXYZWorldReference aReference ) {
    if ( aReference instanceof ILcdGeocentricReference ) {
      flatReference = false;
    } else {
      flatReference = true;
    }
  }

  @Override
  protected ILcdFilter createDragFilter() {
    return createFilter();
  }

  @Override
  protected ILcdFilter createPressFilter() {
    return createFilter();
  }

  @Override
  protected ILcdFilter createReleaseFilter() {
    return createFilter();
  }

  private ILcdFilter createFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        // AWT gives ALT_MASK the same bit as BUTTON2_MASK, so middle-button events pass this
        // filter as well as events with Alt held.
        return ( aObject instanceof MouseEvent ) && ( ( ( MouseEvent ) aObject ).getModifiers() & InputEvent.ALT_MASK ) != 0;
      }
    };
  }

  @Override
  protected ILcdFilter createWheelFilter() {
    return new ControllerFilters.MouseWheelFilter();
  }

  @Override
  protected void mousePressed( ILcdGLView aGLView, int aX, int aY ) {
    super.mousePressed( aGLView, aX, aY );
    // Skipped for tracking cameras and when no icon has been set. freeIcon is non-null whenever
    // spotIcon is, because setSpotIcon sets both.
    if ( spotIcon != null && isNotTrackingCamera( aGLView ) ) {
      Point hot_point = new Point();
      spotIcon.anchorPointSFCT( hot_point );
      int x;
      int y;
      // Flat: a 1024x768 view with anchor (16, 16) gives (496, 368). Geocentric: a press at (300,
      // 200) gives (284, 184).
      if ( flatReference ) {
        x = aGLView.getWidth() / 2 - hot_point.x;
        y = aGLView.getHeight() / 2 - hot_point.y;
      } else {
        x = aX - hot_point.x;
        y = aY - hot_point.y;
      }
      freeIcon.setLocation( x, y );
      aGLView.addViewListener( freeIcon );
    }
  }

  private boolean isNotTrackingCamera( ILcdGLView aGLView ) {
    return !( aGLView.getCamera() instanceof ALcdGLTrackingCamera );
  }

  @Override
  protected void mouseReleased( ILcdGLView aGLView, int aX, int aY ) {
    super.mouseReleased( aGLView, aX, aY );
    // Removes the listener added on press, then repaints to clear the icon from the view.
    aGLView.removeViewListener( freeIcon );
    aGLView.repaint();
  }

  public void setSpotIcon( ILcdAnchoredIcon aZoomingSpotIcon ) {
    spotIcon = aZoomingSpotIcon;
    if ( aZoomingSpotIcon != null ) {
      freeIcon = new TLcdGLFreePlacementIcon( aZoomingSpotIcon, new Point() );
    } else {
      freeIcon = null;
    }
  }
}
