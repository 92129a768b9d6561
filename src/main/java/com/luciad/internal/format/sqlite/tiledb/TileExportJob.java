/*
 * Plans and runs the export of one raster or elevation coverage into a tile database. The
 * constructor picks a tile format and MIME type, turns the target area into inclusive column and
 * row ranges per level, and counts the tiles in them. export() writes the metadata through the
 * TileStoreWriter and submits one TileExportSubtask per level-0 tile to a ForkJoinPool. It then
 * drains the WorkQueue on the calling thread until a subtask that empties the task list stops it.
 * Afterwards it rethrows a recorded failure, turning cancellations and interrupts into
 * InterruptedIOException.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Keeps track of a single export job
 */
final class TileExportJob {

  /**
   * Supplies the settings: maxLevel, raster and elevation MIME types, compression mode and
   * compression quality.
   */
  final TileDatabaseExporter exporter;
  private TileStoreWriter writer;

  private ILcdEarthTileSet tileSource;
  ILcdEarthRasterTileSetCoverage coverage;
  /**
   * Per-level tile ranges, indexed by level, with firstColumns.length levels exported. An empty
   * range is stored as first 0 and last -1, so its tile count works out to zero.
   */
  long[] firstColumns;

  /**
   * Sum of the range sizes over all levels, computed once by the constructor.
   */
  final long totalTiles;
  long processedTiles;
  /**
   * Drained by export() on its calling thread, and stopped by TileExportSubtask when the active
   * list empties. addProgress posts ProgressReporter items to it.
   */
  final WorkQueue taskQueue;
  private final ELcdImageSamplingMode modelContext;
  /**
   * The format requested from the tile set. The constructor throws if none suits the coverage.
   */
  private TLcdEarthTileFormat tileFormat;
  private long[] lastColumns;
  private long[] firstRows;
  private long[] lastRows;

  private ILcdGeoReference geoReference;
  private String modelName;
  private String mimeType;
  private boolean elevationCoverage;
  /**
   * Set only for raster coverages and stays null for elevation.
   */
  private ImageWriteParam writeParam;
  private final ConversionType exportType;
  /**
   * Set at the start of export(). toTileData reads the elevation encoding settings from it, so
   * elevation tiles can only be encoded after export() has begun.
   */
  private TileSetInfo modelInfo;

