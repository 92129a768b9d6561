/*
 * Holds one source string with its type, default flag, timestamp and favorite state. Identity
 * rests on the source alone: equals and hashCode compare only the source, so two instances with
 * different metadata for the same source are equal, which lets the manager replace entries keyed
 * by source. A null type falls back to a marker constant, and the key derived from the source is
 * computed once at construction. Defaults get timestamp 0, and the others get their creation time.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.internal.util.bB;

import java.util.Objects;

/**
 * Container for a connection (typically string), together with some metadata:
 * <p>
 * <ul>
 * <li>The type of connection, indicated by a string.</li>
 * <li>The timestamp when the connection was added.</li>
 * <li>Whether the connection is one of the defaults.</li>
 * </ul>
 */
public final class Connection {
  /**
   * Marker type that the manager treats as "no type given", keeping the stored connection's type
   * when it merges.
   */
  public static final String UNKNOWN_CONNECTION_TYPE = "unknownConnectionType";

  private String connectionType;

  private final String source;
  private final String sourceKey;

  private boolean defaultConnection;
  private long timestamp;
  /**
   * UNKNOWN marks that no choice was made; when merging, the manager then keeps the stored
   * connection's state.
   */
  private FavoriteState favoriteState;

  private Connection(String aConnectionType, String aSource, boolean aIsDefault, FavoriteState aFavoriteState) {
    Objects.requireNonNull(aSource, "TLcyConnectionContainer: null is not allowed as source");
    connectionType = (aConnectionType != null) ? aConnectionType : UNKNOWN_CONNECTION_TYPE;
    source = aSource;
    defaultConnection = aIsDefault;
    timestamp = System.currentTimeMillis();
    // Derived once from the final source and returned by toString, so it cannot drift from the
    // source.
    sourceKey = bB.RN(source);
    favoriteState = aFavoriteState;
  }

  public static Connection forSource(String aSource) {
    return create(aSource, UNKNOWN_CONNECTION_TYPE, false, FavoriteState.UNKNOWN);
  }

  public static Connection create(String aSource, String aConnectionType, boolean aIsDefault, FavoriteState aFavoriteState) {
    Connection connection = new Connection(aConnectionType, aSource, aIsDefault, aFavoriteState);
    if (aIsDefault) {
      connection.setTimestamp(0);
    }
    return connection;
  }

  public boolean isFavorite() {
    return favoriteState == FavoriteState.FAVORITE;
  }

  /**
   * Both NONFAVORITE and UNKNOWN toggle to FAVORITE, and FAVORITE toggles to NONFAVORITE, so
   * toggling never returns to UNKNOWN.
   */
  public void toggleFavorite() {
    if (favoriteState == FavoriteState.FAVORITE) {
      favoriteState = FavoriteState.NONFAVORITE;
    } else {
      favoriteState = FavoriteState.FAVORITE;
    }
  }

  public boolean isUnknown() {
    return favoriteState == FavoriteState.UNKNOWN;
  }

  public FavoriteState getFavoriteState() {
    return favoriteState;
  }

  void setFavoriteState(FavoriteState aFavoriteState) {
    Objects.requireNonNull(aFavoriteState, "TLcyConnectionContainer: null is not allowed as favorite state.");
    favoriteState = aFavoriteState;
  }

  final void setTimestamp(long aTimestamp) {
    timestamp = aTimestamp;
  }

  final void setConnectionType(String aConnectionType) {
    Objects.requireNonNull(aConnectionType, "TLcyConnectionContainer: null is not allowed as connection type identifier");
    connectionType = aConnectionType;
  }

  final void setDefault(boolean aDefaultConnection) {
    defaultConnection = aDefaultConnection;
  }

  public final String getSource() {
    return source;
  }

  public final String getConnectionType() {
    return connectionType;
  }

  public final boolean isDefault() {
    return defaultConnection;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final String getSourceKey() {
    return sourceKey;
  }

  @Override
  public int hashCode() {
    return source.hashCode();
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    } else {
      if (aObject instanceof Connection) {
        return this.source.equals(((Connection) aObject).source);
      } else {
        return false;
      }
    }
  }

  @Override
  public String toString() {
    return getSourceKey();
  }
}
