/*
 * Forwards link clicks in the status panel's HTML text to a new HyperlinkDispatcher for the
 * panel's Lucy environment.
 */
package com.luciad.lucy.gui.keys;

import com.luciad.lucy.util.hyperlink.HyperlinkDispatcher;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
  final StatusPanel panel;

  HyperlinkHandler( StatusPanel aPanel ) {
    panel = aPanel;
  }

  // Implementation of HyperlinkListener.

  public void hyperlinkUpdate( HyperlinkEvent e ) {
    // Hover enter and exit events are ignored, and so are all events when the panel was built
    // without an environment.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && panel.lucyEnv != null) {
      new HyperlinkDispatcher( panel.lucyEnv ).hyperlinkUpdate( e );
    }
  }
 
}
