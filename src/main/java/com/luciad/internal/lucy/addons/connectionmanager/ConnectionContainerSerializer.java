/*
 * Writes a connection container's source, type identifier, default flag, access time and favorite
 * state into a properties object under fixed keys, and reads them back into a new container. The
 * manager gives each container its own index-numbered subset, so these keys only need to be unique
 * within one container. When a value is missing on load, the default flag becomes false, the
 * favorite state UNKNOWN and the timestamp the current time. A missing source or type identifier
 * makes load return null.
 */
package com.luciad.internal.lucy.addons.connectionmanager;

import com.luciad.lucy.util.properties.ALcyProperties;

final class ConnectionContainerSerializer {
  private static final String SOURCE_KEY = "source";
  private static final String CONNECTION_TYPE_KEY = "connectionTypeIdentifier";
  private static final String DEFAULT = "default";
  private static final String TIMESTAMP_KEY = "timestamp";
  private static final String FAVORITE_KEY = "favorite";

  public void saveTo(ConnectionContainer aConnectionContainer, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putString(SOURCE_KEY, aConnectionContainer.getSource());
    aPropertiesSFCT.putString(CONNECTION_TYPE_KEY, aConnectionContainer.getConnectionTypeIdentifier());
    aPropertiesSFCT.putBoolean(DEFAULT, aConnectionContainer.isDefaultConnection());
    aPropertiesSFCT.putLong(TIMESTAMP_KEY, aConnectionContainer.getAccessTime());
    // The enum name is stored so that valueOf in load can turn it back into the same constant.
    aPropertiesSFCT.putString(FAVORITE_KEY, aConnectionContainer.getFavoriteState().name());
  }

  public ConnectionContainer load(ALcyProperties aProperties) {
    String source = aProperties.getString(SOURCE_KEY, null);
    String connectionTypeIdentifier = aProperties.getString(CONNECTION_TYPE_KEY, null);
    boolean aDefaultConnection = aProperties.getBoolean(DEFAULT, false);
    ConnectionContainer.FavoriteState favoriteState = ConnectionContainer.FavoriteState.valueOf(aProperties.getString(FAVORITE_KEY, ConnectionContainer.FavoriteState.UNKNOWN.name()));
    long accessTime = aProperties.getLong(TIMESTAMP_KEY, System.currentTimeMillis());
    // Both values must be present here even though create itself would accept a null type
    // identifier.
    if (source != null && connectionTypeIdentifier != null) {
      ConnectionContainer connectionContainer = ConnectionContainer.create(source, connectionTypeIdentifier, aDefaultConnection, favoriteState);
      // For default connections, create sets the access time to 0; this overwrites it with the
      // stored or fallback time so a reloaded entry keeps its saved time.
      connectionContainer.setAccessTime(accessTime);
      return connectionContainer;
    }
    return null;
  }
}
