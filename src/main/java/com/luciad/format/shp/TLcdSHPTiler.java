package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * <p>Reads a *.shp file and builds a quad tree of tiled <code>*.shp</code> files.</p>
 * <p>Each quad tree element is associated with a shp file <code>base_level_tileX_tileY.shp</code>,
 * where <code>base</code> is the destination name without its extension. A <code>base.summary</code>
 * properties file lists the source file name, bounds and element count of every non-empty tile.</p>
 */
public class TLcdSHPTiler {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPTiler.class.getName());

  private int maxSHPFileSize = 100000000;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdBounds decodingBounds = null;

  /**
   * Returns the input stream factory used to open the *.shp file.
   * @return the stream factory
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the input stream factory.
   * @param aInputStreamFactory the stream factory
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the maximum size in bytes for the *.shp files.
   * @return the maximum size in bytes
   */
  public int getMaxSHPFileSize() {
    return maxSHPFileSize;
  }

  /**
   * Sets the maximum size in bytes for the *.shp files.
   * @param aMaxSHPFileSize the maximum size in bytes
   */
  public void setMaxSHPFileSize(int aMaxSHPFileSize) {
    maxSHPFileSize = aMaxSHPFileSize;
  }

  /**
   * Creates the tiles.
   * @param aSourceName       the source *.shp file.
   * @param aDestinationName  the destination *.shp file. Tile file names are derived from it by appending
   *                          <code>_level_tileX_tileY</code> to its name without extension
   * @throws IOException if reading the source or writing the tiles fails
   */
  public void tile(String aSourceName, String aDestinationName) throws IOException {
    // Strip the file extension off of aDestinationName
    String destinationBase = aDestinationName.substring(0, aDestinationName.lastIndexOf('.'));

    // Get the bounding box of the .shp data source.
    SHPRawReader shpReader = new SHPRawReader(aSourceName, inputStreamFactory);
    ILcdBounds bounds = shpReader.getBounds();
    shpReader.close();

    TileSummary summary = new TileSummary();
    tileRecursively(aSourceName, destinationBase, bounds,
                    new TileId(0, 0, 0), summary);
    summary.store(new File(destinationBase + ".summary"));
  }

  private void tileRecursively(String aSourceName, String aDestinationName, ILcdBounds aGlobalBounds,
                               TileId aTileId, TileSummary aHandler) throws IOException {
    // Interruption is checked at each recursive step, so a long tiling run can be cancelled
    // between grids.
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedIOException("Thread was interrupted");
    }
    // Create a grid of tiles. Add the elements to the tiles.
    TileGridBuilder tiler = new TileGridBuilder(aSourceName, aDestinationName, aGlobalBounds, aTileId);
    tiler.createTiles();
    TileWriter[][][] tiles = tiler.getTiles();

    // Tiles at the deepest level of this step sit this many levels below the root. An oversized
    // tile is re-tiled starting from that level.
    int lowestLevel = aTileId.getZoom() + tiles.length - 1;
    int lowestLevelIndex = tiles.length - 1; // index of the lowest level in the tiles array

    // Check the size of the generated tiles at the lowest level of this recursive step.
    int tilingFactor = (int) Math.pow(2, tiles.length - 1);
    for (int j = 0; j < tiles[lowestLevelIndex].length; j++) {
      for (int k = 0; k < tiles[lowestLevelIndex][j].length; k++) {
        TileWriter tile = tiles[lowestLevelIndex][j][k];
        String modelSourceName = tile.getDestinationName();
        File shpFile = new File(modelSourceName);
        // The tile files must already be closed and their headers patched, which createTiles
        // guarantees. Empty tiles were already deleted, so their length reads as 0.
        if (shpFile.length() > maxSHPFileSize) {
          // The tile is too large: rename its files to temporary files, use them
          // as the source of a recursive call and delete them afterwards.
          String root = modelSourceName.substring(0, modelSourceName.lastIndexOf('.'));
          String dbfSourceName = root + ".dbf";
          File dbfFile = new File(dbfSourceName);
          String prjSourceName = root + ".prj";
          File prjFile = new File(prjSourceName);
          String cpgSourceName = root + ".cpg";
          File cpgFile = new File(cpgSourceName);
          String refSourceName = root + ".ref";
          File refFile = new File(refSourceName);

          File tmpShpFile = new File(root + "_.shp");
          // The files are renamed so the recursive call can write tiles whose names coincide with
          // this tile's own name. The "_" suffix keeps the source out of their way.
          shpFile.renameTo(tmpShpFile);
          File tmpDbfFile = new File(root + "_.dbf");
          dbfFile.renameTo(tmpDbfFile);
          File tmpPrjFile = new File(root + "_.prj");
          prjFile.renameTo(tmpPrjFile);
          File tmpCpgFile = new File(root + "_.cpg");
          cpgFile.renameTo(tmpCpgFile);
          File tmpRefFile = new File(root + "_.ref");
          refFile.renameTo(tmpRefFile);
          TileId tileId = new TileId(lowestLevel,
                                     aTileId.getColumn() * tilingFactor + j,
                                     aTileId.getRow() * tilingFactor + k);
          // The recursion keeps the global bounds, so child tile ids map to the same grid as the
          // top call. Oversized tiles are not added to the summary; only their descendants are.
          tileRecursively(tmpShpFile.getAbsolutePath(), aDestinationName, aGlobalBounds, tileId, aHandler);
          tmpShpFile.delete();
          tmpDbfFile.delete();
          tmpPrjFile.delete();
          tmpCpgFile.delete();
          tmpRefFile.delete();
        } else if (tile.fElementCount > 0) {
          aHandler.addTile(tile.destinationName, tile.fBounds, tile.fElementCount);
        }
      }
    }

    // Register the non-empty tiles of the upper levels.
    for (int l = 0; l < tiles.length - 1; l++) {
      for (int j = 0; j < tiles[l].length; j++) {
        for (int k = 0; k < tiles[l][j].length; k++) {
          TileWriter tile = tiles[l][j][k];
          if (tile.fElementCount > 0) {
            aHandler.addTile(tile.destinationName, tile.fBounds, tile.fElementCount);
          }
        }
      }
    }
  }

  public ILcdBounds getDecodingBounds() {
    return decodingBounds;
  }

  public void setDecodingBounds(ILcdBounds aDecodingBounds) {
    decodingBounds = aDecodingBounds;
  }

  /**
   * Builds a multi-level grid of tiles below a given tile and distributes the
   * elements of a source file over them.
   */
  private class TileGridBuilder {

    private String fSourceName;
    private String destinationName;
    private ILcdBounds globalBounds;
    private ILcdBounds fBounds;
    private TileWriter[][][] tiles;

    private double originX;
    private double originY;

    private double fWidth;
    private double fHeight;

    private TileId tileId;

    /**
     * Creates a tiler for the given source file, the global bounds and the tile id.
     * @param aSourceName       the source *.shp file
     * @param aDestinationName  the destination base name (tiled files are derived from it)
     * @param aGlobalBounds     the global surrounding bounds of the *.shp source
     * @param aTileId           the current recursion tile id (level, tileX, tileY)
     * */
    private TileGridBuilder(
        String aSourceName,
        String aDestinationName,
        ILcdBounds aGlobalBounds,
        TileId aTileId) throws IOException {
      fSourceName = aSourceName;
      destinationName = aDestinationName;

      tileId = aTileId;

      globalBounds = aGlobalBounds;
      // The grid spans the bounds of the current tile id, derived from the global bounds, not the
      // bounds of the source file.
      fBounds = aTileId.getTileBounds(aGlobalBounds);

      originX = fBounds.getLocation().getX();
      originY = fBounds.getLocation().getY();
      fWidth = fBounds.getWidth();
      fHeight = fBounds.getHeight();
    }

    /**
     * Dynamically creates the tile grid.
     */
    public void createTiles() throws IOException {
      SHPRawReader shpReader = new SHPRawReader(fSourceName, inputStreamFactory);
      String dbfSourceName = fSourceName.substring(0, fSourceName.lastIndexOf('.') + 1) + "dbf";
      BufferedInputStream dbfIS = new BufferedInputStream(inputStreamFactory.createInputStream(dbfSourceName));
      DBFRawReader dbfReader = new DBFRawReader(dbfIS);

      // Derive the number of levels from the source file size, clamped between 2 and 7.
      double fileSize = new File(fSourceName).length();
      double wantedTileCount = 1.5 * (fileSize / maxSHPFileSize);
      // The level count is the number of quad levels needed to reach the wanted tile count, plus
      // one for the root. For example, a 1 GB file with the default 100 MB limit wants 15 tiles,
      // and ceil(log4(15)) + 1 = 3 levels. A file far below the limit gives a negative logarithm,
      // and the clamp lifts that to 2.
      int levels = (int) Math.ceil(Math.log(wantedTileCount) / Math.log(4)) + 1;
      // Every level is opened at once, so 7 levels means 1 + 4 + ... + 4096 tile writers, each
      // holding two open files.
      levels = Math.min(Math.max(levels, 2), 7);
      tiles = new TileWriter[levels][][];
      // For all levels of this 'hierarchy' create a level of tiles.
      for (int level = 0; level < levels; level++) {
        int levelSize = (int) Math.pow(2, level);
        tiles[level] = new TileWriter[levelSize][];

        // Child coordinates at a given depth are the parent's coordinates times 2^level, plus the
        // offset within the block.
        int factor = (int) Math.pow(2, level);
        int levelStartCoordX = tileId.getColumn() * factor;
        int levelStartCoordY = tileId.getRow() * factor;
        for (int j = 0; j < levelSize; j++) {
          tiles[level][j] = new TileWriter[levelSize];
          for (int k = 0; k < levelSize; k++) {
            TileId childId = new TileId(tileId.getZoom() + level, levelStartCoordX + j, levelStartCoordY + k);
            tiles[level][j][k] = new TileWriter(
                fSourceName,
                tileFileName(destinationName, childId),
                childId.getTileBounds(globalBounds),
                shpReader.getHeaderBuffer(),
                dbfReader.getHeader());
          }
        }
      }

      // Fill the created tiles with their elements.
      while (shpReader.hasMoreRecords()) {
        // Read one record from the shp and dbf files.
        shpReader.readNextRecord();
        // The shp and dbf records are read in lockstep. The nth shape is assumed to pair with the
        // nth dbf row.
        dbfReader.readRecord();
        // Add the record to the tiles.
        addElement(shpReader, dbfReader);
      }

      // Close the tiles.
      for (int level = 0; level < tiles.length; level++) {
        int size = (int) Math.pow(2, level);
        for (int j = 0; j < size; j++) {
          for (int k = 0; k < size; k++) {
            tiles[level][j][k].close();
          }
        }
      }

      // Close the source files.
      shpReader.close();
      dbfReader.close();
    }

    public TileWriter[][][] getTiles() {
      return tiles;
    }

    /**
     * Adds an element (.shp and .dbf) to the grid of tiles
     * @param aSHPRawReader the shpReader
     * @param aDBFRawReader the dbfReader
     * @throws IOException  if writing the element to a tile fails
     */
    public void addElement(SHPRawReader aSHPRawReader, DBFRawReader aDBFRawReader) throws IOException {
      double x1 = aSHPRawReader.getXMin();
      double x2 = aSHPRawReader.getXMax();
      double y1 = aSHPRawReader.getYMin();
      double y2 = aSHPRawReader.getYMax();

      // When decoding bounds are set, records whose bounding box does not touch them are skipped.
      // The dbf record has already been read, so the two files stay in step.
      if (decodingBounds != null && !decodingBounds.interacts2D(x1, y1, x2 - x1, y2 - y1)) {
        return;
      }

      // Tiles are tried from the finest level upward, so an element lands in the deepest tile that
      // contains both of its corners.
      for (int level = tiles.length - 1; level >= 0; level--) {
        int nrTiles = (int) Math.pow(2, level);
        // The index is the element's position within this builder's bounds, scaled to the number
        // of tiles per side. A coordinate exactly on the far edge gives nrTiles, and the clamp
        // below pulls it back to the last tile.
        int indexX1 = (int) (((x1 - originX) / fWidth) * nrTiles);
        int indexX2 = (int) (((x2 - originX) / fWidth) * nrTiles);
        int indexY1 = (int) (((y1 - originY) / fHeight) * nrTiles);
        int indexY2 = (int) (((y2 - originY) / fHeight) * nrTiles);
        // The clamping is applied only when both corners fall in the same cell. An element lying
        // wholly outside this builder's area therefore still goes to the nearest edge tile.
        if ((indexX1 == indexX2) && (indexY1 == indexY2)) {
          // Clamp the indices to the current level area
          if (indexX1 < 0) {
            indexX1 = 0;
          }
          if (indexX1 >= nrTiles) {
            indexX1 = nrTiles - 1;
          }
          if (indexY1 < 0) {
            indexY1 = 0;
          }
          if (indexY1 >= nrTiles) {
            indexY1 = nrTiles - 1;
          }
          tiles[level][indexX1][indexY1].writeElement(aSHPRawReader, aDBFRawReader);
          return;
        }
      }

      // If the element does not fit in the sub tiles we add it to seed tile
      tiles[0][0][0].writeElement(aSHPRawReader, aDBFRawReader);
    }

    /**
     * Computes the tile file name.
     * For example if aDestinationBase = "exampleTest" then examples of
     * tile file names are "exampleTest_0_0_0.shp", "exampleTest_2_0_3.shp" etc.
     * @param aDestinationBase the base name used to generate the tile file name
     */
    private String tileFileName(String aDestinationBase, TileId aTileId) {
      return aDestinationBase + "_" + aTileId.getZoom() + "_" + aTileId.getColumn() + "_" + aTileId.getRow() + ".shp";
    }
  }

  /**
   * Helper class used to build a tile.
   */
  private static class TileWriter {
    private String destinationName;
    private DataOutputStream shpOutput;
    private String dbfFileName;
    private BufferedOutputStream dbfOutput;
    private int fElementCount = 0;
    private ILcdBounds fBounds;

    private TileWriter(String aSource, String aDestination, ILcdBounds aBounds,
                       byte[] aSHPHeader,
                       byte[] aDBFHeader) throws IOException {
      destinationName = aDestination;
      // Each tile starts with a copy of the source headers. The length, bounds and record count
      // fields are overwritten in close().
      shpOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(destinationName)));
      shpOutput.write(aSHPHeader);
      dbfFileName = aDestination.substring(0, aDestination.lastIndexOf('.') + 1) + "dbf";
      dbfOutput = new BufferedOutputStream(new FileOutputStream(dbfFileName));
      dbfOutput.write(aDBFHeader);
      fBounds = aBounds;
      // The cpg, prj and ref files are copied for every tile, including ones that end up empty.
      copyAuxiliaryFiles(aSource, aDestination);
    }

    public String getDestinationName() {
      return destinationName;
    }

    public void writeElement(SHPRawReader aSHPRawReader, DBFRawReader aDBFRawReader) throws IOException {
      // Shapefile record numbers are written 0-based here, from the running element count, and the
      // count is incremented in the same statement.
      shpOutput.writeInt(fElementCount++); // Write record number first : BigEndian
      // The shapefile header stores the record content length in 16-bit words, so a 100-byte
      // record is written as 50.
      shpOutput.writeInt(aSHPRawReader.getRecordContentLength() / 2); // Then the number of words the data are : BigEndian
      shpOutput.write(aSHPRawReader.getRecordBuffer(), 0, aSHPRawReader.getRecordContentLength());
      dbfOutput.write(aDBFRawReader.getRecord(), 0, aDBFRawReader.getRecordLength());
    }

    public void close() {
      try {
        shpOutput.close();
        dbfOutput.close();
        // Tiles that received no element are deleted rather than left with an unpatched header.
        // The auxiliary files copied for them remain.
        if (fElementCount > 0) {
          // Update the *.shp header
          RandomAccessFile shpfFile = new RandomAccessFile(destinationName, "rw");
          // The file length is written : BigEndian
          shpfFile.seek(24);
          // The file length is also stored in 16-bit words; for example, a 1,000-byte tile is
          // written as 500. The cast to int assumes the tile length fits in an int.
          shpfFile.writeInt((int) (shpfFile.length() / 2));
          // Offset 36 holds Xmin, Ymin, Xmax and Ymax as little-endian doubles. They are set to
          // the tile's computed bounds, not the bounds of the elements it contains.
          shpfFile.seek(36);
          writeDouble(fBounds.getLocation().getX(), shpfFile); // LittleEndian
          writeDouble(fBounds.getLocation().getY(), shpfFile); // LittleEndian
          writeDouble(fBounds.getLocation().getX() + fBounds.getWidth(), shpfFile); // LittleEndian
          writeDouble(fBounds.getLocation().getY() + fBounds.getHeight(), shpfFile); // LittleEndian
          shpfFile.close();
          // Update the record count in the *.dbf header
          RandomAccessFile dbfFile = new RandomAccessFile(dbfFileName, "rw");
          // Offset 4 of the dbf header holds the record count as a little-endian int.
          dbfFile.seek(4);
          writeInt(fElementCount, dbfFile);
          dbfFile.close();
        } else {
          new File(destinationName).delete();
          new File(dbfFileName).delete();
        }
      } catch (IOException e) {
        sLogger.warn("Exception while closing tile.", e);
      }
    }

    private void copyAuxiliaryFiles(String aSource, String aDestination) throws IOException {
      // Copy the *.cpg file, if any.
      String cpgSourceName = aSource.substring(0, aSource.lastIndexOf('.') + 1) + "cpg";
      if (new File(cpgSourceName).exists()) {
        String cpgDestinationName = aDestination.substring(0, aDestination.lastIndexOf('.') + 1) + "cpg";
        copyFile(cpgSourceName, cpgDestinationName);
      }
      // Copy the *.prj file, if any.
      String prjSourceName = aSource.substring(0, aSource.lastIndexOf('.') + 1) + "prj";
      if (new File(prjSourceName).exists()) {
        String prjDestinationName = aDestination.substring(0, aDestination.lastIndexOf('.') + 1) + "prj";
        copyFile(prjSourceName, prjDestinationName);
      }
      // Copy the *.ref file, if any.
      String refSourceName = aSource.substring(0, aSource.lastIndexOf('.') + 1) + "ref";
      if (new File(refSourceName).exists()) {
        String refDestinationName = aDestination.substring(0, aDestination.lastIndexOf('.') + 1) + "ref";
        copyFile(refSourceName, refDestinationName);
      }
    }

    // Writes the int in little-endian byte order.
    private void writeInt(int aInt, RandomAccessFile file) throws IOException {
      byte[] bytes = new byte[4];
      bytes[3] = (byte) (aInt >> 24 & 0xFF);
      bytes[2] = (byte) (aInt >> 16 & 0xFF);
      bytes[1] = (byte) (aInt >> 8 & 0xFF);
      bytes[0] = (byte) (aInt >> 0 & 0xFF);
      file.write(bytes, 0, 4);
    }

    // Writes the long in little-endian byte order.
    private final void writeLong(long aLong, RandomAccessFile file) throws IOException {
      byte[] bytes = new byte[8];
      bytes[7] = (byte) (aLong >> 56 & 0xFF);
      bytes[6] = (byte) (aLong >> 48 & 0xFF);
      bytes[5] = (byte) (aLong >> 40 & 0xFF);
      bytes[4] = (byte) (aLong >> 32 & 0xFF);
      bytes[3] = (byte) (aLong >> 24 & 0xFF);
      bytes[2] = (byte) (aLong >> 16 & 0xFF);
      bytes[1] = (byte) (aLong >> 8 & 0xFF);
      bytes[0] = (byte) (aLong >> 0 & 0xFF);
      file.write(bytes, 0, 8);
    }

    private final void writeDouble(double aDouble, RandomAccessFile file) throws IOException {
      writeLong(Double.doubleToLongBits(aDouble), file);
    }
  }

  private static void copyFile(String aSourceName, String aDestinationName) throws IOException {
    File source = new File(aSourceName);
    File destination = new File(aDestinationName);

    InputStream in = new BufferedInputStream(new FileInputStream(source));
    OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));

    byte[] buf = new byte[1024];
    int len;
    // read returns -1 at end of stream; a result of 0 also ends the loop.
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
  }

  private static class TileSummary {
    private int tileIndex = 0;
    private Properties properties = new Properties();

    public void addTile(String aSource, ILcdBounds aBounds, int aElements) {
      // Tiles are numbered in the order they are added, and only the file name is kept, without
      // its directory.
      properties.setProperty("tile." + tileIndex + ".source", getSourceFileName(aSource));
      properties.setProperty("tile." + tileIndex + ".bounds", boundsToString(aBounds));
      properties.setProperty("tile." + tileIndex + ".elements", Integer.toString(aElements));
      tileIndex++;
    }

    private String getSourceFileName(String aSource) {
      return new File(aSource).getName();
    }

    private String boundsToString(ILcdBounds aBounds) {
      return Double.toString(aBounds.getLocation().getX()) + "," +
             Double.toString(aBounds.getLocation().getY()) + "," +
             Double.toString(aBounds.getWidth()) + "," +
             Double.toString(aBounds.getHeight());
    }

    public void store(File aFile) throws IOException {
      // tileCount equals the number of tile.N entries, numbered 0 to tileCount-1.
      properties.setProperty("tileCount", Integer.toString(tileIndex));

      FileOutputStream outputStream = new FileOutputStream(aFile);
      try {
        properties.store(outputStream, null);
      } finally {
        outputStream.close();
      }
    }

  }
}
