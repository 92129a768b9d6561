package com.luciad.fusion.tilestore;

/**
 * Represents an operation supported in an OGC Tile Store Open API instance.
 * <p>
 *   The static properties of this class can be used to compare with the operations of a Tile Store.
 *   For example:
 * </p>
 * <pre>
 *   {@link TLfnTileStoreCapabilities capabilities} = ...;
 *   boolean containsQueryOperation = false;
 *   for (TLfnTileStoreOperation tileStoreOperation : capabilities.getOperations()) {
 *     if ({@link TLfnTileStoreOperation#QUERY_OPERATION}.getName().equalsIgnoreCase(tileStoreOperation.getName())) {
 *       containsQueryOperation = true; // the query operation exists in the Tile Store
 *     }
 *   }
 * </pre>
 */
public class TLfnTileStoreOperation {
  public static final TLfnTileStoreOperation QUERY_OPERATION = new TLfnTileStoreOperation("query");
  public static final TLfnTileStoreOperation DELETE_RESOURCE_OPERATION = new TLfnTileStoreOperation("deleteResource");
  public static final TLfnTileStoreOperation GET_RESOURCE_METADATA_OPERATION = new TLfnTileStoreOperation("getResourceMetadata");
  public static final TLfnTileStoreOperation PUT_TILE_STORE_METADATA_OPERATION = new TLfnTileStoreOperation("putTileStoreMetadata");
  public static final TLfnTileStoreOperation PUT_RESOURCE_METADATA_OPERATION = new TLfnTileStoreOperation("putResourceMetadata");
  public static final TLfnTileStoreOperation GET_RASTER_COVERAGE_METADATA_OPERATION = new TLfnTileStoreOperation("getRasterCoverageMetadata");
  public static final TLfnTileStoreOperation GET_RASTER_ASSET_METADATA_OPERATION = new TLfnTileStoreOperation("getRasterAssetMetadata");
  public static final TLfnTileStoreOperation GET_THEME_METADATA_OPERATION = new TLfnTileStoreOperation("getThemeMetadata");
  public static final TLfnTileStoreOperation PUT_RASTER_COVERAGE_METADATA_OPERATION = new TLfnTileStoreOperation("putRasterCoverageMetadata");
  public static final TLfnTileStoreOperation PUT_RASTER_ASSET_METADATA_OPERATION = new TLfnTileStoreOperation("putRasterAssetMetadata");
  public static final TLfnTileStoreOperation PUT_THEME_METADATA_OPERATION = new TLfnTileStoreOperation("putThemeMetadata");
  public static final TLfnTileStoreOperation GET_COVERAGE_OPERATION = new TLfnTileStoreOperation("getCoverage");
  public static final TLfnTileStoreOperation GET_TILE_OPERATION = new TLfnTileStoreOperation("getTile");
  public static final TLfnTileStoreOperation PUT_TILE_OPERATION = new TLfnTileStoreOperation("putTile");
  public static final TLfnTileStoreOperation DELETE_TILE_OPERATION = new TLfnTileStoreOperation("deleteTile");
  public static final TLfnTileStoreOperation EXPORT_COVERAGE_OPERATION = new TLfnTileStoreOperation("exportTo");
  public static final TLfnTileStoreOperation IMPORT_COVERAGE_OPERATION = new TLfnTileStoreOperation("importFrom");
  public static final TLfnTileStoreOperation GET_TRANSACTION_STATUS_OPERATION = new TLfnTileStoreOperation("getTransactionStatus");
  public static final TLfnTileStoreOperation GET_USER_DATA_OPERATION = new TLfnTileStoreOperation("getUserData");
  public static final TLfnTileStoreOperation PUT_USER_DATA_OPERATION = new TLfnTileStoreOperation("putUserData");
  public static final TLfnTileStoreOperation DELETE_USER_DATA_OPERATION = new TLfnTileStoreOperation("deleteUserData");
  public static final TLfnTileStoreOperation PUT_ASSET_SOURCE_OPERATION = new TLfnTileStoreOperation("putAssetSource");
  public static final TLfnTileStoreOperation GET_ASSET_SOURCE_OPERATION = new TLfnTileStoreOperation("getAssetSource");
  public static final TLfnTileStoreOperation DELETE_ASSET_SOURCE_OPERATION = new TLfnTileStoreOperation("deleteAssetSource");
  public static final TLfnTileStoreOperation IMPORT_RESOURCE_OPERATION = new TLfnTileStoreOperation("importResource");
  public static final TLfnTileStoreOperation EXPORT_RESOURCE_OPERATION = new TLfnTileStoreOperation("exportResource");

  private final String name;

  /**
   * Create a new Tile Store operation with the given name.
   * @param name the name of this operation.
   */
  public TLfnTileStoreOperation(String name) {
    this.name = name;
  }

  /**
   * @return the name of this operation.
   */
  public String getName() {
    return name;
  }

  /**
   * Indicates whether the user data API is fully supported by a Tile Store, for a given capabilities object.
   * The operation names are compared case-insensitively.
   * @param tileStoreCapabilities the capabilities object, indicating what operations a specific Tile Store supports.
   * @return {@code true} if the three operations that form the user data API ({@link #GET_USER_DATA_OPERATION},
   * {@link #PUT_USER_DATA_OPERATION} and {@link #DELETE_USER_DATA_OPERATION}) are listed in the capabilities,
   * {@code false} otherwise.
   */
  public static boolean isUserDataSupported(TLfnTileStoreCapabilities tileStoreCapabilities) {
    // Counts matches, not distinct names, so a listed operation that appears twice counts twice:
    // two "getUserData" and one "putUserData" add up to 3 and return true.
    int userDataOperationsCount = 0;
    for (TLfnTileStoreOperation operation : tileStoreCapabilities.getOperations()) {
      if (GET_USER_DATA_OPERATION.getName().equalsIgnoreCase(operation.getName())) {
        userDataOperationsCount++;
      }
      if (PUT_USER_DATA_OPERATION.getName().equalsIgnoreCase(operation.getName())) {
        userDataOperationsCount++;
      }
      if (DELETE_USER_DATA_OPERATION.getName().equalsIgnoreCase(operation.getName())) {
        userDataOperationsCount++;
      }
    }

    return userDataOperationsCount == 3;
  }

}
