package com.luciad.internal.fusion.core;

public class TLinConstants {

  public static final String FUSION_TILESTORE_DISPLAY_NAME = "LuciadFusion Tile Store";

  /**
   * Service name for Luciad Tile Service.
   */
  public static final String LTS_SERVICE_NAME = "LTS";
  /**
   * Service name for Luciad File Service.
   */
  public static final String LFS_SERVICE_NAME = "LFS";

  /**
   * Namespace base URI for Luciad Tile Service and LuciadFusion Tile Store XML metadata documents.
   */
  public static final String LTS_NAMESPACE_PREFIX = "http://www.luciad.com/lts/";  // String ending with '/'
  /**
   * Namespace base URI for Luciad File Service XML metadata documents.
   */
  public static final String LFS_NAMESPACE_PREFIX = "http://www.luciad.com/lfs/";  // String ending with '/'

  /** Tile store version 1.0.0. */
  public static final String LTS_VERSION_1_0_0 = "1.0.0";
  /** Tile store version 1.0.1. */
  public static final String LTS_VERSION_1_0_1 = "1.0.1";
  /** Tile store version 1.0.2. */
  public static final String LTS_VERSION_1_0_2 = "1.0.2";
  /** Tile store version 1.0.3. */
  public static final String LTS_VERSION_1_0_3 = "1.0.3";
  /** Tile store version 1.0.4. */
  public static final String LTS_VERSION_1_0_4 = "1.0.4";
  /** Tile store version 1.0.5. */
  public static final String LTS_VERSION_1_0_5 = "1.0.5";
  /** Tile store version 1.0.6. */
  public static final String LTS_VERSION_1_0_6 = "1.0.6";
  /** Tile store version 1.0.7. */
  public static final String LTS_VERSION_1_0_7 = "1.0.7";
  /** Tile store version 1.0.8. */
  public static final String LTS_VERSION_1_0_8 = "1.0.8";
  /** Tile store version 1.0.9. */
  public static final String LTS_VERSION_1_0_9 = "1.0.9";
  /** Tile store version 1.1.0. */
  public static final String LTS_VERSION_1_1_0 = "1.1.0";
  /** Tile store version 1.1.1. */
  public static final String LTS_VERSION_1_1_1 = "1.1.1";
  /** All known versions for LuciadTileService. */
  public static final String[] LTS_VERSIONS = {LTS_VERSION_1_0_0, LTS_VERSION_1_0_1, LTS_VERSION_1_0_2,
      LTS_VERSION_1_0_3, LTS_VERSION_1_0_4, LTS_VERSION_1_0_5, LTS_VERSION_1_0_6, LTS_VERSION_1_0_7, LTS_VERSION_1_0_8,
      LTS_VERSION_1_0_9, LTS_VERSION_1_1_0, LTS_VERSION_1_1_1};
  /** The latest version for LuciadTileService. */
  public static final String CURRENT_LTS_VERSION = LTS_VERSION_1_1_1;
  /** Current namespace for Luciad Tile Service and LuciadFusion Tile Store XML metadata documents. */
  public static final String CURRENT_LTS_NAMESPACE = LTS_NAMESPACE_PREFIX + CURRENT_LTS_VERSION;

  /** File service version 1.0.0. */
  public static final String LFS_VERSION_1_0_0 = "1.0.0";
  /** File service version 1.0.1. */
  public static final String LFS_VERSION_1_0_1 = "1.0.1";
  /** File service version 1.0.2. */
  public static final String LFS_VERSION_1_0_2 = "1.0.2";
  /** File service version 1.0.3. */
  public static final String LFS_VERSION_1_0_3 = "1.0.3";
  /** File service version 1.0.4. */
  public static final String LFS_VERSION_1_0_4 = "1.0.4";
  /** File service version 1.0.5. */
  public static final String LFS_VERSION_1_0_5 = "1.0.5";
  /** File service version 1.1.0. */
  public static final String LFS_VERSION_1_1_0 = "1.1.0";
  /** File service version 1.1.1. */
  public static final String LFS_VERSION_1_1_1 = "1.1.1";
  /** All known versions for LuciadFileService. */
  public static final String[] LFS_VERSIONS = {LFS_VERSION_1_0_0, LFS_VERSION_1_0_1, LFS_VERSION_1_0_2,
      LFS_VERSION_1_0_3, LFS_VERSION_1_0_4, LFS_VERSION_1_0_5, LFS_VERSION_1_1_0, LFS_VERSION_1_1_1};
  /** The latest version for LuciadFileService. */
  public static final String CURRENT_LFS_VERSION = LFS_VERSION_1_1_1;
  /** Current namespace for Luciad File Service XML metadata documents. */
  public static final String CURRENT_LFS_NAMESPACE = LFS_NAMESPACE_PREFIX + CURRENT_LFS_VERSION;

  // LTS export format.