  /**
   * A null target area exports the whole tile set. Throws IOException when no tile format fits, no
   * ImageIO writer exists for the raster MIME type, or the target area cannot be transformed.
   */
  TileExportJob(TileDatabaseExporter aExporter, String aModelName, TileStoreWriter aWriter, ILcdEarthTileSet aTileSource,
                ILcdEarthRasterTileSetCoverage aCoverage, ILcdBounds aTargetArea, ILcdGeoReference aTargetReference,
                ConversionType aType, ELcdImageSamplingMode aModelContext) throws IOException {
    exporter = aExporter;
    modelName = aModelName;
    writer = aWriter;
    tileSource = aTileSource;
    coverage = aCoverage;
    exportType = aType;
    geoReference = coverage.getNativeGeoReference();
    modelContext = aModelContext;

    // Elevation uses the native format if its data class is TLcdEarthElevationData. Otherwise it
    // falls back to the exporter's coverage format, provided the source supports it.
    if (coverage.getCoverageType().equals(CoverageType.ELEVATION)) {
      TLcdEarthTileFormat nativeFormat = coverage.getNativeFormat();
      Class dataType = nativeFormat.getFormatClass();
      if (dataType != null && TLcdEarthElevationData.class.isAssignableFrom(dataType)) {
        tileFormat = nativeFormat;
      } else if (aTileSource.isFormatSupported(coverage, TileDatabaseExporter.COVERAGE_FORMAT)) {
        tileFormat = TileDatabaseExporter.COVERAGE_FORMAT;
      }
      // LRDB always uses the png+elevation MIME type, and every other conversion uses the
      // exporter's elevation format.
      if (aType.equals(ConversionType.LRDB)) {
        mimeType = "image/png+elevation";
      } else {
        mimeType = aExporter.elevationFormat;
      }
      elevationCoverage = true;
    } else {
      TLcdEarthTileFormat nativeFormat = coverage.getNativeFormat();
      Class dataType = nativeFormat.getFormatClass();
      if (dataType != null && RenderedImage.class.isAssignableFrom(dataType)) {
        tileFormat = nativeFormat;
      } else if (aTileSource.isFormatSupported(coverage, TileDatabaseExporter.BUFFERED_IMAGE_FORMAT)) {
        tileFormat = TileDatabaseExporter.BUFFERED_IMAGE_FORMAT;
      } else if (aTileSource.isFormatSupported(coverage, TileDatabaseExporter.RENDERED_IMAGE_FORMAT)) {
        tileFormat = TileDatabaseExporter.RENDERED_IMAGE_FORMAT;
      }

      mimeType = aExporter.rasterFormat;
      elevationCoverage = false;
      ImageWriter writer = createImageWriter(mimeType);
      writeParam = writer.getDefaultWriteParam();
      // Formats that can compress get explicit mode, the first compression type offered and the
      // exporter's quality. Other formats keep the writer's defaults.
      if (writeParam.canWriteCompressed()) {
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        String[] types = writeParam.getCompressionTypes();
        if (types != null && types.length > 0) {
          writeParam.setCompressionType(types[0]);
        }

        writeParam.setCompressionQuality(aExporter.compressionQuality);
      }
    }
    // Reached with null when no branch above found a supported format.
    if (tileFormat == null) {
      throw new IOException("Could not determine compatible tile format");
    }

    // The source bounds are the grid origin and extent for every level, whatever the target area.
    ILcdBounds bounds = aTileSource.getBounds();
    double bminx = bounds.getLocation().getX();
    double bminy = bounds.getLocation().getY();
    double bwidth = bounds.getWidth();
    double bheight = bounds.getHeight();
    double minx, miny, maxx, maxy;
    // The target area is moved into the native reference; cartesian references get XYZ bounds,
    // the others lon/lat/height bounds.
    if (aTargetArea != null) {
      ILcdGeoReference nativeReference = aCoverage.getNativeGeoReference();
      TLcdGeoReference2GeoReference transformer = new TLcdGeoReference2GeoReference(aTargetReference, nativeReference);
      ILcd3DEditableBounds tpoly;
      if (nativeReference.getCoordinateType() == ILcdGeoReference.CARTESIAN) {
        tpoly = new TLcdXYZBounds();
      } else {
        tpoly = new TLcdLonLatHeightBounds();
      }
      try {
        transformer.sourceBounds2destinationSFCT(aTargetArea, tpoly);
      } catch (TLcdNoBoundsException e) {
        throw new IOException("Could not transform target area to target reference", e);
      }
      minx = tpoly.getLocation().getX();
      miny = tpoly.getLocation().getY();
      double width = tpoly.getWidth();
      double height = tpoly.getHeight();
      maxx = minx + width;
      maxy = miny + height;
    } else {
      minx = bminx;
      miny = bminy;
      maxx = minx + bwidth;
      maxy = miny + bheight;
    }

    int levelCount = levelCount(aTileSource);
    firstColumns = new long[levelCount];
    lastColumns = new long[levelCount];
    firstRows = new long[levelCount];
    lastRows = new long[levelCount];
    for (int i = 0; i < levelCount; ++i) {
      long rows = aTileSource.getTileRowCount(i);
      long cols = aTileSource.getTileColumnCount(i);
      // Level 0 always takes the full grid, so every level-0 tile becomes a root subtask in
      // export().
      if (i == 0) {
        firstRows[i] = firstColumns[i] = 0;
        lastColumns[i] = cols - 1;
        lastRows[i] = rows - 1;
        continue;
      }

      // Tile size in native units at this level, and the floor of the offset divided by it gives
      // the tile index. Example: bwidth 360 and cols 8 give 45, so an offset of 100 gives column 2
      // and an offset of 200 gives column 4.
      double htwidth = bwidth / cols;
      double htheight = bheight / rows;
      long xstart = (long) Math.floor((minx - bminx) / htwidth);
      long ystart = (long) Math.floor((miny - bminy) / htheight);
      long xend = (long) Math.floor((maxx - bminx) / htwidth);
      long yend = (long) Math.floor((maxy - bminy) / htheight);

      // Widens the range to whole sibling pairs: the start moves down to an even index and the end
      // up to an odd one. Example: columns 3..4 become 2..5, so both children of each parent are
      // included.
      if (xstart % 2 == 1) {
        --xstart;
      }
      if (ystart % 2 == 1) {
        --ystart;
      }
      if (xend % 2 == 0) {
        ++xend;
      }
      if (yend % 2 == 0) {
        ++yend;
      }

      // A range wholly outside the grid becomes empty (0..-1). Otherwise both ends are clamped
      // into 0..cols-1.
      if (xend < 0 || xstart > cols - 1) {
        firstColumns[i] = 0;
        lastColumns[i] = -1;
      } else {
        firstColumns[i] = Math.max(0, Math.min(xstart, cols - 1));
        lastColumns[i] = Math.max(0, Math.min(xend, cols - 1));
      }
      if (yend < 0 || ystart > rows - 1) {
        firstRows[i] = 0;
        lastRows[i] = -1;
      } else {
        firstRows[i] = Math.max(0, Math.min(ystart, rows - 1));
        lastRows[i] = Math.max(0, Math.min(yend, rows - 1));
      }
    }

    // Example: a 1x1 level 0 plus level 1 ranges 2..5 by 0..1 give 1 + 4*2 = 9. Empty ranges add
    // 0.
    long totalTiles = 0;
    for (int i = 0; i < firstColumns.length; i++) {
      totalTiles += (lastColumns[i] - firstColumns[i] + 1) * (lastRows[i] - firstRows[i] + 1);
    }
    this.totalTiles = totalTiles;
    taskQueue = new WorkQueue();
  }

