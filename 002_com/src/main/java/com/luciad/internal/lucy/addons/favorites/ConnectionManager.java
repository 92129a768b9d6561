package com.luciad.internal.lucy.addons.favorites;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.a.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Object that stores and manages connections (typically strings) with metadata that can be used to indicate the type of connection, and when it was
 * added.
 */
public final class ConnectionManager {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ConnectionManager.class);

  private static final String PREFERENCES_PATH = "com.luciad.lucy.addons.connectionmanager.TLcyConnectionManager.";
  private static final String NUMBER_OF_CONNECTIONS_KEY = "numberOfConnections";

  private final ILcyLucyEnv lucyContext;

  /**
   * Copy-on-write so notifications iterate a snapshot. Listeners may remove themselves
   * mid-notification without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
  private final Map<String, Connection> connectionsBySource = new HashMap<String, Connection>();
  private final ConnectionSerializer serializer = new ConnectionSerializer();

  private ConnectionManager(ILcyLucyEnv aLucyContext) {
    lucyContext = aLucyContext;
    lucyContext.getDataTransferManager().a(new DataSourceListener(this));
    loadConnections();
  }

  /**
   * Adds the given connections to the list of connections. If a connection with the same source is already present, it is replaced by the given one,
   * and the properties of the given one that are unknown take the values of the present one.
   */
  public synchronized void addConnections(Connection... aConnections) {
    // Every given connection is reported as added, including ones that replace an existing entry.
    // Listeners must therefore treat "added" as add-or-replace.
    List<Connection> changedConnections = new ArrayList<Connection>();
    for (Connection connection : aConnections) {
      Connection currentConnection = connectionsBySource.get(connection.getSource());
      if (currentConnection == null) {
        connectionsBySource.put(connection.getSource(), connection);
        changedConnections.add(connection);
      } else {
        // check which unknown properties to ignore and override:
        String newConnectionType = connection.getConnectionType();
        // Example: stored type "wms" and incoming UNKNOWN_CONNECTION_TYPE gives "wms". An incoming
        // real type always wins.
        if (newConnectionType.equals(Connection.UNKNOWN_CONNECTION_TYPE)) {
          newConnectionType = currentConnection.getConnectionType();
        }
        FavoriteState favoriteState = connection.getFavoriteState();
        if (favoriteState == FavoriteState.UNKNOWN) {
          favoriteState = currentConnection.getFavoriteState();
        }

        // if the value for default is different, then the current value is changed to true
        if (currentConnection.isDefault() != connection.isDefault()) {
          // Net effect: the result is default if either the stored or the incoming connection was
          // default.
          connection.setDefault(true);
        }

        connection.setConnectionType(newConnectionType);
        connection.setFavoriteState(favoriteState);

        // The incoming instance replaces the stored one, so its timestamp is the one kept.
        connectionsBySource.put(connection.getSource(), connection);
        changedConnections.add(connection);
      }
    }

    if (!changedConnections.isEmpty()) {
      notifyAdded(changedConnections.toArray(new Connection[changedConnections.size()]));
    }

    // Saves even when aConnections is empty.
    saveConnections();
  }

  /**
   * Entries that read back as null are skipped. The next save renumbers the remaining ones from 0.
   */
  private void loadConnections() {
    ALcyProperties preferences = lucyContext.getPreferencesManager().getCurrentUserPreferences().subset(PREFERENCES_PATH);

    int noOfContainers = preferences.getInt(NUMBER_OF_CONNECTIONS_KEY, 0);
    List<Connection> loadedConnections = new ArrayList<Connection>();
    // Connections sit in indexed sub-preferences "0.", "1.", and so on. Only the first
    // numberOfConnections entries are read.
    for (int i = 0; i < noOfContainers; i++) {
      ALcyProperties connectionPreferences = preferences.subset(i + ".");
      Connection connection = serializer.read(connectionPreferences);

      if (connection != null) {
        connectionsBySource.put(connection.getSource(), connection);
        loadedConnections.add(connection);
      }
    }
    notifyAdded(loadedConnections.toArray(new Connection[loadedConnections.size()]));
  }

  /**
   * Writes indices 0..n-1 and then n. Entries left above n by an earlier, larger save stay stored
   * but are never loaded, because of the count.
   */
  final synchronized void saveConnections() {
    // skip saving unless the environment's status is 1
    int statusCode = lucyContext.getLucyEnvState();
    if (statusCode != 1) {
      return;
    }

    ALcyProperties preferences = lucyContext.getPreferencesManager().getCurrentUserPreferences().subset(PREFERENCES_PATH);

    int index = 0;
    // HashMap order, so a connection's index can change between saves.
    for (Connection connectionContainer : connectionsBySource.values()) {
      ALcyProperties connectionPreferences = preferences.subset(index + ".");
      serializer.write(connectionContainer, connectionPreferences);
      index++;
    }

    preferences.putInt(NUMBER_OF_CONNECTIONS_KEY, index);
  }

  /**
   * Removes the given connections from the list.
   */
  public synchronized void removeConnections(Connection... aConnections) {
    // Matches by source, so any instance with the same source removes the stored one. Unlike
    // addConnections, this saves before notifying.
    List<Connection> removedConnections = new ArrayList<Connection>();
    for (Connection connection : aConnections) {
      boolean removed = connectionsBySource.remove(connection.getSource()) != null;
      if (removed) {
        removedConnections.add(connection);
      }
    }
    saveConnections();
    if (!removedConnections.isEmpty()) {
      notifyRemoved(removedConnections.toArray(new Connection[removedConnections.size()]));
    }
  }

  /**
   * Returns a list of the connections of the given type.
   *
   * @param aConnectionType String with the connection type that connections must have in order to be part of the list, or null if all connections must be
   *                        included.
   */
  public synchronized q<Connection> createConnectionList(String aConnectionType) {
    // With a null type every connection is included. The returned object is kept in step by a
    // WeakConnectionListListener that references it only weakly.
    q<Connection> connectionList = new q<Connection>();
    for (Connection connection : connectionsBySource.values()) {
      if (aConnectionType == null || connection.getConnectionType().equals(aConnectionType)) {
        connectionList.add(connection);
      }
    }

    // create the listener and add it to both the manager and the list
    WeakConnectionListListener listener = new WeakConnectionListListener(connectionList, this, aConnectionType);
    addListener(listener);
    connectionList.a(listener);

    return connectionList;
  }

  /**
   * Not synchronized. The copy-on-write list handles concurrent registration.
   */
  public void addListener(ConnectionListener aListener) {
    listeners.add(aListener);
  }

  public void removeListener(ConnectionListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Runs while the caller holds the manager's lock.
   */
  private void notifyAdded(Connection... aConnections) {
    for (ConnectionListener listener : listeners) {
      listener.connectionsAdded(this, aConnections);
    }
  }

  private void notifyRemoved(Connection... aConnections) {
    for (ConnectionListener listener : listeners) {
      listener.connectionsRemoved(this, aConnections);
    }
  }

  /**
   * Utility function that creates an action that can be used to show a dialog with the connections. This action is not added to the environment that is
   * referenced by the ConnectionManager.
   *
   * @param aConnectionType String with connection type to be used to filter which connections can be edited. Connections with other types will be
   *                        preserved. Set this parameter to null to show all connections.
   * @return action that opens a ConnectionCacheDialog with the given connections.
   */
  public ILcdAction createManageAction(String aConnectionType) {
    return new ManageConnectionsAction(this, aConnectionType);
  }

  /**
   * Construction reads the stored connections, so only the call that creates the manager loads
   * preferences.
   */
  public static ConnectionManager getInstance(ILcyLucyEnv aEnv) {
    ConnectionManager manager = aEnv.getService(ConnectionManager.class);
    if (manager == null) {
      manager = new ConnectionManager(aEnv);
      aEnv.addService(manager);
    }

    return manager;
  }

  /**
   * Returns a new list. Changing it does not change the manager.
   */
  public List<Connection> getFavorites() {
    List<Connection> favorites = new ArrayList<Connection>();
    for (Connection connectionsByType : connectionsBySource.values()) {
      if (connectionsByType.isFavorite()) {
        favorites.add(connectionsByType);
      }
    }

    return favorites;
  }
}