  /** Magic number in the export header to check that it's really a Luciad Tile Store export manifest file. */
  public static final int EXPORT_MAGIC_NUMBER = 1474718354;
  /** Export version 0. */
  public static final int EXPORT_VERSION_0 = 0;
  /** Export version 1. */
  public static final int EXPORT_VERSION_1 = 1;
  /** Export version 2. */
  public static final int EXPORT_VERSION_2 = 2;

  /** Current export version major number. */
  public static final int CURRENT_EXPORT_VERSION_MAJOR = 2;
  /** Current export version minor number. */
  public static final int CURRENT_EXPORT_VERSION_MINOR = 0;

  /** Bit flag set in export header flags field when it's a per-tile export instead of a coverage export. */
  public static final int PER_TILE_FLAG = 0x00000001;
  /** Bit flag set in the export header flags field when the contents are encrypted. */
  public static final int TILES_REQUIRE_ENCRYPTION_FLAG = 0x00000002;
  /** Bit flag set in the export header flags field when the coverages contain per-tile message digests. */
  public static final int HAS_TILE_MESSAGE_DIGESTS_FLAG = 0x00000004;

  // tile store directory structure

  /** Default name for the tile store metadata XML document. */
  public static final String TILE_STORE_METADATA_FILE_NAME = "tile-store.xml";

  /** Name for the directory in the tile store that holds themes and other styling information. */
  public static final String THEMES_DIRECTORY_NAME = "Themes";

  /** Name for the directory in the tile store that holds asset sources. */
  public static final String ASSETS_DIRECTORY_NAME = "Assets";

  /** Name for the directory in the tile store that holds coverages. */
  public static final String COVERAGES_DIRECTORY_NAME = "Coverages";

  /** Name for the directory in the tile store intended to temporarily hold deleted tile store content. */
  public static final String TRASH_DIRECTORY_NAME = ".Trash";

  // query parameter names

  /**
   * Base URL parameter name "ABSTRACT".
   */
  public static final String ABSTRACT = "ABSTRACT";

  /**
   * Base URL parameter name for the tile asset source id.
   */
  public static final String ASSET_ID = "ASSET_ID";

  /**
   * Base URL parameter name to specify the column number of a matrix.
   */
  public static final String COLUMN = "COLUMN";

  /**
   * Base URL parameter name to specify number of columns in a matrix.
   */
  public static final String COLUMNS = "COLUMNS";

  /**
   * Base URL parameter name to indicate a tile coverage id.
   */
  public static final String COVERAGE_ID = "COVERAGE_ID";

  /**
   * Base URL parameter name to indicate a tile store URI, version 1.0.0 spelling.
   */
  public static final String TILE_STORE_URI_1_0_0 = "TILESTORE_URI";

  /** Base URL parameter name to indicate a tile store URI. */
  public static final String TILE_STORE_URI = "TILE_STORE_URI";

  /**
   * Base URL Parameter name to indicate a coverage type.
   */
  public static final String COVERAGE_TYPE = "COVERAGE_TYPE";

  /**
   * Base URL parameter name to indicate the desired map coordinate reference system to request.
   */
  public static final String CRS = "CRS";
  /** Base URL parameter name "DATA". */
  public static final String DATA = "DATA";
  /**
   * Base URL parameter name to indicate the voxel depth of the desired bounding box/volume.
   */
  public static final String DEPTH = "DEPTH";

  /**
   * Base URL parameter name to indicate error handling mode.
   */
  public static final String EXCEPTIONS = "EXCEPTIONS";
  /**
   * Content filter
   */
  public static final String FILTER = "FILTER";

  /**
   * Base URL parameter name to indicate a format.
   */
  public static final String FORMAT = "FORMAT";

  /**
   * Base URL parameter name to indicate the pixel height of the desired image.
   */
  public static final String HEIGHT = "HEIGHT";

  /**
   * Tile store coverage interpolation method.
   */
  public static final String INTERPOLATION = "INTERPOLATION";

  /**
   * Key/keyword string used to identify a resource or service description entry.
   */
  public static final String KEYWORD = "KEYWORD";
  /**
   * Base URL parameter name to specify the level of a volume slice.
   */
  public static final String LEVEL = "LEVEL";
  /**
   * Base URL parameter name to specify a resource ID.
   */
  public static final String ID = "ID";
  /**
   * Base URL parameter name to specify a coverage namespace.
   */
  public static final String NAMESPACE = "NAMESPACE";
  /**
   * Used in GetTile.
   */
  public static final String RASTER_LEVELS = "RASTER_LEVELS";
  /**
   * Used in PutTile
   */
  public static final String RASTER = "RASTER";

  /** Used in Get/PutAssetSource */
  public static final String RELATIVE_PATH = "RELATIVE_PATH";
  /** Used in Get/PutAssetSource */
  public static final String ASSET_PART_INDEX = "ASSET_PART_INDEX";

