/*
 * Serves a WCS coverage as a pyramid of rasters whose tiles are fetched by GetCoverage requests on
 * demand. getRaster lazily builds one LevelRaster per level from the current bounds and tile
 * settings. Each level keeps its tiles in a map keyed by row and column, and its loadTile turns a
 * tile index into model bounds and calls requestTile. The synchronized setters reset the pyramid
 * and the painters' cache through structureChanged, so their values only show in levels built
 * afterwards. In asynchronous mode, tiles are loaded on a pool of four daemon threads shared by
 * all proxies, and the tile-arrived listener is called after each tile arrives.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.format.raster.ALcdRaster;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A coverage of a Web Coverage Service as a multilevel raster. Its bounds are split in a tile
 * structure: the most detailed raster (the last one) has {@link #getTileRowCount()} by
 * {@link #getTileColumnCount()} tiles of {@link #getTilePixelWidth()} by
 * {@link #getTilePixelHeight()} pixels, and each coarser raster half as many rows and columns.
 * Each tile is a GetCoverage request for its bounds, sent when the tile is first retrieved and
 * then kept. A tile that the service fails to give is transparent; the failure goes to the
 * exception handler (or the log, when there is none).
 * <p>
 * With asynchronous updates, a tile that is not there yet is requested in the background and is
 * transparent until the answer arrives; the model of this proxy then reports this proxy as
 * changed, so the views repaint it.
 */
