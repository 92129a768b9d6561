package com.luciad.internal.format.mbtiles;

import java.util.Map;

/**
 * This class instantiates a {@link MBTilesMetadata} from the metadata fetched from the MBTiles source
 */
class MetadataFactory {

  /**
   * Keys in the map are matched case-insensitively by MBTilesMetadata.
   */
  MBTilesMetadata createMetadata(Map<String, String> aMetaMap, String aSourceName) {
    return new MBTilesMetadata(aSourceName, aMetaMap);
  }
}
