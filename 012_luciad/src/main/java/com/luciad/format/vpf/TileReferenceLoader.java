/*
 * Reads a library's tile reference tables and derives, for each tile, an id, a normalized relative
 * path and its bounds. The constructor loads in a fixed order. The fcs table comes first because
 * both later tables need its data. Next comes tileref.aft for ids and names, then the EDG table,
 * then the FAC table built on it. Last, a traversal of FAC with a TileBoundsCalculator fills
 * tileBounds. loadTiles then turns these parallel arrays into VpfTile objects under a path.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.logging.ILcdLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Loads the tile reference table of a library and computes the bounds of its tiles.
 */
class TileReferenceLoader {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TileReferenceLoader.class.getName());

  private String name;
  private TLcdVPFInputStreamFactory factory;

  private int[] tileIds;
  private String[] tileNames;
  private com.luciad.shape.i[] tileBounds;

  /**
   * Package-private so TileBoundsCalculator can read it through its owner.
   */
  ILcdModelReference modelReference;

  private static final String ID_FIELD = "id";
  private static final String TILE_NAME_FIELD = "tile_name";

  /**
   * Loads the tileref table for aName containing vpf tables
   *
   * @param aName table name
   * @param aReference model reference
   * @param aFactory file factory controlling the opening of aName.
   * @throws IOException if the EDG or FAC table of the tile reference cannot be loaded.
   */
  public TileReferenceLoader(String aName, ILcdModelReference aReference, final TLcdVPFInputStreamFactory aFactory) throws IOException {
    name = aName;
    factory = aFactory;
    modelReference = aReference;

    // the fcs file is needed to get to the difference columns for the edge table.
    final com.luciad.internal.format.vpf.table.g fcsTable = new com.luciad.internal.format.vpf.table.g(factory.c(name, "fcs"),
                                                        factory);

    VPFTable theRefTable = new VPFTable(factory.c(name, "tileref.aft"),
                                        factory, "tileref", "tileref1", null, 2, 9);

    // fill the fields we need
    tileIds = new int[theRefTable.getRowCount2()];
    // tileIds, tileNames and later tileBounds are parallel arrays indexed by the tileref.aft row
    // minus one.
    tileNames = new String[theRefTable.getRowCount2()];

    int id_col = theRefTable.indexOfRawColumn(ID_FIELD);
    int tn_col = theRefTable.indexOfRawColumn(TILE_NAME_FIELD);
    for (int i = 0; i < theRefTable.getRowCount2(); i++) {
      // Table rows are 1-based, hence i + 1.
      tileIds[i] = (Integer)theRefTable.getRawCellValue(i + 1, id_col);
      tileNames[i] = (String)theRefTable.getRawCellValue(i + 1, tn_col);

      // normalize the tile path to lower case with '/' separators
      tileNames[i] = tileNames[i].replace('\\', '/').toLowerCase().trim();
    }

    // the EDG table is needed to calculate the tile bounds
    com.luciad.internal.format.vpf.table.d edgTableReference = null;
    String t = factory.c(name, "edg");
    // A missing EDG path, or a failure to open the table, is logged and then reported as an
    // IOException below. The constructor therefore never finishes with a null edge table.
    if (t != null) {
      try {
        edgTableReference = new com.luciad.internal.format.vpf.table.d(t, factory, null, fcsTable.cGp(), null);
      } catch (Exception exc) {
        sLogger.error("Could not load EDG table: " + t);
        sLogger.error(exc.getMessage(), exc);
      }
    }

    if (edgTableReference == null) {
      throw new IOException("EDG table for tile reference could not be loaded: " + t);
    }

    com.luciad.internal.format.vpf.table.h facTableReference = null;
    t = factory.c(name, "fac");
    if (t != null) {
      try {
        // create a table that retrieves the id from the ref table
        TileIdIndex facTileIdIx = new TileIdIndex(theRefTable, (String) fcsTable.cGq().get(theRefTable.getName()));
        // FAC finds tile rows through a TileIdIndex on tileref.aft, keyed by the column that
        // fcsTable.cGq() gives for the tileref table's name. The provider returns that same index
        // for any table.
        SingleSourceProvider indexProvider = new SingleSourceProvider(this, facTileIdIx);

        // Takes the edge table, which is why EDG must be loaded first.
        facTableReference = new com.luciad.internal.format.vpf.table.h(t, factory, null, edgTableReference, fcsTable.cGp(), indexProvider);
      } catch (Exception exc) {
        sLogger.error("Could not load FAC table: " + t);
        sLogger.error(exc.getMessage(), exc);
      }
    }

    if (facTableReference == null) {
      // Here t holds the FAC path, not the EDG one.
      throw new IOException("FAC table for tile reference could not be loaded: " + t);
    }

    // Calculate bounds of the tiles
    tileBounds = new com.luciad.shape.i[theRefTable.getRowCount2()];
    TileBoundsCalculator bc = new TileBoundsCalculator(this, tileBounds, facTableReference);
    // The query spans -180 to 180 longitude and -90 to 90 latitude, so no face is excluded by
    // area. The calculator writes into tileBounds as rows are visited.
    facTableReference.a(new com.luciad.shape.shape2D.TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0), theRefTable, bc, 0, 0, true);
  }


  /**
   * Creates a tile for every entry of the tile reference table, below the given path.
   *
   * @param aPath current path description.
   * @return the tiles, in the order of the tile reference table
   */
  public VpfTile[] loadTiles(String aPath, Map aOptions, com.luciad.internal.format.vpf.d aproduct6Provider) throws IOException {
    VpfTile[] tiles = new VpfTile[tileNames.length];

    boolean uppercase = false;
    // try loading one tile to determine if uppercase version of path can be found.
    // if not then use lower case version.
    if (tiles.length > 0) {
      // Probes the tile names in order until factory.by answers without FileNotFoundException. Its
      // answer for that first reachable tile decides the case of every path. If no tile is
      // reachable, lower case is used.
      boolean found = false;
      int i = 0;
      while (!found && i < tileNames.length) {
        try {
          uppercase = factory.by(aPath, tileNames[i]);
          found = true;
        } catch (FileNotFoundException e) {
          i++;
        }
      }
    }

    for (int i = 0; i < tiles.length; i++) {
      if (uppercase) {
        // Tile i is built from the i-th id, name and bounds, so the three arrays must stay
        // aligned.
        tiles[i] = new VpfTile(tileIds[i], aPath + "/" + tileNames[i].toUpperCase(), factory, tileBounds[i], aOptions, aproduct6Provider);
      } else {
        tiles[i] = new VpfTile(tileIds[i], aPath + "/" + tileNames[i].toLowerCase(), factory, tileBounds[i], aOptions, aproduct6Provider);
      }
    }
    return tiles;
  }
}
