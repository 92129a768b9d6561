package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

/**
 * This class manages a hierarchy of tiles into which it dispatches shapes one at a time, and saves each tile as an ESRI shape file.
 * The number of levels is estimated from the size of the source file and the {@link ShapeSplitter#maxFileSize} property of the
 * {@link #context}, and is kept between 2 and 7.
 * <p>
 * The output tiles are named after the base output file name which is provided when constructing a new instance of this class,
 * followed by the zoom level, column and row of the tile, each separated by an underscore.
 * </p>
 * <p>
 * Level <code>n</code> holds <code>2^n</code> tiles along each dimension. A shape is dispatched inside the tile of the
 * <emph>deepest level at which the shape fits in a single tile</emph>; shapes that fit nowhere are placed in the root tile.
 * This means that:
 * </p>
 * <ul>
 * <li>smaller shapes are placed in deeper tiles</li>
 * <li>larger shapes are placed in tiles high in the hierarchy</li>
 * </ul>
 * <p>All tiles are pre-created and their files are left open during the entire process, so we avoid dealing with temporary files</p>
 */
class TiledShapeWriter {

  private String shpPath;

  private String basePath;

  private ILcdBounds sourceBounds;

  private ILcdBounds fBounds;

  private ShpTileWriter[][][] tiles;

  private double originX;

  private double originY;

  private double fWidth;

  private double fHeight;

  private TileId tileGrid;

  final ShapeSplitter context;

  TiledShapeWriter(ShapeSplitter context, String shpPath, String basePath, ILcdBounds dataBounds, TileId tileGrid) throws IOException {
    this.context = context;
    this.shpPath = shpPath;
    this.basePath = basePath;
    this.tileGrid = tileGrid;

    this.sourceBounds = dataBounds;

    // All tile math uses the grid cell enclosing the data, not the tighter data bounds.
    fBounds = tileGrid.getTileBounds(dataBounds);
    originX = fBounds.getLocation().getX();
    originY = fBounds.getLocation().getY();
    fWidth = fBounds.getWidth();
    fHeight = fBounds.getHeight();
  }

  /**
   * Reads the source data and writes the output tiles
   */
  public void build() throws IOException {
    ShapeFileReader singleShapeReader = new ShapeFileReader(shpPath, context.inputStreamFactory);
    String dbfPath = shpPath.substring(0, shpPath.lastIndexOf('.') + 1) + "dbf";
    DbfHeaderReader dbfReader = new DbfHeaderReader(new BufferedInputStream(context.inputStreamFactory.createInputStream(dbfPath)));

    // Roughly log4(1.5 * fileSize / maxFileSize) + 1, since each level has 4 times as many tiles.
    // For example, a 100 MB file with a 10 MB maximum gives ceil(log4 15) + 1 = 3.
    int levelsByCount = (int)Math.ceil(Math.log(1.5 * ((double)(new File(shpPath).length()) / context.maxFileSize)) / Math.log(4)) + 1;
    int pathologicalLevel = 7; // at most 7 levels (2^6 * 2^6 = 4096 tiles at the deepest level)
    int levels = Math.min(Math.max(levelsByCount, 2), pathologicalLevel);

    tiles = new ShpTileWriter[levels][][];

    for (int level = 0; level < levels; level++) {
      int tilesForLevel = (int)Math.pow(2, level);
      tiles[level] = new ShpTileWriter[tilesForLevel][];

      // Sub-tiles of grid cell (c, r) at relative level L start at (c * 2^L, r * 2^L) in absolute
      // tile coordinates.
      int levelCompensation = (int)Math.pow(2, level);
      int columnOffset = tileGrid.getColumn() * levelCompensation;
      int rowOffset = tileGrid.getRow() * levelCompensation;

      for (int column = 0; column < tilesForLevel; column++) {
        tiles[level][column] = new ShpTileWriter[tilesForLevel];

        for (int row = 0; row < tilesForLevel; row++) {
          TileId tileId = new TileId(tileGrid.getZoom() + level, columnOffset + column, rowOffset + row);
          String tilePath = tileName(basePath, tileId);
          // Every tile opens two files here, so 7 levels hold 5461 tiles and over 10,000 open
          // files at once.
          tiles[level][column][row] = new ShpTileWriter(shpPath, tilePath, tileId.getTileBounds(sourceBounds), singleShapeReader.getHeader(), dbfReader.getHeader());
        }
      }
    }

    while (singleShapeReader.hasMoreRecords()) {
      singleShapeReader.readRecord();
      // The shp and dbf readers advance in lockstep, keeping record i of each aligned.
      dbfReader.readRecord();

      distribute(singleShapeReader, dbfReader);
    }

    // Closing each tile writes its headers, or deletes the tile if it is still empty.
    for (int level = 0; level < tiles.length; level++) {
      int tilesForLevel = (int)Math.pow(2, level);
      for (int column = 0; column < tilesForLevel; column++) {
        for (int row = 0; row < tilesForLevel; row++) {
          tiles[level][column][row].close();
        }
      }
    }

    singleShapeReader.close();
    dbfReader.close();
  }

  public ShpTileWriter[][][] getTiles() {
    return tiles;
  }

  public void distribute(ShapeFileReader singleFileReader, DbfHeaderReader dbfReader) throws IOException {
    double minX = singleFileReader.getRecordMinX();
    double maxX = singleFileReader.getRecordMaxX();
    double minY = singleFileReader.getRecordMinY();
    double maxY = singleFileReader.getRecordMaxY();
    double shapeWidth = maxX - minX;
    double shapeHeight = maxY - minY;

    // Shapes outside the decoding bounds are dropped entirely.
    if (context.decodingBounds != null && !context.decodingBounds.interacts2D(minX, minY, shapeWidth, shapeHeight)) {
      return;
    }

    // Searches from the deepest level up, so each shape lands in the smallest tile that holds it
    // whole.
    for (int level = tiles.length - 1; level >= 0; level--) {
      int numberOfResolutions = (int)Math.pow(2, level);
      int minXResolution = (int)((minX - originX) / fWidth * (double)numberOfResolutions);
      int maxXResolution = (int)((maxX - originX) / fWidth * (double)numberOfResolutions);
      int minYResolution = (int)((minY - originY) / fHeight * (double)numberOfResolutions);
      int maxYResolution = (int)((maxY - originY) / fHeight * (double)numberOfResolutions);

      if (minXResolution == maxXResolution && minYResolution == maxYResolution) {
        // Indices are clamped so that shapes on or beyond the grid edge still map to an existing
        // tile; maxX equal to originX + fWidth gives index n.
        if (minXResolution < 0) {
          minXResolution = 0;
        }
        if (minXResolution >= numberOfResolutions) {
          minXResolution = numberOfResolutions - 1;
        }
        if (minYResolution < 0) {
          minYResolution = 0;
        }
        if (minYResolution >= numberOfResolutions) {
          minYResolution = numberOfResolutions - 1;
        }

        tiles[level][minXResolution][minYResolution].writeRecord(singleFileReader, dbfReader);
        return;
      }
    }

    // If we have not found a tile yet, place the object in the root tile.
    tiles[0][0][0].writeRecord(singleFileReader, dbfReader);
  }

  private String tileName(String base, TileId tileId) {
    return base + "_" + tileId.getZoom() + "_" + tileId.getColumn() + "_" + tileId.getRow() + ".shp";
  }
}
