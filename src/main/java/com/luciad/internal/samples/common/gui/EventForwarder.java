/*
 * Re-dispatches click, press and release events from a component to its nearest ancestor that has
 * mouse listeners, converting the coordinates to that ancestor's space; other mouse events are not
 * forwarded.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class EventForwarder extends MouseAdapter {
  public void mouseClicked( MouseEvent e ) {
    dispatchToParent( e );
  }

  public void mousePressed( MouseEvent e ) {
    dispatchToParent( e );
  }

  public void mouseReleased( MouseEvent e ) {
    dispatchToParent( e );
  }

  private void dispatchToParent( MouseEvent e ) {
    Component source = e.getComponent();
    if ( source != null ) {
      Component dest = source.getParent();
      // The search starts at the parent, so the source's own listeners are skipped; if no ancestor
      // listens, the event is dropped.
      while ( dest != null && dest.getMouseListeners().length == 0 ) {
        dest = dest.getParent();
      }

      if ( dest != null ) {
        dest.dispatchEvent( SwingUtilities.convertMouseEvent( source, e, dest ) );
      }
    }
  }
}
