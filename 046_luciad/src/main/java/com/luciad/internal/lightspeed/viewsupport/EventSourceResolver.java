/*
 * Picks an event source in a fixed order: an AWT Component source, then a JavaFX Node source, then
 * the view's FX node, Swing component or Swing host, and null otherwise.
 */
package com.luciad.internal.lightspeed.viewsupport;

import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ExternalView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspFXView;

import java.awt.AWTEvent;
import java.awt.Component;

import javafx.scene.Node;

/**
 * Derives the event source object from the AWTEvent or, failing that, from the view.
 */
public class EventSourceResolver {
  public static Object resolveEventSource( AWTEvent aEvent, ILspView aView ) {
    if( aEvent != null && aEvent.getSource() instanceof Component ) {
      return aEvent.getSource();
    }

    // The Node and TLspFXView checks sit in this try so that, when JavaFX classes cannot be
    // loaded, the NoClassDefFoundError is swallowed and the Swing cases still run.
    try {
      if( aEvent != null && aEvent.getSource() instanceof Node ) {
        return aEvent.getSource();
      }
      if( aView instanceof TLspFXView ) {
        return ( ( TLspFXView ) aView ).getFXNode();
      }
    }
    catch ( NoClassDefFoundError e ) {
      //Unable to load TLspFXView
    }

    if ( aView instanceof ComponentView) {
      return ( ( ComponentView ) aView ).getComponent();
    }
    if ( aView instanceof ExternalView ) {
      return ( ( ExternalView ) aView ).getSwingHost();
    }

    return null;
  }
}
