/*
 * Maps one connection to five fixed keys in a properties subset and back; the manager gives each
 * connection its own numbered subset. read returns null when source or type is missing, and the
 * manager then skips that entry.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.lucy.util.properties.ALcyProperties;

final class ConnectionSerializer {
  private static final String SOURCE_KEY = "source";
  private static final String CONNECTION_TYPE_KEY = "connectionTypeIdentifier";
  private static final String DEFAULT_KEY = "default";
  private static final String TIMESTAMP_KEY = "timestamp";
  private static final String FAVORITE_KEY = "favorite";

  public void write(Connection aConnection, ALcyProperties aProperties) {
    aProperties.putString(SOURCE_KEY, aConnection.getSource());
    aProperties.putString(CONNECTION_TYPE_KEY, aConnection.getConnectionType());
    aProperties.putBoolean(DEFAULT_KEY, aConnection.isDefault());
    aProperties.putLong(TIMESTAMP_KEY, aConnection.getTimestamp());
    // Stored by enum name so that read can restore it with valueOf.
    aProperties.putString(FAVORITE_KEY, aConnection.getFavoriteState().name());
  }

  public Connection read(ALcyProperties aProperties) {
    String source = aProperties.getString(SOURCE_KEY, null);
    String connectionType = aProperties.getString(CONNECTION_TYPE_KEY, null);
    boolean defaultConnection = aProperties.getBoolean(DEFAULT_KEY, false);
    // A missing key falls back to UNKNOWN's name.
    FavoriteState favoriteState = FavoriteState.valueOf(aProperties.getString(FAVORITE_KEY, FavoriteState.UNKNOWN.name()));
    // Defaults to the current time when missing. It is applied after create, so it overrides the 0
    // that create gives defaults.
    long timestamp = aProperties.getLong(TIMESTAMP_KEY, System.currentTimeMillis());

    if (source != null && connectionType != null) {
      Connection connection = Connection.create(source, connectionType, defaultConnection, favoriteState);
      connection.setTimestamp(timestamp);
      return connection;
    }
    return null;
  }
}
