package com.luciad.internal.lucy.addons.connectionmanager;

/**
 * Interface for code interested in changes to the list of remembered connections.
 */
public interface ConnectionListener {

  /**
   * Notifies that the given set of connection containers have been added to the set of remembered connections.
   *
   * @param aSource               the source of the event.
   * @param aConnectionContainers the connection containers for which a connection has been added.
   */
  void connectionsAdded(ConnectionManager aSource, ConnectionContainer... aConnectionContainers);

  /**
   * Notifies that the given set of connection containers have been removed from the set of remembered connections.
   *
   * @param aSource               the source of the event.
   * @param aConnectionContainers the connection containers that have been removed.
   */
  void connectionsRemoved(ConnectionManager aSource, ConnectionContainer... aConnectionContainers);
}
