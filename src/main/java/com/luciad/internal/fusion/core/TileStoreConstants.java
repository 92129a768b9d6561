/*
 * Holds the fixed values shared by the tile store and the fusion store: name prefixes, XML
 * namespaces, format version lists, file and directory names, parameter keys and operation names.
 * Each current namespace is built by appending the current version constant to its base namespace.
 * The version arrays and KEYS repeat the single constants declared above them. Adding a version or
 * a key therefore means adding it to the matching array too, and for a version, moving the current
 * version constant to it.
 */
package com.luciad.internal.fusion.core;

public class TileStoreConstants {
  public static final String PRODUCT_NAME = "LuciadFusion Tile Store";

  /**
   * Three-letter prefixes that tell the tile store (LTS) apart from the fusion store (LFS); the
   * namespace and version constants below follow the same split.
   */
  public static final String TILE_STORE_PREFIX = "LTS";
  public static final String FUSION_STORE_PREFIX = "LFS";

  /**
   * Base namespaces end with a slash, so appending a version string yields a versioned namespace.
   */
  public static final String LTS_NAMESPACE = "http://www.luciad.com/lts/";
  public static final String LFS_NAMESPACE = "http://www.luciad.com/lfs/";

  /**
   * One constant per released LTS version, so code can refer to a specific version string by name.
   */
  public static final String LTS_VERSION_1_0_0 = "1.0.0";
  public static final String LTS_VERSION_1_0_1 = "1.0.1";
  public static final String LTS_VERSION_1_0_2 = "1.0.2";
  public static final String LTS_VERSION_1_0_3 = "1.0.3";
  public static final String LTS_VERSION_1_0_4 = "1.0.4";
  public static final String LTS_VERSION_1_0_5 = "1.0.5";
  public static final String LTS_VERSION_1_0_6 = "1.0.6";
  public static final String LTS_VERSION_1_0_7 = "1.0.7";
  public static final String LTS_VERSION_1_0_8 = "1.0.8";
  public static final String LTS_VERSION_1_0_9 = "1.0.9";
  public static final String LTS_VERSION_1_1_0 = "1.1.0";
  public static final String LTS_VERSION_1_1_1 = "1.1.1";

  /**
   * Ordered oldest to newest; the last element equals LTS_CURRENT_VERSION, which a new version
   * must replace.
   */
  public static final String[] LTS_VERSIONS = new String[]{
    LTS_VERSION_1_0_0,
    LTS_VERSION_1_0_1,
    LTS_VERSION_1_0_2,
    LTS_VERSION_1_0_3,
    LTS_VERSION_1_0_4,
    LTS_VERSION_1_0_5,
    LTS_VERSION_1_0_6,
    LTS_VERSION_1_0_7,
    LTS_VERSION_1_0_8,
    LTS_VERSION_1_0_9,
    LTS_VERSION_1_1_0,
    LTS_VERSION_1_1_1
  };

  /**
   * LTS_CURRENT_NAMESPACE is the LTS base namespace followed by 1.1.1.
   */
  public static final String LTS_CURRENT_VERSION = LTS_VERSION_1_1_1;
  public static final String LTS_CURRENT_NAMESPACE = LTS_NAMESPACE + LTS_CURRENT_VERSION;

  /**
   * The fusion store has its own version sequence, which shares string values with LTS but has no
   * 1.0.6 to 1.0.9.
   */
  public static final String LFS_VERSION_1_0_0 = "1.0.0";
  public static final String LFS_VERSION_1_0_1 = "1.0.1";
  public static final String LFS_VERSION_1_0_2 = "1.0.2";
  public static final String LFS_VERSION_1_0_3 = "1.0.3";
  public static final String LFS_VERSION_1_0_4 = "1.0.4";
  public static final String LFS_VERSION_1_0_5 = "1.0.5";
  public static final String LFS_VERSION_1_1_0 = "1.1.0";
  public static final String LFS_VERSION_1_1_1 = "1.1.1";

