/*
 * Builds the tile ids, names and bounds of a VPF tile reference. The constructor reads the fcs
 * join keys, takes ids and names from the tileref feature class, loads the edge and face tables,
 * and then runs a face count over the whole world. During that count, a callback fills one bounds
 * per tile feature from the first ring of its face. getTiles later turns these parallel arrays
 * into TLcdVPFTile objects under a coverage directory. It picks the file name case from the first
 * tile that the stream factory can find.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.BinaryIntOperation;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.TileValueReader;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.FeatureClassIndex;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYFloatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * This class is able to construct an array of TLcdVPFTiles.
 * The tiles are constructed from the two primary tables: the tileref feature class and the fcs attribute join file (select where tile_ref.fac).
 * Given these tables, a set of tiles is constructed: with name and file path, a cached bounds and a feature id.
 */
class TileReferenceTable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TileReferenceTable.class.getName());
  
  // Column names which are used often
  private static final String ID_COLUMN = "id"; //NON-NLS
  private static final String TILE_NAME_COLUMN = "tile_name"; //NON-NLS

  private String source;
  private VpfInputStreamFactory streamFactory;
  /**
   * tileIds, tileNames and tileBounds are parallel arrays with one entry per tileref feature. Slot
   * i describes the feature with id i + 1.
   */
  private int[] tileIds;
  private String[] tileNames;
  /**
   * A slot stays null for any tile feature that the face count never reports with an id in range,
   * and getTiles passes that null on to the tile.
   */
  private ILcdBounds[] tileBounds;
  private ILcdModelReference modelReference;

  /**
   * Constructs a new table for the given path and input stream factory.
   * The source is like "vmap2/global_data", "vmaplev0/data", "vmaplev1/data" or "vmaps/data"
   */
  public TileReferenceTable(String aSource, ILcdModelReference aModelReference, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    this.source = aSource;
    this.streamFactory = aInputStreamFactory;
    this.modelReference = aModelReference;

    // Step 1: load the FCS file
    FeatureClassIndex fcs_table = new FeatureClassIndex(streamFactory.getPath(source, "fcs"), streamFactory); //NON-NLS

    // Step 2: open the tileref feature class, the list of tiles
    TLcdVPFFeatureClass tileref_class = new TLcdVPFFeatureClass(streamFactory.getPath(source, "tileref.aft"), streamFactory, "tileref", "tileref1", null, 2, 9); //NON-NLS

    // Step 3: construct the list of tiles and store it in the internal arrays
    tileIds = new int[tileref_class.getVPFFeatureCount()];
    tileNames = new String[tileref_class.getVPFFeatureCount()];
    int col_id = tileref_class.getAttributeIndexByCode(ID_COLUMN);
    int col_tile_name = tileref_class.getAttributeIndexByCode(TILE_NAME_COLUMN);
    // Feature ids are 1-based, so slot i reads the raw attributes of feature i + 1.
    for (int i = 0; i < tileref_class.getVPFFeatureCount(); i++) {
      tileIds[i] = ((Integer) tileref_class.getRawAttributeValue(i + 1, col_id)).intValue();
      tileNames[i] = (String) tileref_class.getRawAttributeValue(i + 1, col_tile_name);
      // Names are normalised to forward slashes, lower case and no surrounding blanks, so "E\R10 "
      // becomes "e/r10". getTiles re-cases them to match the files.
      tileNames[i] = tileNames[i].replace('\\', '/').toLowerCase().trim();
    }

    // Step 4: read the edges
    EdgeTable edge_table = null;
    String edg_source = streamFactory.getPath(source, "edg"); //NON-NLS
    // A missing edg path or a failing constructor leaves edge_table null. The error is logged and
    // the IOException below follows, because the face table needs the edges.
    if (edg_source != null) {
      try {
        edge_table = new EdgeTable(edg_source, streamFactory, null, fcs_table.getTableOneKeys(), null);
      } catch (Exception e) {
        sLogger.error("Could not load EDG table: " + edg_source);
        sLogger.error(e.getMessage(), e);
      }
    }
    if (edge_table == null) {
      throw new IOException("EDG table for tile reference could not be loaded: " + edg_source);
    }

    // Step 5: read the faces (but we just need the outer ring)
    FaceTable face_table = null;
    String fac_source = streamFactory.getPath(source, "fac"); //NON-NLS
    if (fac_source != null) {
      try {
        // The join maps a tile id and primitive id to a tileref feature id, using the primitive
        // key column that fcs table two gives for the tileref class. The provider returns this one
        // instance whatever feature class it is asked for.
        final BinaryIntOperation feature_join = new TileFeatureJoin(tileref_class, (String) fcs_table.getTableTwoKeys().get(tileref_class.getName()));
        FeatureJoinProvider feature_join_provider = new FeatureJoinProvider() {
          @Override
          public BinaryIntOperation create(TLcdVPFFeatureClass aFeatureClass) {
            return feature_join;
          }
        };
        face_table = new FaceTable(fac_source, streamFactory, null, edge_table, fcs_table.getTableOneKeys(), feature_join_provider);
      } catch (Exception e) {
        sLogger.error("Could not load FAC table: " + fac_source);
        sLogger.error(e.getMessage(), e);
      }
    }
    // As with the edges, a missing path or a failed load becomes an IOException, so a constructed
    // table always has its bounds pass run.
    if (face_table == null) {
      throw new IOException("FAC table for tile reference could not be loaded: " + fac_source);
    }

    // Step 6: apply the face table on the tile reference table to have the surface of the tiles
    tileBounds = new ILcdBounds[tileref_class.getVPFFeatureCount()];
    // The callback writes into the same array that the field now holds, so the field is filled as
    // a side effect of countPrimitives.
    TileValueReader function = new TileBoundsCallback(tileBounds, face_table);
    // The query bounds span all longitudes and latitudes so that every tile face is reached. The
    // returned count is not used.
    face_table.countPrimitives(new TLcdLonLatBounds(-180.0, -90.0, 360, 180), tileref_class, function, 0.0, 0.0, true);
  }

  /**
   * Only readIndexedValue does work; every method returns null, and the result lives in the shared
   * array.
   */
  private class TileBoundsCallback implements TileValueReader {

    private ILcdBounds[] tileBounds;
    private FaceTable faceTable;

    public TileBoundsCallback(ILcdBounds[] aTileBounds, FaceTable aFaceTable) {
      this.tileBounds = aTileBounds;
      this.faceTable = aFaceTable;
    }

    @Override
    public Object readRecord(int aFeatureId, TLcdVPFTile aTile, EdgeTable aTable, int aPrimId) {
      return null;
    }

    @Override
    public Object readValue(int aFeatureId, TLcdVPFTile aTile, VpfCoordinateTable aTable, int aPrimId) {
      return null;
    }

    @Override
    public Object readIndexedValue(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId) {
      // Ids outside 1..tileBounds.length are skipped, which keeps aFeatureId - 1 a valid index.
      if (aFeatureId < 1 || aFeatureId > tileBounds.length) {
        return null;
      }
      if (faceTable.isIndexed()) {
        // Only the coordinates of the face's first ring are scanned, and they are read as floats
        // when the face table is indexed.
        float[] ring_coords = faceTable.getFaceFloatCoordinates(aPrimId, faceTable.getFaceRingIndices(aPrimId)[0], null)[0];
        float min_x = Float.POSITIVE_INFINITY;
        float min_y = Float.POSITIVE_INFINITY;
        float max_x = Float.NEGATIVE_INFINITY;
        float max_y = Float.NEGATIVE_INFINITY;
        // The step is the table dimension, so with dimension 3 and data x0,y0,z0,x1,... i takes 0,
        // 3, 6. Slots i and i + 1 are x and y, and z is skipped.
        for (int i = 0; i < ring_coords.length; i += faceTable.getDimension()) {
          min_x = Math.min(min_x, ring_coords[i]);
          min_y = Math.min(min_y, ring_coords[i + 1]);
          max_x = Math.max(max_x, ring_coords[i]);
          max_y = Math.max(max_y, ring_coords[i + 1]);
        }
        // Geodetic references get lon/lat bounds and all others get xy bounds. Width and height
        // are max minus min, so x from 10 to 15 gives width 5.
        if (modelReference instanceof ILcdGeodeticReference) {
          tileBounds[aFeatureId - 1] = new TLcdLonLatFloatBounds(min_x, min_y, max_x - min_x, max_y - min_y);
        } else {
          tileBounds[aFeatureId - 1] = new TLcdXYFloatBounds(min_x, min_y, max_x - min_x, max_y - min_y);
        }
      } else {
        // Same scan as the float branch, in double precision, used when the face table is not
        // indexed.
        double[] ring_coords = faceTable.getFaceDoubleCoordinates(aPrimId, faceTable.getFaceRingIndices(aPrimId)[0])[0];
        double min_x = Double.POSITIVE_INFINITY;
        double min_y = Double.POSITIVE_INFINITY;
        double max_x = Double.NEGATIVE_INFINITY;
        double max_y = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < ring_coords.length; i += faceTable.getDimension()) {
          min_x = Math.min(min_x, ring_coords[i]);
          min_y = Math.min(min_y, ring_coords[i + 1]);
          max_x = Math.max(max_x, ring_coords[i]);
          max_y = Math.max(max_y, ring_coords[i + 1]);
        }
        if (modelReference instanceof ILcdGeodeticReference) {
          tileBounds[aFeatureId - 1] = new TLcdLonLatBounds(min_x, min_y, max_x - min_x, max_y - min_y);
        } else {
          tileBounds[aFeatureId - 1] = new TLcdXYBounds(min_x, min_y, max_x - min_x, max_y - min_y);
        }
      }
      return null;
    }

    @Override
    public Object readTableValue(int aFeatureId, TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId) {
      return null;
    }
  }

  public TLcdVPFTile[] getTiles( String aCoverageDir, Map aFeatureClass2ForeignKeyMap, FeatureJoinProvider aFeatureJoinProvider ) throws IOException {
    TLcdVPFTile[] tiles = new TLcdVPFTile[tileNames.length];
    // Stays lower case when there are no tiles or no tile file can be found.
    boolean upper_case = false;
    // We hope all tiles have same upper/lowercase
    if ( tiles.length > 0 ) {
      boolean tile_found = false;
      int tile_count = 0;
      // Tries tiles in order and moves to the next on FileNotFoundException. The first tile that
      // exists decides the case for all paths.
      while ( !tile_found  && tile_count < tileNames.length ) {
        try {
          upper_case = streamFactory.isUpperCaseFile( aCoverageDir, tileNames[tile_count] );
          tile_found = true;
        } catch ( FileNotFoundException e ) {
          tile_count++;
        }
      }
    }
    // Each tile takes its id, name and bounds from the same slot i, so the arrays must stay
    // aligned.
    for ( int i = 0; i < tiles.length; i++ ) {
      if ( upper_case ) {
        tiles[i] = new TLcdVPFTile( tileIds[i], aCoverageDir + "/" + tileNames[i].toUpperCase(), streamFactory, tileBounds[i], aFeatureClass2ForeignKeyMap, aFeatureJoinProvider );
      } else {
        tiles[i] = new TLcdVPFTile( tileIds[i], aCoverageDir + "/" + tileNames[i].toLowerCase(), streamFactory, tileBounds[i], aFeatureClass2ForeignKeyMap, aFeatureJoinProvider );
      }
    }
    return tiles;
  }
}
