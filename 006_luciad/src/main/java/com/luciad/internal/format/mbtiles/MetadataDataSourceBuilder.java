/*
 * Turns a raw MBTiles metadata map into a data source. It decides whether tiles are images or
 * vector tiles, and converts the BOUNDS entry from geodetic coordinates into the tile reference.
 * Both results go to DataSourceFactory together with the name and description, so a supplier must
 * be registered first. A known FORMAT value decides the tile type directly. Otherwise, file
 * sources fail, while other sources inspect the vector layers in the JSON entry.
 */
package com.luciad.internal.format.mbtiles;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.mbtiles.SourceType;
import com.luciad.format.mbtiles.TLcdMBTilesDataSource;
import com.luciad.format.mbtiles.TileDataType;
import com.luciad.internal.format.mbtiles.tilejson.TileJson;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.bounds.EditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.BoundsTransformation;
import com.luciad.util.TransformationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This class instantiates a {@link TLcdMBTilesDataSource} from the metadata of an MBTiles source.
 */
class MetadataDataSourceBuilder {

  private static final ILcdGeoReference GEODETIC_REFERENCE = new TLcdGeodeticReference();
  /**
   * Matching uses List.contains, so it is case-sensitive: "PNG" is not recognised.
   */
  private static final List<String> RASTER_FORMATS = List.of("png", "jpeg", "jpg");
  private static final List<String> VECTOR_FORMATS = List.of("pbf");

  /**
   * These keys are looked up with plain Map.get, whereas MBTilesMetadata compares keys ignoring
   * case.
   */
  static final String KEY_NAME = "NAME";
  static final String KEY_DESCRIPTION = "DESCRIPTION";
  static final String KEY_BOUNDS = "BOUNDS";
  static final String KEY_FORMAT = "FORMAT";
  static final String KEY_MAXZOOM = "MAXZOOM";
  static final String KEY_JSON = "JSON";

  TLcdMBTilesDataSource createDataSource(Map<String, String> aMetadata, String aSource,
                                         SourceType aSourceType) throws IOException {
    TileDataType tileDataType = detectTilesFormat(aMetadata, aSourceType, aMetadata.get(KEY_FORMAT));

    // Parse bounds
    ILcdBounds bounds = parseBounds(aMetadata.get(KEY_BOUNDS));

    return DataSourceFactory.get(aSource, aMetadata.get(KEY_NAME), aMetadata.get(KEY_DESCRIPTION),
                                 tileDataType,
                                 bounds, aSourceType);
  }

  /**
   * Detect whether the given data is image tiles or vector tiles, as a {@link TileDataType}.
   *
   * @param aFormat          the file format to detect
   * @param aMBTilesDataType the type of the source
   */
  private static TileDataType detectTilesFormat(Map<String, String> aMetadata, SourceType aMBTilesDataType,
                                                String aFormat) throws IOException {
    TileDataType tileDataType = null;

    // Check if tiles content is an image
    if (aFormat != null && RASTER_FORMATS.contains(aFormat)) {
      tileDataType = TileDataType.IMAGE_TILES;
    }

    // Check if tiles content is pbf (vector)
    if (aFormat != null && VECTOR_FORMATS.contains(aFormat)) {
      tileDataType = TileDataType.VECTOR_TILES;
    }

    // Examples: format "webp" on a FILE source throws IOException. A non-file source with no JSON
    // entry becomes IMAGE_TILES. JSON with a non-empty vector layer list becomes VECTOR_TILES.
    if (tileDataType == null) {
      // For sources other than files, fall back on the vector layers in the JSON metadata
      if (aMBTilesDataType == SourceType.FILE) {
        throw new IOException("Unrecognized tiles format: " + aFormat);
      } else {
        ObjectMapper objectMapper = new ObjectMapper();
        String json = aMetadata.get(KEY_JSON);
        if (json == null) {
          tileDataType = TileDataType.IMAGE_TILES;
        } else {
          try {
            TileJson tileJson = objectMapper.readValue(json, TileJson.class);
            tileDataType = tileJson.getVectorLayers()
                                   .isEmpty() ? TileDataType.IMAGE_TILES : TileDataType.VECTOR_TILES;
          } catch (JacksonException aE) {
            // The thrown message carries the raw JSON text.
            throw new IOException("Could not parse vector layers: " + json);
          }
        }
      }
    }
    return tileDataType;
  }

  private ILcdBounds parseBounds(String aBounds) {
    if (aBounds != null) {
      // Example: "-10,40,5,52" gives geodetic bounds (-10, 40) with width 15 and height 12, which
      // are then transformed into TILE_REFERENCE. Values in brackets would throw
      // NumberFormatException, because no brackets are stripped here.
      String[] minxminymaxxmaxy = aBounds.split(",");
      double minx = Double.parseDouble(minxminymaxxmaxy[0]);
      double miny = Double.parseDouble(minxminymaxxmaxy[1]);
      double maxx = Double.parseDouble(minxminymaxxmaxy[2]);
      double maxy = Double.parseDouble(minxminymaxxmaxy[3]);
      TLcdXYBounds geoBounds = new TLcdXYBounds(minx, miny, maxx - minx, maxy - miny);
      EditableBounds modelBounds = new EditableBounds();
      try {
        new BoundsTransformation(GEODETIC_REFERENCE, MBTilesConstants.TILE_REFERENCE).transformBounds(geoBounds, modelBounds);
      } catch (TransformationException e) {
        // A failed transformation yields null bounds rather than an error, the same result as a
        // missing BOUNDS entry.
        modelBounds = null;
      }
      return modelBounds;
    } else {
      return null;
    }
  }

}
