/*
 * Connects a map component's navigation controller to the component's main view for the duration
 * of an interaction. startInteraction starts that controller and, when the view is an AWT
 * Component, registers it for each listener interface it implements. terminateInteraction removes
 * those listeners and then terminates it. activeView records the single view currently in
 * interaction. The controller is looked up again on every call rather than stored. A static helper
 * reads the user preference that reverses wheel zoom direction.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public class MapComponentInteractionDelegate {

  /**
   * Returns false when the preference is unset. aLucyEnv must not be null.
   */
  public static boolean isScrollUpZoomOut(ILcyLucyEnv aLucyEnv) {
    return aLucyEnv.getPreferencesManager().getCurrentUserPreferences().getBoolean("com.luciad.lucy.lookandfeel.scrollUpZoomOut", false);
  }

  private ILcyMapComponent mapComponent;
  /**
   * Null while no interaction is active. It only ever holds the main GXY view.
   */
  private ILcdGXYView activeView;

  public MapComponentInteractionDelegate( ILcyMapComponent aMapComponent ) {
    mapComponent = aMapComponent;
  }

  public void startInteraction( ILcdGXYView aGXYView ) {
    // Ignores a second start while one is active, and ignores any view other than the main view.
    if ( activeView == null && aGXYView == mapComponent.getMainGXYView() ) {
      // 47 identifies the navigation controller of the map component
      ILcdGXYController navigate_controller = mapComponent.retrieveAvailableGXYController( 47 );
      if ( navigate_controller != null ) {
        navigate_controller.startInteraction( aGXYView );
        // A view that is not an AWT Component still gets startInteraction, but no listeners are
        // attached.
        if ( aGXYView instanceof Component ) {
          Component component = (Component) aGXYView;
          if ( navigate_controller instanceof ComponentListener ) {
            //noinspection CastToConcreteClass
            component.addComponentListener( (ComponentListener) navigate_controller );
          }
          if ( navigate_controller instanceof KeyListener ) {
            component.addKeyListener( (KeyListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseListener ) {
            component.addMouseListener( (MouseListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseMotionListener ) {
            component.addMouseMotionListener( (MouseMotionListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseWheelListener ) {
            component.addMouseWheelListener( (MouseWheelListener) navigate_controller );
          }
        }
      }
      // Set even when no controller was found, so a matching terminateInteraction still clears it.
      activeView = aGXYView;
    }
  }

  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Only the view that started the interaction can end it. Other views are ignored.
    if ( activeView == aGXYView ) {
      // The listeners are found and removed only if this lookup returns the same instance that
      // startInteraction registered.
      ILcdGXYController navigate_controller = mapComponent.retrieveAvailableGXYController( 47 );
      if ( navigate_controller != null ) {
        if ( aGXYView instanceof Component ) {
          Component component = (Component) aGXYView;
          if ( navigate_controller instanceof ComponentListener ) {
            //noinspection CastToConcreteClass
            component.removeComponentListener( (ComponentListener) navigate_controller );
          }
          if ( navigate_controller instanceof KeyListener ) {
            component.removeKeyListener( (KeyListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseListener ) {
            component.removeMouseListener( (MouseListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseMotionListener ) {
            component.removeMouseMotionListener( (MouseMotionListener) navigate_controller );
          }
          if ( navigate_controller instanceof MouseWheelListener ) {
            component.removeMouseWheelListener( (MouseWheelListener) navigate_controller );
          }
        }
        // Listeners are detached before terminating, so the controller gets no input after it
        // stops.
        navigate_controller.terminateInteraction( aGXYView );
      }
      activeView = null;
    }
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public void viewRepaint( ILcdGXYView aGXYView ) {
    // Relayed whether or not an interaction is active.
    ILcdGXYController navigate_controller = mapComponent.retrieveAvailableGXYController( 47 );
    if ( navigate_controller != null ) {
      navigate_controller.viewRepaint( aGXYView );
    }
  }

  public void paint( Graphics aGraphics ) {
    ILcdGXYController navigate_controller = mapComponent.retrieveAvailableGXYController( 47 );
    if ( navigate_controller != null ) {
      navigate_controller.paint( aGraphics );
    }
  }
}
