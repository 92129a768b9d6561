package com.luciad.lucy;

import java.util.EventListener;

/**
 * Listener interface for events from a data source
 */
public interface ILcyDataSourceListener extends EventListener {

  /**
   * Notifies the listener that data sources have been handled.
   *
   * @param aEvent the event to be handled
   */
  void dataSourcesHandled( TLcyDataSourceEvent aEvent );
}
