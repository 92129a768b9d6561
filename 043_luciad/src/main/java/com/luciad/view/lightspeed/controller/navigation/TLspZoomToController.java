package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.internal.lightspeed.view.controller.navigation.INavigationControllerModel;
import com.luciad.internal.lightspeed.view.controller.DoubleClickHandler;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Controls the trigger to animate the scale of an {@link com.luciad.view.lightspeed.ILspView}, depending on the zoomed location.
 * </p>
 * <p>
 * The zoom-to controller zooms the {@link #getView()} scale towards the double-clicked location. <br/>
 * Left mouse button double click/double tap zooms in by a factor of 2 <br/>
 * Any other mouse button double click zooms out by a factor of 2 <br/>
 * </p>
 * <p>
 * Both 2D and 3D views are supported.
 * </p>
 */
public class TLspZoomToController extends ALspNavigationController {

  private DoubleClickHandler doubleClickHandler;
  private final INavigationControllerModel controllerModel = new NavigationControllerModel( false );
  private MouseEvent pendingPressEvent;

  public TLspZoomToController() {
    setName( this.getClass().getName() );
    setShortDescription( "<html>Zoom-to Controller (<b>double-click</b>/<b>double-tap</b> to pan and zoom to a location on the screen)</html>" );
    setIcon( new TLcdGUIIcon( ( short ) 12 ) );
    doubleClickHandler = new DoubleClickHandler();
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Specifies how an {@link com.luciad.view.lightspeed.ILspView} responds to the mouse double click, double tap, for zoom-to.
   *
   *
   */
  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent aAWTEvent ) {
    if ( aAWTEvent instanceof MouseEvent ) {
      final MouseEvent me = (MouseEvent) aAWTEvent;
      // Only events that are part of a double click are handled. Single clicks, presses and drags
      // pass through unchanged.
      if ( me.getClickCount() != 2 ) {
        return me;
      }
      switch ( me.getID() ) {
      case MouseEvent.MOUSE_CLICKED: {
        // The left button doubles the zoom; any other button halves it.
        final double zoomFactor = SwingUtilities.isLeftMouseButton( me ) ? 2 : 0.5;
        doubleClickHandler.setDoubleClickAction( new Runnable() {
          @Override
          public void run() {
            ALcdAnimationManager animationManager = ALcdAnimationManager.getInstance();
            ILcdAnimation zoomToAnimation = controllerModel.createZoomToAnimation( new TLcdXYPoint( me.getX(), me.getY() ), zoomFactor, 1.0, true, false, getView() );
            if ( zoomToAnimation != null ) {
              animationManager.putAnimation( getView().getViewXYZWorldTransformation(), zoomToAnimation );
            }
          }
        } );
        doubleClickHandler.mouseClicked( me );
        return me;
      }
      case MouseEvent.MOUSE_PRESSED:
        // The press of a double click is held back. If a drag follows, it is forwarded to the next
        // controller; if a release follows, it is dropped.
        pendingPressEvent = me;
        return null; // consume event so that it does not trigger other controllers

      case MouseEvent.MOUSE_RELEASED:
        if ( pendingPressEvent == null ) {
          return me;
        }
        pendingPressEvent = null;
        return null; // consume event so that it does not trigger other controllers

      case MouseEvent.MOUSE_DRAGGED:
        // The drag itself is still returned, so the next controller receives both the replayed
        // press and this drag.
        if ( pendingPressEvent != null ) { // Pass the held-back press on to the next controller once dragging starts
          if ( getNextController() != null ) {
            getNextController().handleAWTEvent( pendingPressEvent );
          }
          pendingPressEvent = null;
        }
        return me;

      default:
        return me;
      }
    }
    else {
      return aAWTEvent;
    }
  }

}
