package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.raster.TLinEarthGXYViewTileSetAccessor;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.function.ILinBiFunction;
import com.luciad.internal.view.gxy.TLinGXYNonUniformScaledView;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A {@link com.luciad.earth.tileset.ILcdEarthTileSet tile set} that renders the
 * content of a 2D view to image tiles. The layers of that view are managed through the
 * {@link ILcdLayered} methods of this tile set.
 * The model reference of the tile set must be an {@link ILcdXYWorldReference ILcdXYWorldReference}
 * or an {@link ILcdGeodeticReference ILcdGeodeticReference}.
 * <p/>
 * Specify the constructor parameters of this class as follows:
 * <ul>
 * <li>{@code aBounds} - the bounds of the tile set.</li>
 * <li>{@code aTileWidth} - the width of every tile it will produce.</li>
 * <li>{@code aTileHeight} - the height of every tile it will produce.</li>
 * <li>{@code aLevels} - the number of levels of detail that this tile set will support.</li>
 * <li>{@code aModelReference} - the reference in which {@code aBounds} is specified.</li>
 * </ul>
 */
@SuppressWarnings("WeakerAccess")
public class TLcdEarthGXYViewTileSet extends ALcdEarthTileSet implements ILcdLayered {

  /**
   * Renders one tile from the shared view and keeps what the caller needs afterwards: the
   * target-reference bounds of the tile, and the paint exception if rendering failed. A new
   * instance is made per tile request, so these fields are only read by the thread that produced
   * the tile.
   */
  private final class TileRenderFunction implements ILinBiFunction<TLcdGXYViewBufferedImage, ILcdBounds, BufferedImage> {
    private Exception fException;
    private ILcdBounds fBounds;

    /**
     * @param aView the view to render the tile
     * @param aTileBounds bounds of the tile in target reference
     * @return an image, or {@code null} if an exception occurred while painting
     */
    public BufferedImage renderTile(TLcdGXYViewBufferedImage aView, ILcdBounds aTileBounds) {
      fBounds = aTileBounds;
      int tileWidth = imageCoverage.getTileWidth();
      int tileHeight = imageCoverage.getTileHeight();
      // With a factor of 1 the view's own image already has tile size, so it is copied rather than
      // returned, because the view reuses that image for the next tile.
      if (overSamplingFactor == 1) {
        BufferedImage tmpImage = (BufferedImage) view.getImage();
        fException = paintHandler.getException();
        return fException == null ? copyImage(tmpImage) : null;
      } else {
        // The back buffer is reused across tiles and only reallocated when the image type or the
        // oversampled size changes. For example, 256 by 256 tiles with factor 2 need a 512 by 512
        // buffer. Access is serialized by the lock in applyToTile.
        if (backBuffer == null
            || backBuffer.getType() != imageType
            || backBuffer.getWidth() != tileWidth * overSamplingFactor
            || backBuffer.getHeight() != tileHeight * overSamplingFactor) {
          backBuffer = new BufferedImage(tileWidth * overSamplingFactor, tileHeight * overSamplingFactor, imageType);
        }
        Graphics2D g2d = backBuffer.createGraphics();
        try {
          g2d.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
          // Src first overwrites every pixel with the background, so nothing from the previous
          // tile remains. SrcOver then lets layers blend on top of that background.
          g2d.setComposite(AlphaComposite.Src);
          g2d.setColor(view.getBackground());
          g2d.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
          g2d.setComposite(AlphaComposite.SrcOver);
          // The view is fitted to the tile size, so scaling the graphics by the factor makes it
          // draw at the buffer's full resolution.
          g2d.scale(overSamplingFactor, overSamplingFactor);
          view.print(g2d);
        } finally {
          g2d.dispose();
        }
        // Painting does not throw; failures reach the paint handler, which is read after printing.
        // A failed tile returns null so produceTile reports the stored exception instead of a
        // partial image.
        fException = paintHandler.getException();
        return fException == null ? scaleImage(backBuffer, tileWidth, tileHeight) : null;
      }
    }

