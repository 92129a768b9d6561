package com.luciad.internal.lucy.addons.connectionmanager;

import com.luciad.internal.util.TLinStringUtil;

import java.util.Objects;

/**
 * A datastructure capturing some information about a single connection (source)
 * that is remembered by Lucy, such as when it was last accessed, and which is its "type".
 */
public final class ConnectionContainer {

  /**
   * A type identifier that the merge in ConnectionManager treats as "no information" and replaces
   * with an already known type.
   */
  public static final String UNKNOWN_TYPE_IDENTIFIER = "unknownConnectionType";

  ///////////////////// Public static methods to create instances.

  /**
   * Creates a container from the given source, with an unknown connection type identifier.
   *
   * @param aSource A source for a connection. Cannot be {@code null}.
   * @return A new container.
   */
  public static ConnectionContainer createFromSource(String aSource) {
    // The favorite state stays UNKNOWN, so merging with an existing container keeps that
    // container's favorite state.
    return create(aSource, UNKNOWN_TYPE_IDENTIFIER, false, FavoriteState.UNKNOWN);
  }

  /**
   * Creates a container from the given source, connection type identifier and default flag.
   * Default connections get an access time of {@code 0}.
   *
   * @param aSource          A source for a connection. Cannot be {@code null}.
   * @param aAssociatedState The {@link FavoriteState} for which this container is created.
   * @return A new container.
   */
  public static ConnectionContainer create(String aSource, String aConnectionIdentifier, boolean aDefault, FavoriteState aAssociatedState) {
    // The constructor rejects a null source but replaces a null type identifier with
    // UNKNOWN_TYPE_IDENTIFIER.
    ConnectionContainer connectionContainer = new ConnectionContainer(aConnectionIdentifier, aSource, aDefault, aAssociatedState);
    if (aDefault) {
      // An access time of 0 sorts default connections as the oldest, behind any connection that
      // was really used.
      connectionContainer.setAccessTime(0);
    }
    return connectionContainer;
  }

  ///////////////////// Members

  private final String source;
  private final String displayName;
  private long accessTime;
  private String connectionTypeIdentifier;
  private boolean defaultConnection;
  private FavoriteState favoriteState;

  /**
   * Returns {@code true} if this container is marked as favorite.
   */
  public boolean isFavorite() {
    return favoriteState == FavoriteState.FAVORITE;
  }

  /**
   * Toggles the favorite state of this container.
   */
  public void toggleFavorite() {
    // UNKNOWN toggles to FAVORITE, the same as NONFAVORITE does.
    if (favoriteState == FavoriteState.FAVORITE) {
      favoriteState = FavoriteState.NONFAVORITE;
    } else {
      favoriteState = FavoriteState.FAVORITE;
    }
  }

  /**
   * Returns {@code true} if the favorite state of this container is unknown.
   */
  public boolean isUnknown() {
    return favoriteState == FavoriteState.UNKNOWN;
  }

  public FavoriteState getFavoriteState() {
    return favoriteState;
  }

  /**
   * Private constructor.
   *
   * @param aConnectionTypeIdentifier The connection type as set in {@link #connectionTypeIdentifier}.
   * @param aSource                   A source for a connection. Cannot be {@code null}.
   * @param aDefaultConnection        a flag saying whether or not this connection container is a default connection.
   * @param aFavoriteState            The favorite state associated with this connection.
   */
  private ConnectionContainer(String aConnectionTypeIdentifier, String aSource, boolean aDefaultConnection, FavoriteState aFavoriteState) {
    super();

    Objects.requireNonNull(aSource, "TLcyConnectionContainer: null is not allowed as source");

    this.connectionTypeIdentifier = (aConnectionTypeIdentifier != null) ? aConnectionTypeIdentifier : UNKNOWN_TYPE_IDENTIFIER;
    this.source = aSource;
    this.defaultConnection = aDefaultConnection;

    // Access time defaults to creation time; the factory and the serializer may overwrite it
    // afterwards.
    this.accessTime = System.currentTimeMillis();
    // The display name is derived once from the source, and the source never changes, so it cannot
    // go stale.
    this.displayName = TLinStringUtil.replaceURIEscapedCharactersInSourceName(aSource);
    favoriteState = aFavoriteState;
  }

  void setFavoriteState(FavoriteState aFavoriteState) {
    Objects.requireNonNull(aFavoriteState, "TLcyConnectionContainer: null is not allowed as favorite state.");

    this.favoriteState = aFavoriteState;
  }

  final void setAccessTime(long aAccessTime) {
    this.accessTime = aAccessTime;
  }

  final void setConnectionTypeIdentifier(String aConnectionTypeIdentifier) {
    Objects.requireNonNull(aConnectionTypeIdentifier, "TLcyConnectionContainer: null is not allowed as connection type identifier");

    this.connectionTypeIdentifier = aConnectionTypeIdentifier;
  }

  final void setDefaultConnection(boolean aDefaultConnection) {
    this.defaultConnection = aDefaultConnection;
  }

  public final String getSource() {
    return source;
  }

  public final String getConnectionTypeIdentifier() {
    return connectionTypeIdentifier;
  }

  public final boolean isDefaultConnection() {
    return defaultConnection;
  }

  /**
   * Returns the time instant at which the referenced connection was last accessed.
   *
   * @return the time instant at which the referenced connection was last accessed.
   * @see System#currentTimeMillis()
   */
  public final long getAccessTime() {
    return accessTime;
  }

  public final String getDisplayName() {
    return displayName;
  }

  @Override
  public int hashCode() {
    // Identity is the source string alone; type, favorite state and access time play no part in
    // equals or hashCode.
    return source.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else {
      // Matches the source keying in ConnectionManager: two containers with the same source are
      // treated as the same connection.
      return obj instanceof ConnectionContainer && this.source.equals(((ConnectionContainer) obj).source);
    }
  }

  @Override
  public String toString() {
    return this.getDisplayName();
  }

  public enum FavoriteState {
    FAVORITE,
    NONFAVORITE,
    UNKNOWN,
  }
}