  /**
   * Eight entries, oldest to newest, ending at LFS_CURRENT_VERSION.
   */
  public static final String[] LFS_VERSIONS = new String[]{
    LFS_VERSION_1_0_0,
    LFS_VERSION_1_0_1,
    LFS_VERSION_1_0_2,
    LFS_VERSION_1_0_3,
    LFS_VERSION_1_0_4,
    LFS_VERSION_1_0_5,
    LFS_VERSION_1_1_0,
    LFS_VERSION_1_1_1
  };

  /**
   * Built the same way as the LTS pair: the LFS base namespace followed by 1.1.1.
   */
  public static final String LFS_CURRENT_VERSION = LFS_VERSION_1_1_1;
  public static final String LFS_CURRENT_NAMESPACE = LFS_NAMESPACE + LFS_CURRENT_VERSION;

  public static final int FORMAT_MAGIC = 1474718354;
  /**
   * Mode values are consecutive integers from 0 to 2, and MODE_DEFAULT aliases MODE_SECOND, so the
   * two compare equal.
   */
  public static final int MODE_NONE = 0;
  public static final int MODE_FIRST = 1;
  public static final int MODE_SECOND = 2;
  public static final int MODE_DEFAULT = MODE_SECOND;
  /**
   * Flag values are powers of two, so they combine with bitwise OR and are tested with AND, e.g.
   * FLAG_FIRST | FLAG_FOURTH is 5; FLAGS_NONE is the empty set.
   */
  public static final int FLAGS_NONE = 0;
  public static final int FLAG_FIRST = 1;
  public static final int FLAG_SECOND = 2;
  public static final int FLAG_FOURTH = 4;
  /**
   * File and directory names inside a store; TRASH_DIRECTORY starts with a dot, which hides it on
   * Unix-like file systems.
   */
  public static final String DESCRIPTOR_FILE_NAME = "tile-store.xml";
  public static final String THEMES_DIRECTORY = "Themes";
  public static final String ASSETS_DIRECTORY = "Assets";
  public static final String COVERAGES_DIRECTORY = "Coverages";
  public static final String TRASH_DIRECTORY = ".Trash";

  /**
   * Parameter keys, each equal to its own constant name; TILESTORE_URI and TILE_STORE_URI are two
   * distinct keys with different values.
   */
  public static final String ABSTRACT = "ABSTRACT";
  public static final String ASSET_ID = "ASSET_ID";
  public static final String COLUMN = "COLUMN";
  public static final String COLUMNS = "COLUMNS";
  public static final String COVERAGE_ID = "COVERAGE_ID";
  public static final String TILESTORE_URI = "TILESTORE_URI";
  public static final String TILE_STORE_URI = "TILE_STORE_URI";
  public static final String COVERAGE_TYPE = "COVERAGE_TYPE";
  public static final String CRS = "CRS";
  public static final String DATA = "DATA";
  public static final String DEPTH = "DEPTH";
  public static final String EXCEPTIONS = "EXCEPTIONS";
  public static final String FILTER = "FILTER";
  public static final String FORMAT = "FORMAT";
  public static final String HEIGHT = "HEIGHT";
  public static final String INTERPOLATION = "INTERPOLATION";
  public static final String KEYWORD = "KEYWORD";
  public static final String LEVEL = "LEVEL";
  public static final String ID = "ID";
  public static final String NAMESPACE = "NAMESPACE";
  public static final String RASTER_LEVELS = "RASTER_LEVELS";
  public static final String RASTER = "RASTER";
  public static final String RELATIVE_PATH = "RELATIVE_PATH";
  public static final String ASSET_PART_INDEX = "ASSET_PART_INDEX";
  public static final String REQUEST = "REQUEST";
  public static final String ROW = "ROW";
  public static final String ROWS = "ROWS";
  public static final String SECTION = "SECTION";
  public static final String SERVICE = "SERVICE";
  public static final String TIME = "TIME";
  public static final String TITLE = "TITLE";
  public static final String UPDATE_SEQUENCE = "UPDATE_SEQUENCE";
  public static final String VERSION = "VERSION";
  public static final String WIDTH = "WIDTH";
  public static final String TRANSACTION_MANAGEMENT_ID = "TRANSACTION_MANAGEMENT_ID";
  public static final String HIGHEST_COMMITTED_TRANSACTION_ID = "HIGHEST_COMMITTED_TRANSACTION_ID";
  public static final String USER_DATA_KEY = "USER_DATA_KEY";
  public static final String MODIFICATION_TIME = "MODIFICATION_TIME";

