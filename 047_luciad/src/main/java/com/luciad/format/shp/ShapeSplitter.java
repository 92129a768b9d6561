package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.Bounds;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Class used to split up shape files into several smaller ones according to
 * a quad-tree layout of tiles. A summary file describing the written tiles is
 * stored next to the output.
 */
public class ShapeSplitter {

  static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(ShapeSplitter.class.getName());

  /**
   * Threshold in bytes for a finest-level .shp tile; larger tiles are split again.
   */
  int maxFileSize = 100000000;
  ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  Bounds decodingBounds = null;

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory factory) {
    inputStreamFactory = factory;
  }

  /**
   * return the maximum size of file that the tiler will create.  If
   * files are larger than this, they will be re-split into several .shp files.
   * @return max file size allowed
   */
  public int getMaxFileSize() {
    return maxFileSize;
  }

  /**
   * Determines the maximum file size allowed when re-dividing .shp files.
   * @param aMaxSize max size allowed for file
   */
  public void setMaxFileSize(int aMaxSize) {
    maxFileSize = aMaxSize;
  }

  /**
   * Split up the input .shp file into several .shp files based on
   * tile coordinates.
   * @param aInputFileName name of input file
   * @param aOutputFileName name of output file.  Everything from its last '.'
   * on is dropped to form the base name of the output files.
   * @throws IOException when reading or writing fails
   */
  public void splitFile(String aInputFileName, String aOutputFileName) throws IOException {
    // Assumes the output name has an extension. With no '.', i0 is -1 and substring throws.
    int i0 = aOutputFileName.lastIndexOf('.');
    String basePathName = aOutputFileName.substring(0, i0);
    ShapeFileReader reader = new ShapeFileReader(aInputFileName, inputStreamFactory);
    Bounds b = reader.getBounds();
    // The reader is used only for the overall bounds, which become the extent of the root tile
    // 0/0/0.
    reader.close();
    SummaryWriter summaryWriter = new SummaryWriter();
    // The recursion adds every non-empty tile to the summary writer, so the summary is saved only
    // after all splitting has finished.
    splitRecursive(aInputFileName, basePathName, b, new TileId(0, 0, 0), summaryWriter);
    summaryWriter.save(new File(basePathName + ".summary"));
  }

  // Recursive algorithm to split .shp files based on tile coordinates.  The original .shp file is split using
  // a TiledShapeWriter into a multilevel tree.  For tiles of the finest level whose file size exceeds the threshold,
  // the files are renamed to a temporary name and then re-loaded through the same recursive algorithm.
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void splitRecursive(String aShpFile,
                              String aInputFileName,
                              Bounds aTileBoundsToDecode,
                              TileId aParentTileId,
                              SummaryWriter aSumWriter) throws IOException {
    // Checked on every recursion level, so a long split can be cancelled between tile passes.
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedIOException("Thread was interrupted");
    }

    TiledShapeWriter tiledShapeWriter = new TiledShapeWriter(this, aShpFile, aInputFileName, aTileBoundsToDecode, aParentTileId);
    tiledShapeWriter.build();
    ShpTileWriter[][][] tilesMap = tiledShapeWriter.getTiles();

    // check to see if any of the files need to be split up more.  This calculation
    // only needs to be performed on the finest level of detail.
    int highestLOD = tilesMap.length - 1;
    // A child tile's zoom is its parent's zoom plus the depth of the tree just built. For example,
    // parent zoom 2 and highestLOD 3 give zoom 5.
    int newParentZoom = aParentTileId.getZoom() + highestLOD;
    for (int col = 0; col < tilesMap[highestLOD].length; col++) {
      for (int row = 0; row < tilesMap[highestLOD][col].length; row++) {
        ShpTileWriter tile = tilesMap[highestLOD][col][row];
        String shpPath = tile.getShpPath();
        File shpFile = new File(shpPath);
        if (shpFile.length() > maxFileSize) {
          String baseName = shpPath.substring(0, shpPath.lastIndexOf('.'));
          String extension = ".dbf";
          File origDBF = new File(baseName + extension);
          extension = ".prj";
          File origPRJ = new File(baseName + extension);
          extension = ".cpg";
          File origCPG = new File(baseName + extension);
          extension = ".ref";
          File origRef = new File(baseName + extension);
          File tmpSHP = new File(baseName + "_" + ".shp");
          // The tile's files are renamed with a "_" suffix so the re-split can write new tiles
          // under the original names without clashing with its own input. Results of renameTo are
          // ignored, so a sidecar file that doesn't exist is simply skipped.
          shpFile.renameTo(tmpSHP);
          File tmpDBF = new File(baseName + "_" + ".dbf");
          origDBF.renameTo(tmpDBF);
          File tmpPRJ = new File(baseName + "_" + ".prj");
          origPRJ.renameTo(tmpPRJ);
          File tmpCPG = new File(baseName + "_" + ".cpg");
          origCPG.renameTo(tmpCPG);
          File tmpREF = new File(baseName + "_" + ".ref");
          origRef.renameTo(tmpREF);
          // Each level doubles the grid, so a tile at depth highestLOD covers 2^highestLOD tiles
          // per axis. For example, parent column 1, highestLOD 2 and col 3 give 1*4+3 = 7.
          int zFactor = (int) Math.pow(2, highestLOD);
          try {
            // Tile id (zoom/column/row) of this tile, used as parent for the next split.
            TileId newParentTileId = new TileId(newParentZoom,
                                                aParentTileId.getColumnIndex() * zFactor + col,
                                                aParentTileId.getRowIndex() * zFactor + row);
            splitRecursive(tmpSHP.getAbsolutePath(),
                           aInputFileName,
                           aTileBoundsToDecode,
                           newParentTileId,
                           aSumWriter);
          } finally {
            // The temporary copies are removed even when the nested split throws. An oversized
            // tile is not listed itself; only its sub-tiles are added.
            tmpSHP.delete();
            tmpDBF.delete();
            tmpPRJ.delete();
            tmpCPG.delete();
            tmpREF.delete();
          }
        } else if (tile.recordCount > 0) {
          aSumWriter.addTile(tile.shpPath, tile.fBounds, tile.recordCount);
        }
      }
    }
    // update the summary writer with the tiles of the coarser levels
    for (int lod = 0; lod < tilesMap.length - 1; lod++) {
      for (int colIdx = 0; colIdx < tilesMap[lod].length; colIdx++) {
        for (int rowIdx = 0; rowIdx < tilesMap[lod][colIdx].length; rowIdx++) {
          ShpTileWriter tile = tilesMap[lod][colIdx][rowIdx];
          if (tile.recordCount > 0) {
            aSumWriter.addTile(tile.shpPath, tile.fBounds, tile.recordCount);
          }
        }
      }
    }
  }

  public Bounds getDecodingBounds() {
    return decodingBounds;
  }

  public void setDecodingBounds(Bounds decodingBounds) {
    this.decodingBounds = decodingBounds;
  }
}
