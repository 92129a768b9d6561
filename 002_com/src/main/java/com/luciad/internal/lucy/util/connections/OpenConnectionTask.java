/*
 * Opens the location panel for a path given to the data source handler. It builds a non-standalone
 * ConnectionAction from the handler's settings and fires it at once, with the map component as the
 * event source. ServiceDataSourceHandler runs it on the event thread through invokeAndWait.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

/**
 * handlerName holds the path given to handleDataSource; source must be a ILcyGenericMapComponent or the casts
 * fail.
 */
class OpenConnectionTask implements Runnable {

  final Object source;
  final String handlerName;
  final ServiceDataSourceHandler owner;

  OpenConnectionTask(ServiceDataSourceHandler owner, Object source, String handlerName) {
    this.owner = owner;
    this.source = source;
    this.handlerName = handlerName;
  }

  @Override
  public void run() {
    ConnectionAction action = new ConnectionAction(
        "Connection action",
        owner.title,
        owner.connectionName,
        false,
        "",
        owner.connector,
        owner.modelProvider,
        owner.iconProvider,
        owner.protocol,
        (ILcyGenericMapComponent) source,
        owner.context,
        null,
        null,
        owner.useDialog);

    // The target must be set before firing, because a non-standalone action adds it to the panel
    // as the starting location.
    action.setTarget(handlerName);
    action.actionPerformed(new ActionEvent(
        ((ILcyGenericMapComponent) source).getComponent(), ActionEvent.ACTION_PERFORMED, "Open data source handler"));

  }
}
