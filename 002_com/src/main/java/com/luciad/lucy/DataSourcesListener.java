package com.luciad.lucy;

import java.util.EventListener;

/**
 * Listener interface for datasources.
 */
public interface DataSourcesListener
  extends EventListener {

  /**
   * Called when the handling of a batch of data sources starts and when it is completed. The event type denotes
   * which of the two it is. These events are always generated in pairs.
   *
   * @param anEvent the event
   */
  void dataSourcesHandled(MapComponentEvent anEvent);

}