  /**
   * All source levels when maxLevel is Integer.MAX_VALUE, otherwise at most maxLevel + 1. That
   * case is handled separately because the + 1 would overflow to a negative number. The result is
   * never below 1, so level 0 is exported even if the source reports no levels.
   */
  private int levelCount(ILcdEarthTileSet tileSource) {
    int count;
    if (exporter.maxLevel == Integer.MAX_VALUE) {
      count = tileSource.getLevelCount();
    } else {
      count = Math.min(tileSource.getLevelCount(), (exporter.maxLevel + 1));
    }
    return Math.max(1, count);
  }


  /**
   * Builds the metadata written before any tile. Every level gets the full source bounds and its
   * grid size and tile size.
   */
  private TileSetInfo createModelInfo(ILcdEarthTileSet aTileSource, ILcdEarthRasterTileSetCoverage aCoverage, ELcdImageSamplingMode aModelContext) {
    String name = modelName;
    ILcdGeoReference reference = aCoverage.getNativeGeoReference();
    boolean parseReference;
    // A grid reference lacking a datum or projection, or any non-grid reference, is formatted to
    // WKT and parsed again. If either step fails, the native reference is kept.
    if (reference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) reference;
      parseReference = gridReference.getGeodeticDatum() == null || gridReference.getProjection() == null;
    } else {
      parseReference = true;
    }
    if (parseReference) {
      // Format and re-parse the reference to get grid reference info instead
      try {
        String refString = new TLcdWKTReferenceFormatter().formatModelReference((ILcdModelReference) reference);
        reference = (ILcdGeoReference) new TLcdWKTReferenceParser().parseModelReference(refString);
      } catch (IllegalArgumentException | ParseException ignored) {
      }
    }