  // keep this list in sync with all keys declared above
  public static final String[] KEYS = new String[]{
    ABSTRACT,
    ASSET_ID,
    COLUMN,
    COLUMNS,
    COVERAGE_ID,
    TILESTORE_URI,
    TILE_STORE_URI,
    COVERAGE_TYPE,
    CRS,
    DATA,
    DEPTH,
    EXCEPTIONS,
    FILTER,
    FORMAT,
    HEIGHT,
    INTERPOLATION,
    KEYWORD,
    LEVEL,
    ID,
    NAMESPACE,
    RASTER_LEVELS,
    RASTER,
    RELATIVE_PATH,
    ASSET_PART_INDEX,
    REQUEST,
    ROW,
    ROWS,
    SECTION,
    SERVICE,
    TIME,
    TITLE,
    UPDATE_SEQUENCE,
    VERSION,
    WIDTH,
    TRANSACTION_MANAGEMENT_ID,
    HIGHEST_COMMITTED_TRANSACTION_ID,
    USER_DATA_KEY,
    MODIFICATION_TIME
  };

  /**
   * Operation names in upper camel case, unlike the upper-case keys above; no array collects them,
   * so nothing here needs updating when one is added.
   */
  public static final String OPERATION_CREATE_ENGINE = "CreateEngine";
  public static final String OPERATION_START_ENGINE = "StartEngine";
  public static final String OPERATION_STOP_ENGINE = "StopEngine";
  public static final String OPERATION_REMOVE_ENGINE = "RemoveEngine";
  public static final String OPERATION_GET_ENGINES = "GetEngines";
  public static final String OPERATION_GET_NON_FATAL_FAILURES = "GetNonFatalFailures";
  public static final String OPERATION_GET_RESOURCE_METADATA = "GetResourceMetadata";
  public static final String OPERATION_PUT_RESOURCE_METADATA = "PutResourceMetadata";
  public static final String OPERATION_PUT_TILE_STORE_METADATA = "PutTileStoreMetadata";
  public static final String OPERATION_DELETE_RESOURCE = "DeleteResource";
  public static final String OPERATION_GET_CAPABILITIES = "GetCapabilities";
  public static final String OPERATION_QUERY = "Query";
  public static final String OPERATION_GET_TILE = "GetTile";
  public static final String OPERATION_PUT_TILE = "PutTile";
  public static final String OPERATION_DELETE_TILE = "DeleteTile";
  public static final String OPERATION_IMPORT_COVERAGE = "ImportCoverage";
  public static final String OPERATION_GET_TRANSACTION_STATUS = "GetTransactionStatus";
  public static final String OPERATION_GET_SCHEMA = "GetSchema";
  public static final String OPERATION_GET_STATISTICS = "GetStatistics";
  public static final String OPERATION_GET_SIZE = "GetSize";
  public static final String OPERATION_EXPORT_COVERAGE = "ExportCoverage";
  public static final String OPERATION_GET_USER_DATA = "GetUserData";
  public static final String OPERATION_PUT_USER_DATA = "PutUserData";
  public static final String OPERATION_DELETE_USER_DATA = "DeleteUserData";
  public static final String OPERATION_GET_ASSET_SOURCE = "GetAssetSource";
  public static final String OPERATION_PUT_ASSET_SOURCE = "PutAssetSource";
  public static final String OPERATION_DELETE_ASSET_SOURCE = "DeleteAssetSource";
  public static final String OPERATION_IMPORT_RESOURCE = "ImportResource";
  public static final String OPERATION_EXPORT_RESOURCE = "ExportResource";
}