    @Override
    public BufferedImage apply(TLcdGXYViewBufferedImage aView, ILcdBounds aTileBounds) {
      return renderTile(aView, aTileBounds);
    }
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthGXYViewTileSet.class);

  static {
    // Exposes applyToTile through the accessor so code outside this class can run its own function
    // on the positioned view. Tiles whose bounds cannot be transformed yield null instead of an
    // exception.
    TLinEarthGXYViewTileSetAccessor.setAccessor(new TLinEarthGXYViewTileSetAccessor.ILinEarthGXYViewTileSetAccessor() {

      @Override
      public <R> R applyOnTileView(TLcdEarthGXYViewTileSet aTileSet, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, ILinBiFunction<TLcdGXYViewBufferedImage, ILcdBounds, R> aFunction) {
        try {
          return aTileSet.applyToTile(aLevel, aTileX, aTileY, aGeoReference, aFunction);
        } catch (TLcdNoBoundsException aE) {
          return null;
        }
      }
    });
  }

  /**
   * Shared world reference for geodetic targets, used when the tile needs no recentred projection.
   */
  private static final TLcdGridReference gridReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  private TLinGXYNonUniformScaledView view;
  private PaintExceptionCatcher paintHandler;
  private BufferedImage backBuffer;

  private final ImageTileSetCoverage imageCoverage;
  private final ILcdBounds fBounds;
  /**
   * Values at or below zero are not rejected, but they would give an empty or invalid back buffer
   * size.
   */
  private int overSamplingFactor = 2;
  private int imageType = BufferedImage.TYPE_3BYTE_BGR;
  private final Object lock = new Object();
  private final ILcdGeoReference modelReference;

  /**
   * Creates a new {@link TLcdEarthGXYViewTileSet} with the given {@code aBounds} and
   * {@code aTileResolution}.
   * The resulting {@link #getImageCoverage() image tiles} have a resolution of
   * {@code aTileResolution} by {@code aTileResolution} pixels.
   * The number of levels of tiles generated by this {@link TLcdEarthGXYViewTileSet} is determined by
   * {@code aLevels}.
   * At level {@code 0} there are 2 rows and 2 columns of tiles. The {@link #getBounds() bounds}'s reference
   * is {@link com.luciad.reference.TLcdGeodeticReference geodetic}.
   *
   * @param aBounds         The world bounds in longitude and latitude.
   * @param aLevels         The number of levels of tiles to render.
   * @param aTileResolution The resolution of a tile.
   */
  public TLcdEarthGXYViewTileSet(ILcdBounds aBounds, int aLevels, int aTileResolution) {
    this(aBounds, aLevels, 2, 2, aTileResolution);
  }

  /**
   * Creates a new {@link TLcdEarthGXYViewTileSet} with the given {@code aBounds} and
   * {@code aTileResolution}.
   * The resulting {@link #getImageCoverage() image tiles} have a resolution of
   * {@code aTileResolution} by {@code aTileResolution} pixels.
   * The number of levels of tiles generated by this {@link TLcdEarthGXYViewTileSet} is determined by
   * {@code aLevels}.
   * At level {@code 0} there are {@code aLevel0Rows} rows and {@code aLevel0Columns} columns of tiles.
   * The {@link #getBounds() bounds}'s reference
   * is {@link com.luciad.reference.TLcdGeodeticReference geodetic}.
   *
   * @param aBounds         The world bounds in longitude and latitude.
   * @param aLevels         The number of levels of tiles to render.
   * @param aLevel0Rows     The number of rows at level 0.
   * @param aLevel0Columns  The number of columns at level 0.
   * @param aTileResolution The resolution of a tile.
   */
  public TLcdEarthGXYViewTileSet(ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution) {
    this(aBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution, new TLcdGeodeticReference());
  }