    int levelCount = levelCount(aTileSource);
    int[] levels = new int[levelCount];
    ILcdBounds[] levelBounds = new ILcdBounds[levelCount];
    long[] totalRows = new long[levelCount];
    long[] totalColumns = new long[levelCount];
    int[] tileWidths = new int[levelCount];
    int[] tileHeights = new int[levelCount];
    for (int i = 0; i < levelCount; i++) {
      levels[i] = i;
      long cols = aTileSource.getTileColumnCount(i);
      long rows = aTileSource.getTileRowCount(i);
      int tileWidth = aCoverage.getTileWidth(i);
      int tileHeight = aCoverage.getTileHeight(i);
      assert cols >= 0;
      assert rows >= 0;
      assert tileWidth >= 0;
      assert tileHeight >= 0;
      levelBounds[i] = aTileSource.getBounds();
      totalColumns[i] = cols;
      totalRows[i] = rows;
      tileWidths[i] = tileWidth;
      tileHeights[i] = tileHeight;
    }
    // Description and organization are always written empty.
    String layerDescription = "";
    String organization = "";

    double scale = 1.0;
    double offset = 0.0;
    Double noDataValue = null;
    // Other conversion types keep scale 1, offset 0 and no no-data value. GeoPackage always marks
    // -32767 as no-data.
    if (exportType == ConversionType.GEOPACKAGE) {
      if (mimeType.equals("image/png")) {
        // PNG elevation tiles use an offset of -32768
        offset = (double) Short.MIN_VALUE;
      } else {
        offset = 0.0;
      }
      noDataValue = -32767.0;
    }
    return new TileSetInfo(
        layerDescription,
        organization, levelBounds,
        0,
        levels,
        totalColumns,
        totalRows,
        name,
        mimeType,
        tileWidths,
        tileHeights,
        reference,
        elevationCoverage,
        scale,
        offset,
        noDataValue,
        "",
        aModelContext,
        exporter.compressionMode,
        exporter.compressionQuality);
  }


  /**
   * Blocks until processQueue returns or the thread is interrupted. The metadata is written, and
   * auto-commit switched off by ModelInfoTask, before any tile task is created.
   */
  public void export() throws Throwable {
    modelInfo = createModelInfo(tileSource, coverage, modelContext);
    writer.putModelInfo(modelInfo);

    long xstart = firstColumns[0];
    long xend = lastColumns[0];
    long ystart = firstRows[0];
    long yend = lastRows[0];
    // tasks is also the live list that each subtask removes itself from under its lock. failures
    // collects subtasks that completed abnormally.
    ArrayList tasks = new ArrayList();
    ArrayList failures = new ArrayList();
    for (long xcol = xstart; xcol <= xend; xcol++) {
      for (long yrow = ystart; yrow <= yend; yrow++) {
        // The job is passed twice: once as the owner of the task queue to stop, and once as the
        // job the encoding works for.
        tasks.add(new TileExportSubtask(this, this, 0, xcol, yrow, tasks, failures));
      }
    }
    ForkJoinPool pool = new ForkJoinPool();

    // Submitting while holding the list's lock stops a subtask that finishes early from removing
    // itself while the iterator is still walking the list.
    synchronized (tasks) {
      Iterator it = tasks.iterator();
      while (it.hasNext()) {
        EncodeTileTask subtask = (EncodeTileTask) it.next();
        pool.submit(subtask);
      }
    }
    try {
      // Runs queued items on this thread until a subtask stops the queue. An interrupt shuts the
      // pool down at once and becomes InterruptedIOException.
      taskQueue.processQueue();
      pool.shutdown();
    } catch (InterruptedException e) {
      pool.shutdownNow();
      throw new InterruptedIOException();
    } finally {
      // On both the normal and the interrupted path, waits at most 5 seconds for the pool's
      // workers to end.
      pool.awaitTermination(5, TimeUnit.SECONDS);
    }
    // Failures are checked in the order recorded. Cancellation, or an InterruptedException either
    // directly or as the cause, becomes InterruptedIOException; any other error is rethrown
    // unchanged.
    for (int i = 0; i < failures.size(); i++) {
      EncodeTileTask task = (EncodeTileTask) failures.get(i);
      if (task.isCancelled()) {
        throw new InterruptedIOException();
      } else {
        Throwable error = task.getException();
        if (error != null) {
          if (error instanceof InterruptedException) {
            throw new InterruptedIOException();
          } else {
            if (error.getCause() instanceof InterruptedException) {
              throw new InterruptedIOException();
            }
            throw error;
          }
        }
      }
    }

  }

  /**
   * Checks for interruption first, so cancelled work stops before fetching. Returns null for a
   * level or tile outside the job's ranges, or when the source gives no tile or no data.
   */
  final TileData produceTile(int level, long column, long row) throws IOException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedIOException();
    }

    if (level >= firstColumns.length ||
        column < firstColumns[level] ||
        column > lastColumns[level] ||
        row < firstRows[level] ||
        row > lastRows[level]) {
      return null;
    }
    // The tile is requested in the coverage's native reference and in the format chosen by the
    // constructor.
    ALcdEarthTile tile = tileSource.produceTile(coverage, level, column, row, geoReference, tileFormat, null);
    TileData tileData;
    if (tile != null) {
      tileData = toTileData(tile);
    } else {
      tileData = null;
    }
    return tileData;
  }

  /**
   * Progress goes through the task queue, so reporting runs on the thread that drains it in
   * export().
   */
  final void addProgress(long increment) {
    taskQueue.submit(new ProgressReporter(this, increment));
  }

  /**
   * Raw bytes pass through unchanged, images are encoded through ImageIO, and elevation data goes
   * to ElevationTileCodec with the metadata's settings. Any other data type raises IOException.
   */
  private TileData toTileData(ALcdEarthTile tile) throws IOException {
    Object data = tile.getData();
    if (data == null) {
      return null;
    }

    TileData tileData;
    if (data instanceof byte[]) {
      byte[] tileBytes = (byte[]) data;
      tileData = TileData.withIdentityTransform(tileBytes);
    } else if (data instanceof RenderedImage) {
      RenderedImage image = (RenderedImage) data;
      tileData = encodeTile(image);
    } else if (data instanceof TLcdEarthElevationData) {
      TLcdEarthElevationData elevationTile = (TLcdEarthElevationData) data;
      double scale = modelInfo.getScale();
      double offset = modelInfo.getOffset();
      Double noDataValue = modelInfo.getNoDataValue();
      String description = modelInfo.getDescription();
      // The level offset and quality slots of the model info hold the compression mode and
      // quality.
      int compressionMode = modelInfo.getLevelOffset();
      float quality = modelInfo.getQuality();
      tileData = ElevationTileCodec.encode(elevationTile, exportType, description, compressionMode, quality, scale, offset, noDataValue);
    } else {
      throw new IOException("Unsupported data type: " + data.getClass());
    }
    return tileData;
  }

  /**
   * Encodes the image through ImageIO in the MIME type of this job; JPEG tiles are first copied to
   * an image without alpha.
   */
  private TileData encodeTile(RenderedImage aImage) throws IOException {
    IIOImage iioImage = toIIOImage(aImage);
    return TileData.withIdentityTransform(encodeImage(iioImage, mimeType, writeParam));
  }

  /**
   * The buffer from threadBuffers is cleared first so bytes from an earlier tile do not end up in
   * this one. A new ImageWriter is made for each image and disposed even when writing fails.
   * toByteArray is called only after the stream is closed.
   */
  private static byte[] encodeImage(IIOImage aImage, String aMimeType, ImageWriteParam aWriteParam) throws IOException {
    GrowableByteBuffer threadBuffer = TileDatabaseExporter.threadBuffers.get();
    threadBuffer.clear();
    try (ImageOutputStream outputStream = new ByteBufferImageOutputStream(threadBuffer)) {
      ImageWriter writer = createImageWriter(aMimeType);
      try {
        writer.setOutput(outputStream);
        writer.write(null, aImage, aWriteParam);
      } finally {
        writer.dispose();
      }
    }
    return threadBuffer.toByteArray();
  }


  private IIOImage toIIOImage(RenderedImage aImage) {
    IIOImage iioImage;
    if ("image/jpeg".equals(mimeType)) {
      // Make sure this is a BufferedImage without alpha channel.
      BufferedImage jpegImage = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D graphics = jpegImage.createGraphics();
      try {
        // The identity transform draws the image pixel for pixel. Transparent parts blend onto the
        // new image's initial black pixels.
        graphics.drawRenderedImage(aImage, new AffineTransform());
      } finally {
        graphics.dispose();
      }
      iioImage = new IIOImage(jpegImage, null, null);
    } else {
      iioImage = new IIOImage(aImage, null, null);
    }
    return iioImage;
  }

  /**
   * Uses the first ImageIO writer registered for the MIME type and throws IOException when there
   * is none.
   */
  private static ImageWriter createImageWriter(String aMimeType) throws IOException {
    Iterator writerIterator = ImageIO.getImageWritersByMIMEType(aMimeType);
    if (!writerIterator.hasNext()) {
      throw new IOException("Could not obtain image encoder for format " + aMimeType);
    }
    return (ImageWriter) writerIterator.next();
  }

  /**
   * Counts the tile plus its descendants inside the job's ranges. At each lower level the span
   * doubles (start*2 to end*2+1) and is clamped to that level's range. Example: with full 2x2 and
   * 4x4 ranges at levels 1 and 2, tile (0, 0, 0) gives 1 + 4 + 16 = 21. The walk stops, without
   * counting that level, once the clamped span shrinks to one column or row. A level at or past
   * the last one starts from 0.
   */
  public long countCoveredTiles(int level, long column, long row) {
    long count = level < firstColumns.length ? 1 : 0;
    int upperLevel = level;

    long xstart = column;
    long xend = column;
    long ystart = row;
    long yend = row;
    while (upperLevel + 1 < firstColumns.length) {
      upperLevel++;
      xstart = clamp(xstart * 2, firstColumns[upperLevel], lastColumns[upperLevel]);
      xend = clamp(xend * 2 + 1, firstColumns[upperLevel], lastColumns[upperLevel]);
      ystart = clamp(ystart * 2, firstRows[upperLevel], lastRows[upperLevel]);
      yend = clamp(yend * 2 + 1, firstRows[upperLevel], lastRows[upperLevel]);
      if (xstart == xend || ystart == yend) {
        break;
      }
      count += (xend - xstart + 1) * (yend - ystart + 1);
    }

    return count;
  }

  /**
   * When min exceeds max, as in an empty 0..-1 range, the result is max.
   */
  private long clamp(long value, long min, long max) {
    if (value < min) {
      value = min;
    }
    if (value > max) {
      value = max;
    }
    return value;
  }

  /**
   * The asserts run only when assertions are enabled. The call blocks until the store thread has
   * written the tile.
   */
  public void writeTile(int aLevelIndex, long aColumnIndex, long aRowIndex, TileData tileData) throws IOException {
    assert aLevelIndex >= 0 : "Level must not be negative " + aLevelIndex;
    assert aColumnIndex >= 0 : "Tile column must not be negative " + aColumnIndex;
    assert aRowIndex >= 0 : "Tile row must not be negative " + aRowIndex;
    writer.putTile(aLevelIndex, aColumnIndex, aRowIndex, tileData);
  }
}
