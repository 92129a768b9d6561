package com.luciad.internal.lucy.addons.favorites;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Stores one connection as flat properties under fixed keys. read returns null when source or type
 * is missing, and callers skip such entries.
 */
final class ConnectionSerializer {
  private static final String SOURCE_KEY = "source";
  private static final String CONNECTION_TYPE_KEY = "connectionTypeIdentifier";
  private static final String DEFAULT_KEY = "default";
  private static final String TIMESTAMP_KEY = "timestamp";
  private static final String FAVORITE_KEY = "favorite";

  public void write(Connection aConnection, ALcyProperties aProperties) {
    aProperties.dV(SOURCE_KEY, aConnection.getSource());
    aProperties.dV(CONNECTION_TYPE_KEY, aConnection.getConnectionType());
    aProperties.R(DEFAULT_KEY, aConnection.isDefault());
    aProperties.k(TIMESTAMP_KEY, aConnection.getTimestamp());
    aProperties.dV(FAVORITE_KEY, aConnection.getFavoriteState().name());
  }

  public Connection read(ALcyProperties aProperties) {
    String source = aProperties.aL(SOURCE_KEY, null);
    String connectionType = aProperties.aL(CONNECTION_TYPE_KEY, null);
    boolean defaultConnection = aProperties.s(DEFAULT_KEY, false);
    // A missing favorite key gives UNKNOWN. A stored value that is not a FavoriteState name makes
    // valueOf throw IllegalArgumentException.
    FavoriteState favoriteState = FavoriteState.valueOf(aProperties.aL(FAVORITE_KEY, FavoriteState.UNKNOWN.name()));
    // A missing timestamp falls back to now. setTimestamp below also replaces the 0 that create
    // gives defaults.
    long timestamp = aProperties.j(TIMESTAMP_KEY, System.currentTimeMillis());

    if (source != null && connectionType != null) {
      Connection connection = Connection.create(source, connectionType, defaultConnection, favoriteState);
      connection.setTimestamp(timestamp);
      return connection;
    }
    return null;
  }
}
