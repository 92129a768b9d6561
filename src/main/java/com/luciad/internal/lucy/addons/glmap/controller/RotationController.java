/*
 * Rotates the GL view in response to filtered mouse gestures, using a geocentric or plain rotation
 * action chosen from the world reference given at construction. FilteredGLController obtains the
 * filters through the create*Filter hooks. The press, drag and release filters share one rule, and
 * the wheel filter rejects everything. While a rotation runs, an optional spot icon is shown. It
 * is added as a view listener on press and removed on release, and setSpotIcon keeps the two icon
 * fields in step.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.RejectAllFilter;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLGeocentricRotationControllerAction;
import com.luciad.view.opengl.controller.composite.TLcdGLRotationControllerAction;
import com.luciad.view.opengl.util.TLcdGLFreePlacementIcon;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Controller for rotation.
 */
public class RotationController extends FilteredGLController {

  private ILcdAnchoredIcon spotIcon;
  private TLcdGLFreePlacementIcon freeIcon;
  /**
   * True for any reference that is not an ILcdGeocentricReference. It decides whether the spot
   * icon sits at the view centre or under the cursor.
   */
  private boolean flatReference;

  public RotationController( ILcdXYZWorldReference aReference ) {
    super( createRotationAction( aReference ) );

    // Update reference.
    updateReferenceType( aReference );

    setIcon( TLcdIconFactory.create( "hand" ) );
    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
  }

  private void updateReferenceType( ILcdXYZWorldReference aReference ) {
    flatReference = !( aReference instanceof ILcdGeocentricReference );
  }

  private static ALcdGLControllerAction createRotationAction( ILcdXYZWorldReference aReference ) {
    if ( aReference instanceof ILcdGeocentricReference ) {
      return new TLcdGLGeocentricRotationControllerAction();
    } else {
      return new TLcdGLRotationControllerAction();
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

  @Override
  protected ILcdFilter createWheelFilter() {
    return new RejectAllFilter();
  }

  /**
   * AWT gives META_MASK the same bit as BUTTON3_MASK, so right-button mouse events satisfy this
   * filter as well as events with Meta held. Anything that is not a MouseEvent fails it.
   */
  private ILcdFilter createFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        return ( aObject instanceof MouseEvent ) && ( ( ( MouseEvent ) aObject ).getModifiers() & InputEvent.META_MASK ) != 0;
      }
    };
  }

  @Override
  protected void mousePressed( ILcdGLView aGLView, int aX, int aY ) {
    // The superclass handles the press before the icon is placed.
    super.mousePressed( aGLView, aX, aY );
    placeIcon( aGLView, aX, aY );
  }

  private void placeIcon( ILcdGLView aGLView, int aX, int aY ) {
    if ( spotIcon != null && isNotTrackingCamera( aGLView ) ) {
      Point hot_point = new Point();
      spotIcon.anchorPointSFCT( hot_point );
      int x;
      int y;
      // Flat maps mark the view centre: on an 800x600 view with anchor (8, 8) the icon goes to
      // (392, 292). Geocentric views mark the press point instead: a press at (300, 200) gives
      // (292, 192).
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
    // Takes off the icon listener that placeIcon added, then repaints so the icon no longer shows.
    aGLView.removeViewListener( freeIcon );
    aGLView.repaint();
  }

  public void setSpotIcon( ILcdAnchoredIcon aZoomingSpotIcon ) {
    spotIcon = aZoomingSpotIcon;
    // freeIcon is built together with spotIcon so that placeIcon, which runs only when spotIcon is
    // set, always has a freeIcon to move.
    if ( aZoomingSpotIcon != null ) {
      freeIcon = new TLcdGLFreePlacementIcon( aZoomingSpotIcon, new Point() );
    } else {
      freeIcon = null;
    }
  }
}
