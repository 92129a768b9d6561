/*
 * Names the operations that a client may be granted on a Tile Store resource, each a
 * TileStoreOperation wrapping a string name. hasFullUserDataAccess matches the operations granted
 * in a ResourceAccess by name rather than by identity. An operation made with the public
 * constructor and the name putUserData therefore counts the same as the PUT_USER_DATA constant.
 */
package com.luciad.fusion.tilestore;

/**
 * The operations that may be performed on a Tile Store.
 */
public class TileStoreOperation {

  public final static TileStoreOperation QUERY = new TileStoreOperation("query");
  public final static TileStoreOperation DELETE_RESOURCE = new TileStoreOperation("deleteResource");

  /**
   * Metadata operations come in get/put pairs for generic resources, raster coverages, raster
   * assets and themes. PUT_TILE_STORE_METADATA has no matching get among these constants.
   */
  public final static TileStoreOperation GET_RESOURCE_METADATA = new TileStoreOperation("getResourceMetadata");

  public final static TileStoreOperation PUT_TILE_STORE_METADATA = new TileStoreOperation("putTileStoreMetadata");

  public final static TileStoreOperation PUT_RESOURCE_METADATA = new TileStoreOperation("putResourceMetadata");
  public final static TileStoreOperation GET_RASTER_COVERAGE_METADATA = new TileStoreOperation("getRasterCoverageMetadata");
  public final static TileStoreOperation GET_RASTER_ASSET_METADATA = new TileStoreOperation("getRasterAssetMetadata");
  public final static TileStoreOperation GET_THEME_METADATA = new TileStoreOperation("getThemeMetadata");
  public final static TileStoreOperation PUT_RASTER_COVERAGE_METADATA = new TileStoreOperation("putRasterCoverageMetadata");
  public final static TileStoreOperation PUT_RASTER_ASSET_METADATA = new TileStoreOperation("putRasterAssetMetadata");
  public final static TileStoreOperation PUT_THEME_METADATA = new TileStoreOperation("putThemeMetadata");
  public final static TileStoreOperation GET_COVERAGE = new TileStoreOperation("getCoverage");

  /**
   * These act on single tiles rather than on descriptors or metadata.
   */
  public final static TileStoreOperation GET_TILE = new TileStoreOperation("getTile");
  public final static TileStoreOperation PUT_TILE = new TileStoreOperation("putTile");
  public final static TileStoreOperation DELETE_TILE = new TileStoreOperation("deleteTile");

  public final static TileStoreOperation EXPORT_TO = new TileStoreOperation("exportTo");
  public final static TileStoreOperation IMPORT_FROM = new TileStoreOperation("importFrom");

  public final static TileStoreOperation GET_TRANSACTION_STATUS = new TileStoreOperation("getTransactionStatus");
  /**
   * Together with PUT_USER_DATA and DELETE_USER_DATA below, this is one of the three operations
   * that hasFullUserDataAccess requires.
   */
  public final static TileStoreOperation GET_USER_DATA = new TileStoreOperation("getUserData");
  public final static TileStoreOperation PUT_USER_DATA = new TileStoreOperation("putUserData");
  public final static TileStoreOperation DELETE_USER_DATA = new TileStoreOperation("deleteUserData");
  public final static TileStoreOperation PUT_ASSET_SOURCE = new TileStoreOperation("putAssetSource");
  public final static TileStoreOperation GET_ASSET_SOURCE = new TileStoreOperation("getAssetSource");

  public final static TileStoreOperation DELETE_ASSET_SOURCE = new TileStoreOperation("deleteAssetSource");

  public final static TileStoreOperation IMPORT_RESOURCE = new TileStoreOperation("importResource");
  public final static TileStoreOperation EXPORT_RESOURCE = new TileStoreOperation("exportResource");

  private final String operationName;

  /**
   * The name is not checked. With a null name, getName returns null, and hasFullUserDataAccess
   * just finds no match for that entry, because equalsIgnoreCase on a non-null string returns
   * false for null.
   */
  public TileStoreOperation(String name) {
    this.operationName = name;
  }

  public String getName() {
    return this.operationName;
  }

  /**
   * Returns whether the given ResourceAccess has Full User Data access, i.e putUserData,
   * deleteUserData and getUserData.
   */
  public static boolean hasFullUserDataAccess(ResourceAccess resourceAccess) {
    // Names are compared ignoring case, so "GETUSERDATA" counts as getUserData. The result is true
    // only when each of the three operations appears at least once in the collection. A null
    // resourceAccess or operations collection throws NullPointerException.
    boolean get = false, put = false, delete = false;
    // The loop visits every entry and never stops early. A duplicate entry only sets a flag that
    // is already true.
    for (TileStoreOperation accessor : resourceAccess.getOperations()) {
      if (GET_USER_DATA.getName().equalsIgnoreCase(accessor.getName()))
        get = true;
      if (PUT_USER_DATA.getName().equalsIgnoreCase(accessor.getName()))
        put = true;
      if (DELETE_USER_DATA.getName().equalsIgnoreCase(accessor.getName()))
        delete = true;
    }
    // For example, granting only getUserData and putUserData leaves delete false, so the result is
    // false.
    return get && put && delete;
  }
}
