/*
 * Event carrying a context object reported by a TLcyActionBarManager, which is kept as the event
 * source.
 */
package com.luciad.lucy.gui;

import java.util.EventObject;

public class TLcyActiveContextEvent extends EventObject {

  private final Object context;

  public TLcyActiveContextEvent( TLcyActionBarManager source, Object aContext ) {
    super( source );
    this.context = aContext;
  }

  public Object getContext() {
    return context;
  }

  /**
   * The cast cannot fail, since the constructor only accepts a TLcyActionBarManager as source.
   */
  public TLcyActionBarManager getActionBarManager() {
    return (TLcyActionBarManager) getSource();
  }
}