  /**
   * Base URL parameter name to indicate operation name for a given request.
   */
  public static final String REQUEST = "REQUEST";
  /**
   * Base URL parameter name to indicate the row number of a matrix.
   */
  public static final String ROW = "ROW";
  /**
   * Base URL parameter name to indicate number of rows in a matrix.
   */
  public static final String ROWS = "ROWS";
  /**
   * Base URL parameter name to indicate a section.
   */
  public static final String SECTION = "SECTION";
  /**
   * Base URL parameter name to indicate service name for a given request.
   */
  public static final String SERVICE = "SERVICE";
  /**
   * Base URL parameter name to indicate the time code of the desired block or slice.
   */
  public static final String TIME = "TIME";
  /**
   * Base URL parameter name to indicate the title
   */
  public static final String TITLE = "TITLE";
  /**
   * Base URL parameter name to indicate a tile store coverage update sequence number.
   */
  public static final String UPDATE_SEQUENCE = "UPDATE_SEQUENCE";
  /**
   * Base URL parameter name to indicate service version for a given request.
   */
  public static final String VERSION = "VERSION";
  /**
   * Base URL parameter name to indicate the pixel width of the desired image.
   */
  public static final String WIDTH = "WIDTH";

  /** Request parameter to specify the incoming transaction management ID. */
  public static final String TRANSACTION_MANAGEMENT_ID = "TRANSACTION_MANAGEMENT_ID";

  /** Response parameter to specify the highest committed transaction ID at the moment of the query. */
  public static final String HIGHEST_COMMITTED_TRANSACTION_ID = "HIGHEST_COMMITTED_TRANSACTION_ID";

  /** Request parameter to specify the desired user data key. */
  public static final String USER_DATA_KEY = "USER_DATA_KEY";

  /** Parameter to request or match modification time. */
  public static final String MODIFICATION_TIME = "MODIFICATION_TIME";

  // operation names

  /** CreateEngine operation name. */
  public static final String CREATE_ENGINE = "CreateEngine";

  /** StartEngine operation name. */
  public static final String START_ENGINE = "StartEngine";

  /** StopEngine operation name. */
  public static final String STOP_ENGINE = "StopEngine";

  /** RemoveEngine operation name. */
  public static final String REMOVE_ENGINE = "RemoveEngine";

  /** GetEngines operation name. */
  public static final String GET_ENGINES = "GetEngines";

  /** GetNonFatalFailures operation name. */
  public static final String GET_NON_FATAL_FAILURES = "GetNonFatalFailures";

  /** GetResourceMetadata operation name */
  public static final String GET_RESOURCE_METADATA = "GetResourceMetadata";

  /** PutResourceMetadata operation name */
  public static final String PUT_RESOURCE_METADATA = "PutResourceMetadata";

  /** PutTileStoreMetadata operation name */
  public static final String PUT_TILE_STORE_METADATA = "PutTileStoreMetadata";

  /** DeleteResource operation name. */
  public static final String DELETE_RESOURCE = "DeleteResource";

  /** GetCapabilities operation name. */
  public static final String GET_CAPABILITIES = "GetCapabilities";

  /** Query operation name. */
  public static final String QUERY = "Query";

  /** GetTile operation name. */
  public static final String GET_TILE = "GetTile";

  /** PutTile operation name */
  public static final String PUT_TILE = "PutTile";

  /** DeleteTile operation name */
  public static final String DELETE_TILE = "DeleteTile";

  /** ImportCoverage operation name. */
  public static final String IMPORT_COVERAGE = "ImportCoverage";

  /** GetTransactionStatus operation name */
  public static final String GET_TRANSACTION_STATUS = "GetTransactionStatus";

  /** GetSchema operation name */
  public static final String GET_SCHEMA = "GetSchema";

  /** GetStatistics operation name */
  public static final String GET_STATISTICS = "GetStatistics";

  /** GetSize operation name */
  public static final String GET_SIZE = "GetSize";

  /** ExportCoverage operation name. */
  public static final String EXPORT_COVERAGE = "ExportCoverage";

  /** GetUserData operation name. */
  public static final String GET_USER_DATA = "GetUserData";

  /** PutUserData operation name. */
  public static final String PUT_USER_DATA = "PutUserData";

  /** DeleteUserData operation name. */
  public static final String DELETE_USER_DATA = "DeleteUserData";

  /** GetAssetSource operation name. */
  public static final String GET_ASSET_SOURCE = "GetAssetSource";

  /** PutAssetSource operation name. */
  public static final String PUT_ASSET_SOURCE = "PutAssetSource";

  /** DeleteAssetSource operation name. */
  public static final String DELETE_ASSET_SOURCE = "DeleteAssetSource";

  /** ImportResource operation name. */
  public static final String IMPORT_RESOURCE = "ImportResource";

  /** ExportResource operation name. */
  public static final String EXPORT_RESOURCE = "ExportResource";
}