  /**
   * The collection of image tiles for this GXYView tile set.
   *
   * @return The collection of image tiles for this GXYView tile set.
   */
  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return imageCoverage;
  }

  /**
   * Creates a new {@link TLcdEarthGXYViewTileSet} with the given {@code aBounds} and
   * {@code aTileResolution}.
   * The resulting {@link #getImageCoverage() image tiles} have a resolution of
   * {@code aTileResolution} by {@code aTileResolution} pixels.
   * The number of levels of tiles generated by this {@link TLcdEarthGXYViewTileSet} is determined by
   * {@code aLevels}.
   * At level {@code 0} there are {@code aLevel0Rows} rows and {@code aLevel0Columns} columns of tiles.
   * The {@link #getBounds() bounds}'s reference is specified by {@code aModelReference}.
   *
   * @param aBounds           The world bounds in the {@code aModelReference}.
   * @param aLevels           The number of levels of tiles to render.
   * @param aLevel0Rows       The number of rows at level 0.
   * @param aLevel0Columns    The number of columns at level 0.
   * @param aTileResolution   The resolution of a tile.
   * @param aModelReference    The reference in which aBounds is specified.
   */
  public TLcdEarthGXYViewTileSet(ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution, ILcdGeoReference aModelReference) {
    this(aBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution, aTileResolution, aModelReference);
  }

  /**
   * Creates a new {@link TLcdEarthGXYViewTileSet} with the given {@code aBounds},
   * {@code aTileWidth} and {@code aTileHeight}.
   * The resulting {@link #getImageCoverage() image tiles} have a resolution of
   * {@code aTileWidth} by {@code aTileHeight} pixels.
   * The number of levels of tiles generated by this {@link TLcdEarthGXYViewTileSet} is determined by
   * {@code aLevels}.
   * At level {@code 0} there are {@code aLevel0Rows} rows and {@code aLevel0Columns} columns of tiles.
   * The {@link #getBounds() bounds}'s reference is specified by {@code aModelReference}.
   *
   * @param aBounds           The world bounds in the {@code aModelReference}.
   * @param aLevels           The number of levels of tiles to render.
   * @param aLevel0Rows       The number of rows at level 0.
   * @param aLevel0Columns    The number of columns at level 0.
   * @param aTileWidth        The width of a tile.
   * @param aTileHeight       The height of a tile.
   * @param aModelReference    The reference in which aBounds is specified.
   * @throws IllegalArgumentException if {@code aModelReference} is not supported.
   */
  public TLcdEarthGXYViewTileSet(ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight, ILcdGeoReference aModelReference) {
    super(aLevels, aLevel0Rows, aLevel0Columns);

    modelReference = aModelReference;

    // Only validates the model reference. Without tile bounds there is no wraparound case, so this
    // yields null only for references that are neither geodetic nor XY world references.
    ILcdXYWorldReference worldReference = createWorldReference(modelReference, null, aModelReference, null);
    if (worldReference == null) {
      String modelRefStr = aModelReference != null ? aModelReference.getClass().getName() : String.valueOf((Object) null);
      throw new IllegalArgumentException("Model reference [" + modelRefStr + "] is not supported.");
    }

    fBounds = aBounds;
    // The view must exist before the coverage is built and before any layer calls, because all
    // ILcdLayered methods delegate to it.
    recreateView();

    // The coverage is created last, because it reads getLevelCount of this fully initialized tile
    // set.
    imageCoverage = new ImageTileSetCoverage(this, modelReference, aTileWidth, aTileHeight);
  }

  private static ILcdXYWorldReference createWorldReference(ILcdGeoReference aModelReference, ILcdBounds aModelTileBounds, ILcdGeoReference aTargetReference, ILcdBounds aTargetTileBounds) {
    // A geodetic target tile that crosses the antimeridian gets a projection centred on its own
    // middle longitude. For example, a tile from 170 to 200 is centred on 185, so it is drawn in
    // one piece rather than split at the edge of the projection.
    boolean wrapAround = aModelTileBounds != null && TLinEarthTileSetUtil.isWrapAroundHorizontally(aModelReference, aModelTileBounds);
    if (wrapAround && aTargetReference instanceof ILcdGeodeticReference) {
      // For tiles that wrap around horizontally, center the projection
      // on the central longitude of the model tile.
      double centralLon = aModelTileBounds.getLocation().getX() + aModelTileBounds.getWidth() / 2.0;
      return new TLcdGridReference(aModelReference.getGeodeticDatum(), new TLcdEquidistantCylindrical(centralLon));
    } else if (TLinReferenceUtil.equalForTransformation(geodeticReference, aTargetReference)) {
      return gridReference;
    } else if (aModelReference instanceof ILcdGeodeticReference) {
      return new TLcdGridReference(aModelReference.getGeodeticDatum(), new TLcdEquidistantCylindrical());
    } else if (aModelReference instanceof ILcdXYWorldReference) {
      return (ILcdXYWorldReference) aModelReference;
    } else {
      return null;
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Only the single image coverage can be produced. Any other coverage is reported through the
    // callback rather than thrown.
    if (!(aCoverage instanceof ImageTileSetCoverage)) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, new IllegalArgumentException("Unsupported coverage " + aCoverage));
      return;
    }
    TileRenderFunction function = new TileRenderFunction();
    try {
      BufferedImage image = applyToTile(aLevel, aTileX, aTileY, aGeoReference, function);
      if (image != null) {
        // Uses the bounds the function recorded, which are the tile bounds in the requested
        // reference.
        ALcdEarthTile tile = new TLinEarthMinNoDataTile(function.fBounds, image, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
        aCallback.tileAvailable(tile, aContext);
      } else {
        TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, function.fException);
      }
    } catch (Exception aE) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, aE);
    }
  }

  /**
   * Computes the tile bounds in the target reference and in the view's world reference, then runs
   * the function on the view positioned on that tile. Throws TLcdNoBoundsException when the tile
   * cannot be expressed in either reference.
   */
  private <R> R applyToTile(int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, ILinBiFunction<TLcdGXYViewBufferedImage, ILcdBounds, R> aFunction) throws TLcdNoBoundsException {
    TLcdXYZBounds tileBoundsModel = new TLcdXYZBounds();
    getTileBoundsSFCT(aLevel, aTileX, aTileY, tileBoundsModel);
    ILcdBounds tileBoundsTarget;
    try {
      tileBoundsTarget = TLinEarthTileSetUtil.transformBounds(tileBoundsModel, modelReference, aGeoReference);
    } catch (TLcdNoBoundsException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Could not transform bounds", e);
      }
      throw e;
    }
    ILcdXYWorldReference worldRef = createWorldReference(modelReference, tileBoundsModel, aGeoReference, tileBoundsTarget);
    if (worldRef == null) { // Should not occur as the reference was checked in the constructor.
      throw new IllegalArgumentException("Unsupported geo reference " + aGeoReference);
    }
    ILcdBounds tileBoundsWorld;
    try {
      // When the target reference already is the world reference, the second transformation is
      // skipped.
      if (aGeoReference == worldRef) {
        tileBoundsWorld = tileBoundsTarget;
      } else {
        tileBoundsWorld = TLinEarthTileSetUtil.transformBounds(tileBoundsModel, modelReference, (ILcdGeoReference) worldRef);
      }
    } catch (TLcdNoBoundsException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Could not transform bounds", e);
      }
      throw e;
    }

    int tileWidth = imageCoverage.getTileWidth();
    int tileHeight = imageCoverage.getTileHeight();

    // Only one thread at a time is allowed to use the view.
    R result;
    // The view, paint handler and back buffer are shared state. Resetting the handler before and
    // after painting keeps one tile's exception from being reported for another tile.
    synchronized (lock) {
      paintHandler.reset();
      view.setXYWorldReference(worldRef);
      ILcdPoint location = tileBoundsWorld.getLocation();
      // Fits the tile's world bounds exactly to tile-size pixels, so the horizontal and vertical
      // scale may differ.
      view.fitToArea(tileWidth, tileHeight, location.getX(), location.getX() + tileBoundsWorld.getWidth(), location.getY(), location.getY() + tileBoundsWorld.getHeight());
      result = aFunction.apply(view, tileBoundsTarget);
      paintHandler.reset();
    }
    return result;
  }

  /**
   * Makes a new image of the same size and type, so the returned tile does not change when the
   * view repaints.
   */
  private static BufferedImage copyImage(BufferedImage aOriginalImage) {
    BufferedImage image = new BufferedImage(aOriginalImage.getWidth(), aOriginalImage.getHeight(), aOriginalImage.getType());

    DataBuffer tmpDataBuffer = aOriginalImage.getRaster().getDataBuffer();
    DataBuffer dataBuffer = image.getRaster().getDataBuffer();
    //Optimization, direct array access for the "standard" image types
    if (tmpDataBuffer instanceof DataBufferByte) {
      byte[] tmpBytes = ((DataBufferByte) tmpDataBuffer).getData();
      byte[] bytes = ((DataBufferByte) dataBuffer).getData();
      // The direct array copy assumes both rasters have identical layout, which holds because the
      // copy is created with the same type and size.
      System.arraycopy(tmpBytes, 0, bytes, 0, tmpBytes.length);
    } else if (tmpDataBuffer instanceof DataBufferInt) {
      int[] tmpInts = ((DataBufferInt) tmpDataBuffer).getData();
      int[] ints = ((DataBufferInt) dataBuffer).getData();
      System.arraycopy(tmpInts, 0, ints, 0, tmpInts.length);
    } else {
      // A more generic approach
      aOriginalImage.copyData(image.getRaster());
    }
    return image;
  }

  private static BufferedImage scaleImage(BufferedImage aOriginalImage, int aScaledWidth, int aScaledHeight) {
    // Downsamples the oversampled image to the tile size. Bilinear interpolation averages
    // neighbouring pixels, which gives the supersampling effect.
    BufferedImage scaledBI = new BufferedImage(aScaledWidth, aScaledHeight, aOriginalImage.getType());
    Graphics2D g = scaledBI.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.drawImage(aOriginalImage, 0, 0, aScaledWidth, aScaledHeight, null);
    g.dispose();
    return scaledBI;
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    // Every tile position is reported as available for the image coverage, since any area can be
    // rendered on demand.
    return aCoverage == imageCoverage;
  }

  @Override
  public void dispose() {
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    switch (aIndex) {
      case 0:
        return imageCoverage;
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return (aGeoReference instanceof ILcdXYWorldReference || aGeoReference instanceof ILcdGeodeticReference);
  }

  private static class ImageTileSetCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthRasterTileSetCoverage {

    private final int fTileWidth;
    private final int fTileHeight;
    private final double[] pixelDensities;

    public ImageTileSetCoverage(ILcdEarthTileSet aTileSet, ILcdGeoReference aModelReference, int aTileWidth, int aTileHeight) {
      super("Image", CoverageType.IMAGE, new TLcdEarthTileFormat(BufferedImage.class), aModelReference);
      fTileWidth = aTileWidth;
      fTileHeight = aTileHeight;
      pixelDensities = new double[aTileSet.getLevelCount()];
      for (int i = 0; i < pixelDensities.length; i++) {
        pixelDensities[i] = TLinEarthTileSetUtil.getPixelDensity(aTileSet, i, fTileWidth, fTileHeight);
      }
    }

    public int getTileWidth() {
      return fTileWidth;
    }

    public int getTileHeight() {
      return fTileHeight;
    }

    @Override
    public double getPixelDensity(int aLevel) {
      // Densities are computed once per level in the constructor. The level must be in the range 0
      // to getLevelCount minus 1.
      return pixelDensities[aLevel];
    }

    @Override
    public int getTileWidth(int aLevel) {
      return fTileWidth;
    }

    @Override
    public int getTileHeight(int aLevel) {
      return fTileHeight;
    }
  }

  /**
   * The over sampling factor indicates the ratio between the indicated size of the image and
   * the actual size of the image. The final image will have the same dimension as the indicated
   * size, but because of the over sampling the view renders in fact a bigger and more detailed
   * image (also called super sampling). Afterwards, this image is scaled down to the desired
   * number of pixels.
   * This factor is by default set to 2.
   * @return Current used over sampling factor.
   */
  public int getOverSamplingFactor() {
    return overSamplingFactor;
  }

  /**
   * @see #getOverSamplingFactor()
   */
  public void setOverSamplingFactor(int aOverSamplingFactor) {
    // Takes effect on the next rendered tile. The back buffer is resized lazily to match.
    overSamplingFactor = aOverSamplingFactor;
  }

  public void setImageType( int aImageType ) {
    imageType = aImageType;
    // The view's image type is fixed when the view is created, so changing the type rebuilds the
    // view and moves its layers, background and antialiasing setting over to the new view.
    recreateView();
  }

  public int getImageType() {
    return imageType;
  }

  public void setBackgroundColor(Color aColor) {
    view.setBackground(aColor);
  }

  public Color getBackgroundColor() {
    return view.getBackground();
  }

  public boolean isAntiAliased() {
    return view.isAntiAliased();
  }

  public void setAntiAliased(boolean aAntiAliased) {
    view.setAntiAliased(aAntiAliased);
  }

  private void recreateView(){
    TLinGXYNonUniformScaledView oldView = view;
    TLinGXYNonUniformScaledView view = new TLinGXYNonUniformScaledView( imageType );
    view.setCopyrightNoticeEnabled(false);
    view.setAutoUpdate(false);
    this.view = view;
    // A new handler is installed with each new view. Listeners added to the old view through
    // addLayeredListener are not moved across.
    paintHandler = new PaintExceptionCatcher();
    this.view.setPaintExceptionHandler(paintHandler);
    if (oldView != null) {
      for (int i = 0; i < oldView.layerCount(); i++) {
        this.view.addGXYLayer((ILcdGXYLayer) oldView.getLayer(i));
      }
      this.view.setBackground(oldView.getBackground());
      this.view.setAntiAliased(oldView.isAntiAliased());
    }
  }

  @Override
  public void addLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    view.addLayeredListener( aILcdLayeredListener );

  }

  @Override
  public void removeLayeredListener( ILcdLayeredListener aILcdLayeredListener ) {
    view.removeLayeredListener( aILcdLayeredListener );
  }

  public ILcdLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return getGXYLayer(i);
  }

  public void addGXYLayer(ILcdGXYLayer aGXYLayer) {
    view.addGXYLayer( aGXYLayer );
  }

  public ILcdGXYLayer getGXYLayer(int aIndex) {
    return (ILcdGXYLayer) view.getLayer( aIndex );
  }

  public int layerCount() {
    return view.layerCount();
  }

  @Override
  public Enumeration layers() {
    return view.layers();
  }

  public Enumeration layersBackwards() {
    return view.layersBackwards();
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return view.layerOf( aModel );
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return view.indexOf( aLayer );
  }

  public void moveLayerAt(int i, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    view.moveLayerAt( i, aILcdLayer );
  }

  public void removeLayer(ILcdLayer aILcdLayer) throws NoSuchElementException {
    view.removeLayer( aILcdLayer );
  }

  public void removeAllLayers() {
    view.removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return view.containsLayer( aILcdLayer );
  }

  private static class PaintExceptionCatcher implements ILcdPaintExceptionHandler {

    private Exception fException = null;

    public void reset() {
      fException = null;
    }

    @Override
    public boolean handlePaintException(Exception aE, ILcdLayer aILcdLayer) {
      fException = new PaintException(aE, (ILcdGXYLayer) aILcdLayer);
      // Returning false, combined with storing the exception, lets renderTile detect the failure
      // after painting and discard that tile.
      return false;
    }

    public Exception getException() {
      return fException;
    }
  }

  /**
   * An {@link IOException} that reports an error while painting a specific {@link ILcdGXYLayer}.
   */
  public static class PaintException extends IOException {
    private final ILcdGXYLayer layer;

    public PaintException(Exception aCause, ILcdGXYLayer aLayer) {
      initCause(aCause);
      layer = aLayer;
    }

    public ILcdGXYLayer getLayer() {
      return layer;
    }
  }
}