public class TLcdWCSProxy implements ILcdMultilevelRaster {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWCSProxy.class.getName());

  /**
   * There is one pool for all proxies, so at most four tile requests run at once across every WCS
   * model. Its daemon threads do not keep the JVM alive.
   */
  private static final ExecutorService sTileLoader = Executors.newFixedThreadPool(4, aRunnable -> {
    Thread thread = new Thread(aRunnable, "WCS tile loader");
    thread.setDaemon(true);
    return thread;
  });

  private final TLcdWCSClient fClient;
  private final TLcdWCSCoverageOffering fCoverageOffering;
  private final String fCRS;
  private final ILcdBounds fCoverageBounds;
  private final String fFormat;
  /**
   * Holds whatever painters store through the cache methods below, and is emptied whenever the
   * tile structure changes.
   */
  private final TLcdCache fCache = new TLcdCache();

  private ILcdBounds fBounds;
  /**
   * The defaults give a single level of one 256 by 256 tile over the bounds, and the setters clamp
   * every count and size to at least 1.
   */
  private int fRasterCount = 1;
  private int fTileRowCount = 1;
  private int fTileColumnCount = 1;
  private int fTilePixelWidth = 256;
  private int fTilePixelHeight = 256;
  private TLcdWCSInterpolationMethod fInterpolationMethod;
  private ILcdExceptionHandler fExceptionHandler;
  private boolean fAsynchronousUpdates;
  private Runnable fTileArrivedListener;

  /**
   * A tile of an answer of the service: all answers are of its kind (color model, sample type and size).
   */
  private volatile ILcdTile fAnswerKind;

  /**
   * The rasters of the current tile structure, made again when it changes.
   */
  private ILcdRaster[] fRasters;

  TLcdWCSProxy(TLcdWCSClient aClient, TLcdWCSCoverageOffering aCoverageOffering, String aCRS, ILcdBounds aCoverageBounds, String aFormat) {
    fClient = aClient;
    fCoverageOffering = aCoverageOffering;
    fCRS = aCRS;
    fCoverageBounds = aCoverageBounds;
    fFormat = aFormat;
    // The tiles cover the whole coverage until setBounds gives other bounds.
    fBounds = aCoverageBounds;
  }

  /**
   * The full description of the coverage.
   */
  public TLcdWCSCoverageOffering getCoverageOffering() {
    return fCoverageOffering;
  }

  /**
   * The bounds of the whole coverage, in the reference of the model of this proxy.
   */
  public ILcdBounds getCoverageBounds() {
    return fCoverageBounds;
  }

  /**
   * The bounds that the tiles cover (by default the bounds of the coverage).
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    return fBounds;
  }

  public synchronized void setBounds(ILcdBounds aBounds) {
    // Every structural setter ends with structureChanged, so the next getRaster builds new levels
    // from the new values. LevelRaster instances handed out before keep their own settings and
    // tiles.
    fBounds = aBounds.cloneAs2DEditableBounds();
    structureChanged();
  }

  @Override
  public synchronized int getRasterCount() {
    return fRasterCount;
  }

  public synchronized void setRasterCount(int aRasterCount) {
    fRasterCount = Math.max(1, aRasterCount);
    structureChanged();
  }

  /**
   * The number of tile rows of the most detailed raster.
   */
  public synchronized int getTileRowCount() {
    return fTileRowCount;
  }

  public synchronized void setTileRowCount(int aTileRowCount) {
    fTileRowCount = Math.max(1, aTileRowCount);
    structureChanged();
  }

  /**
   * The number of tile columns of the most detailed raster.
   */
  public synchronized int getTileColumnCount() {
    return fTileColumnCount;
  }

  public synchronized void setTileColumnCount(int aTileColumnCount) {
    fTileColumnCount = Math.max(1, aTileColumnCount);
    structureChanged();
  }

  public synchronized int getTilePixelWidth() {
    return fTilePixelWidth;
  }

  public synchronized void setTilePixelWidth(int aTilePixelWidth) {
    fTilePixelWidth = Math.max(1, aTilePixelWidth);
    structureChanged();
  }

  public synchronized int getTilePixelHeight() {
    return fTilePixelHeight;
  }

  public synchronized void setTilePixelHeight(int aTilePixelHeight) {
    fTilePixelHeight = Math.max(1, aTilePixelHeight);
    structureChanged();
  }

  /**
   * The interpolation method asked of the service, or null for its default one.
   */
  public synchronized TLcdWCSInterpolationMethod getInterpolationMethod() {
    return fInterpolationMethod;
  }

  public synchronized void setInterpolationMethod(TLcdWCSInterpolationMethod aInterpolationMethod) {
    fInterpolationMethod = aInterpolationMethod;
    structureChanged();
  }

  public synchronized void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    fExceptionHandler = aExceptionHandler;
  }

  public synchronized boolean isAsynchronousUpdates() {
    return fAsynchronousUpdates;
  }

  public synchronized void setAsynchronousUpdates(boolean aAsynchronousUpdates) {
    // This is not a structural change: each retrieveTile reads this flag, so existing levels
    // switch mode on their next missing tile.
    fAsynchronousUpdates = aAsynchronousUpdates;
  }

  /**
   * Drops the rasters of the old tile structure, and what painters keep in the cache of this
   * proxy (the images they made of those rasters).
   */
  private void structureChanged() {
    // Setting the array to null is what makes getRaster build it again.
    fRasters = null;
    fCache.clearCache();
  }

  /**
   * Called (on a loader thread) when a tile requested in the background has arrived.
   */
  synchronized void setTileArrivedListener(Runnable aTileArrivedListener) {
    fTileArrivedListener = aTileArrivedListener;
  }

  @Override
  public synchronized ILcdRaster getRaster(int aIndex) {
    // Level 0 is the coarsest: the tile counts of the most detailed level are shifted right by
    // that level's distance from the last level. With 3 levels, 8 rows and 5 columns, level 0 gets
    // 2 by 1 tiles, level 1 gets 4 by 2 and level 2 gets 8 by 5. A count that shifts to 0 is
    // raised to 1. All levels share one tile pixel size, so coarser levels request fewer pixels
    // per unit of the bounds.
    if (fRasters == null) {
      fRasters = new ILcdRaster[fRasterCount];
      for (int level = 0; level < fRasterCount; level++) {
        int shift = fRasterCount - 1 - level;
        fRasters[level] = new LevelRaster(fBounds, Math.max(1, fTileRowCount >> shift), Math.max(1, fTileColumnCount >> shift),
                                          fTilePixelWidth, fTilePixelHeight);
      }
    }
    // An index outside 0 to getRasterCount() - 1 throws ArrayIndexOutOfBoundsException.
    return fRasters[aIndex];
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    fCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return fCache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return fCache.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    fCache.clearCache();
  }

  /**
   * Sends one GetCoverage for the given bounds and pixel size, in the proxy's CRS and format, and
   * returns the answer as one tile. It runs on the caller's thread in synchronous mode and on a
   * loader thread otherwise. An answer that cannot be read as an image comes out as IOException,
   * which loadTile handles.
   */
  private ILcdTile requestTile(ILcdBounds aBounds, int aWidth, int aHeight, TLcdWCSInterpolationMethod aInterpolation) throws IOException {
    BufferedImage image;
    try (MimeResponseStream answer = fClient.getCoverage(fCoverageOffering.getName(), fCRS, aBounds, aWidth, aHeight, fFormat, aInterpolation)) {
      // The format name chosen by the factory decides the decoder: any name containing tif, in any
      // case, goes through the GeoTIFF decoder, and every other name goes through ImageIO.
      if (fFormat.toLowerCase(Locale.ROOT).contains("tif")) {
        // A GeoTIFF answer keeps its samples (heights, say) with the color model of a raster of that kind.
        TLcdGeoTIFFModelDecoder decoder = new TLcdGeoTIFFModelDecoder();
        // The factory returns the open answer stream whatever source name the decoder passes, so
        // the file name given to decode serves only as a name.
        decoder.setImageInputStreamFactory(aSource -> answer);
        ILcdRaster raster = (ILcdRaster) decoder.decode(fCoverageOffering.getName() + ".tif").elements().nextElement();
        // Only tile (0, 0) of the first element of the decoded model is used.
        RenderedImage answerImage = ((TLcdRenderedImageTile) raster.retrieveTile(0, 0)).getRenderedImage();
        // The samples are copied, so the decoded raster lets go of the answer.
        ILcdTile tile = new TLcdRenderedImageTile(new BufferedImage(answerImage.getColorModel(), answerImage.copyData(null), false, null),
                                                  raster.getColorModel());
        ((ILcdDisposable) raster).dispose();
        return tile;
      }
      // This is reached only for non-TIFF formats. ImageIO.read returns null when no installed
      // reader recognises the answer, and that case is turned into the IOException below.
      image = ImageIO.read(answer);
    }
    if (image == null) {
      throw new IOException("Cannot read the " + fFormat + " answer of the WCS for coverage " + fCoverageOffering.getName());
    }
    // An image answer is drawn at the tile size on an ARGB image.
    BufferedImage tile = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    // Scaling the answer to aWidth by aHeight keeps every tile of a level at the same pixel size,
    // even when the service answers at another size.
    Graphics2D graphics = tile.createGraphics();
    graphics.drawImage(image, 0, 0, aWidth, aHeight, null);
    graphics.dispose();
    return new TLcdRenderedImageTile(tile, ColorModel.getRGBdefault());
  }

  /**
   * The handler is read under the proxy's lock but called outside it, so a handler never runs
   * while holding the lock that the setters and getRaster need. For a background tile, the handler
   * runs on the loader thread.
   */
  private void handleTileFailure(IOException aException) {
    ILcdExceptionHandler handler;
    synchronized (this) {
      handler = fExceptionHandler;
    }
    if (handler != null) {
      handler.handleException(aException);
    } else {
      sLogger.warn("WCS tile request failed: " + aException.getMessage(), aException);
    }
  }

  /**
   * One level of the tile structure: its tiles are requested from the service when first
   * retrieved.
   */
  private final class LevelRaster extends ALcdRaster {
    private final int fRows;
    private final int fColumns;
    private final int fPixelWidth;
    private final int fPixelHeight;
    private final TLcdWCSInterpolationMethod fInterpolation;
    /**
     * Tiles are stored under the key row times column count plus column, so each tile of this
     * level has its own key. Painters and loader threads use this map at the same time.
     */
    private final Map<Integer, ILcdTile> fTiles = new ConcurrentHashMap<>();

    LevelRaster(ILcdBounds aBounds, int aRows, int aColumns, int aPixelWidth, int aPixelHeight) {
      // Passes the tile size in model units (the bounds divided by columns and rows) and the
      // pixels per unit of area. For bounds 10 by 5 split into 2 columns and 1 row of 256 by 256
      // pixels, each tile is 5 by 5, and the density is (512 / 10) * (256 / 5) = 51.2 * 51.2 =
      // 2621.44. The RGB color model given here is replaced by getColorModel below.
      super(aBounds, aBounds.getWidth() / aColumns, aBounds.getHeight() / aRows,
            (aPixelWidth * aColumns / aBounds.getWidth()) * (aPixelHeight * aRows / aBounds.getHeight()),
            0, ColorModel.getRGBdefault());
      fRows = aRows;
      fColumns = aColumns;
      fPixelWidth = aPixelWidth;
      fPixelHeight = aPixelHeight;
      // This is read while getRaster holds the proxy's lock. A later setInterpolationMethod resets
      // the levels, so each level keeps the method it was built with.
      fInterpolation = fInterpolationMethod;
    }

    @Override
    public int getTileRowCount() {
      return fRows;
    }

    @Override
    public int getTileColumnCount() {
      return fColumns;
    }

    // The rasters are of the kind of the answers; a tile still on its way tells none.
    @Override
    public ColorModel getColorModel() {
      return answerKind().getColorModel();
    }

    @Override
    public int getType() {
      return answerKind().getType();
    }

    @Override
    public int getPixelSize() {
      return answerKind().getPixelSize();
    }

    /**
     * Any successful answer of any level sets fAnswerKind. Before the first one, tile (0, 0) of
     * this level is retrieved. In synchronous mode that sends its request now; in asynchronous
     * mode it starts the request and returns the blank placeholder, so the blank ARGB kind is
     * reported until a real answer arrives. A failed first tile also leaves the kind at blank ARGB
     * until another tile succeeds.
     */
    private ILcdTile answerKind() {
      ILcdTile kind = fAnswerKind;
      return kind != null ? kind : retrieveTile(0, 0);
    }

    @Override
    public ILcdTile retrieveTile(int aRow, int aColumn) {
      // For row 1, column 3 of a level with 5 columns, the key is 8.
      Integer key = aRow * fColumns + aColumn;
      // A hit returns the stored tile with no further checks, so a tile that failed, and was
      // stored blank, is never requested again by this level.
      ILcdTile tile = fTiles.get(key);
      if (tile != null) {
        return tile;
      }
      if (!isAsynchronousUpdates()) {
        // computeIfAbsent runs loadTile at most once for a missing key, and other threads asking
        // for the same tile wait for that request instead of sending their own.
        return fTiles.computeIfAbsent(key, aKey -> loadTile(aRow, aColumn));
      }
      // The placeholder goes in only if the key is empty. Only the thread whose putIfAbsent
      // succeeds submits the background request, so each tile is requested once.
      ILcdTile placeholder = blankTile();
      if (fTiles.putIfAbsent(key, placeholder) == null) {
        sTileLoader.execute(() -> {
          // The loaded tile, or a blank one after a failure, replaces the placeholder before the
          // listener runs, so a repaint triggered by the listener finds the new tile.
          fTiles.put(key, loadTile(aRow, aColumn));
          Runnable listener;
          // The listener is read under the proxy's lock and run outside it.
          synchronized (TLcdWCSProxy.this) {
            listener = fTileArrivedListener;
          }
          if (listener != null) {
            listener.run();
          }
        });
      }
      // Returns the placeholder or, if the loader has already finished, the loaded tile.
      return fTiles.get(key);
    }

    private ILcdTile loadTile(int aRow, int aColumn) {
      ILcdBounds bounds = getBounds();
      double tileWidth = getTileWidth();
      double tileHeight = getTileHeight();
      // Row 0 is the top row of the raster.
      ILcdBounds tileBounds = new TLcdXYBounds(bounds.getLocation().getX() + aColumn * tileWidth,
                                               bounds.getLocation().getY() + bounds.getHeight() - (aRow + 1) * tileHeight,
                                               tileWidth, tileHeight);
      try {
        ILcdTile tile = requestTile(tileBounds, fPixelWidth, fPixelHeight, fInterpolation);
        // This also sets the answer kind for every other level, since all levels share this field.
        fAnswerKind = tile;
        return tile;
      } catch (IOException e) {
        handleTileFailure(e);
        // The failure is reported, and this blank tile is what retrieveTile stores for the key.
        return blankTile();
      }
    }

    /**
     * Returns a new, fully transparent ARGB image of the level's tile size, used both as a
     * placeholder and as the result of a failed request.
     */
    private ILcdTile blankTile() {
      return new TLcdRenderedImageTile(new BufferedImage(fPixelWidth, fPixelHeight, BufferedImage.TYPE_INT_ARGB), ColorModel.getRGBdefault());
    }
  }
}
