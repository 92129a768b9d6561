package com.luciad.earth.imagetile;

import com.luciad.earth.tile.AbstractTileSet;
import com.luciad.earth.tile.ExecutionMode;
import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileListener;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.internal.earth.tile.tilemosaic.TileMosaic;
import com.luciad.internal.earth.util.CoverageLookup;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.function.BiFunction;
import com.luciad.internal.view.gxy.GXYView;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ModelPoint;
import com.luciad.shape.editable.ModelRect;
import com.luciad.util.ViewException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYViewBase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>Tile set that paints its GXY layers into image tiles.</p>
 *
 */
public class ImageModel extends AbstractTileSet implements ILcdLayered {

  /**
   * Logs only the view-exception path of renderTile, and only when debug logging is on.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ImageModel.class);

  /**
   * Shared grid reference used whenever the requested reference is equivalent to a plain geodetic
   * reference, so each such tile does not build its own projection.
   */
  private static final TLcdGridReference DEFAULT_GRID_REFERENCE = new TLcdGridReference(
          new GeodeticDatum(),
          new TLcdEquidistantCylindrical()
  );

  /**
   * Compared against requested references to detect the plain geodetic case.
   */
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  /**
   * Shared by every tile render; all painting through it is serialized on viewLock. Replaced, not
   * mutated, by rebuildView.
   */
  GXYView view;
  /**
   * Recreated together with the view in rebuildView, so it always belongs to the current view.
   */
  PaintExceptionHandler exceptionHandler;
  /**
   * Stored only; nothing in this class reads it during rendering.
   */
  int superSampling = 2;
  int cacheSize = 5;
  /**
   * Guards the shared view while its world reference and size are set for one tile and that tile
   * is painted.
   */
  private final Object viewLock = new Object();
  private final ILcdGeoReference reference;
  final ImageCoverage coverage;
  private final ILcdBounds bounds;
  /**
   * Never assigned in this class.
   */
  BufferedImage coverageImage;

  static {
    // Registers the renderer once, when the class is loaded, so the tile mosaic can call
    // renderTile for any ImageModel.
    TileMosaic.register(new ImageTileProducer());
  }

  /**
   * Creates a new image model with 2 x 2 root tiles and a geodetic model reference.
   *
   * @param aBounds     the bounds of the model
   * @param aLevelCount the number of levels
   * @param aTileWidth  the tile width and height in pixels
   */
  public ImageModel(ILcdBounds aBounds,
                    int aLevelCount,
                    int aTileWidth) {
    this(aBounds, aLevelCount, 2, 2, aTileWidth);
  }

  /**
   * Creates a new image model with a geodetic model reference.
   *
   * @param aBounds     the bounds of the model
   * @param aLevelCount the number of levels
   * @param aRootWidth  the number of root tile columns
   * @param aRootHeight the number of root tile rows
   * @param aTileWidth  the tile width and height in pixels
   */
  public ImageModel(ILcdBounds aBounds,
                    int aLevelCount,
                    long aRootWidth,
                    long aRootHeight,
                    int aTileWidth) {
    this(aBounds, aLevelCount, aRootWidth, aRootHeight, aTileWidth, new TLcdGeodeticReference());
  }

  /**
   * Returns the {@link ImageCoverage} added to this <code>ImageModel</code> upon creation.
   *
   * @return the {@link ImageCoverage} added to this <code>ImageModel</code> upon creation.
   */
  public FeatureCoverage getCoverage() {
    return coverage;
  }

  /**
   * Uses square tiles: the tile width is also passed as the tile height.
   */
  public ImageModel(ILcdBounds aBounds,
                    int aLevelCount,
                    long aRootWidth,
                    long aRootHeight,
                    int aTileWidth,
                    ILcdGeoReference aReference) {
    this(aBounds, aLevelCount, aRootWidth, aRootHeight, aTileWidth, aTileWidth, aReference);
  }

  public ImageModel(ILcdBounds aBounds,
                    int aLevelCount,
                    long aRootWidth,
                    long aRootHeight,
                    int aTileWidth,
                    int aTileHeight,
                    ILcdGeoReference aReference) {
    super(aLevelCount, aRootWidth, aRootHeight);
    reference = aReference;
    // Passing null bounds skips the bounds-dependent branch, so this only checks that the
    // reference is equivalent to geodetic, geodetic, or a world reference. Null gives null and is
    // rejected.
    if (resolveReference(reference, null, aReference, null) == null) {
      // String.valueOf on a null Object yields "null", which keeps the message readable.
      String referenceString = aReference != null ? aReference.getClass().getName() : String.valueOf(null);
      throw new IllegalArgumentException("Model reference [" + referenceString + "] is not supported.");
    }
    bounds = aBounds;
    // Must run before the coverage is built and before any layer call, because every layer method
    // dereferences view.
    rebuildView();
    coverage = new ImageCoverage(this, reference, aTileWidth, aTileHeight);
  }

  /**
   * Picks the world reference a tile is painted in. Order matters: the bounds-centred projection
   * must win over the shared default, which must win over a fresh equidistant cylindrical
   * projection. Returns null when no branch applies.
   */
  private static ILcdXYZWorldReference resolveReference(ILcdGeoReference aWrappedReference,
                                                 ILcdBounds aBounds,
                                                 ILcdGeoReference aUnwrappedReference,
                                                 ILcdBounds aBoundsInUnwrapped) {
    if (aBounds != null && CoverageLookup.supports(aWrappedReference, aBounds) && aUnwrappedReference instanceof ILcdGeodeticReference) {
      // Centres the projection on the middle longitude of the tile, e.g. a tile at x=170 with
      // width 20 gives a central meridian of 180.
      double middle = aBounds.getLocation().getX() + aBounds.getWidth() / 2;
      // A projection centred on the tile keeps tiles that CoverageLookup.supports accepts in one
      // continuous world extent.
      return new TLcdGridReference(aWrappedReference.getGeodeticDatum(), new TLcdEquidistantCylindrical(middle));
    }
    if (ReferenceUtil.isEquivalent(GEODETIC_REFERENCE, aUnwrappedReference)) {
      return DEFAULT_GRID_REFERENCE;
    }

    if (aWrappedReference instanceof ILcdGeodeticReference) {
      return new TLcdGridReference(aWrappedReference.getGeodeticDatum(), new TLcdEquidistantCylindrical());
    }
    if (aWrappedReference instanceof ILcdXYZWorldReference) {
      return (ILcdXYZWorldReference) aWrappedReference;
    }
    return null;
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int level, long column, long row,
                          ILcdGeoReference aPreferredReference,
                          TileDescriptor aFormat,
                          ExecutionMode aMode,
                          TileListener aListener, Object aUserObject) {
    if (!(aCoverage instanceof ImageCoverage)) {
      CoverageLookup.failTile(aCoverage, level, column, row, aPreferredReference, aFormat, aListener, aUserObject, new IllegalArgumentException("Unsupported coverage " + aCoverage));
      return;
    }

    // The context acts as the render callback and collects the tile bounds and any paint exception
    // for the reporting below.
    TileRenderContext context = new TileRenderContext(this);
    try {
      BufferedImage result = renderTile(level, column, row, aPreferredReference, context);
      // A null image means painting failed; the cause recorded in the context is passed on
      // instead.
      if (result != null) {
        aListener.onTile(new UserObjectTile(context.fBounds, result, level, column, row, aCoverage, aPreferredReference, aFormat), aUserObject);
      } else {
        //failed to create image for tile
        CoverageLookup.failTile(aCoverage, level, column, row, aPreferredReference, aFormat, aListener, aUserObject, context.exception);
      }
    } catch (Exception e) {
      // Every failure, including an unsupported reference, reaches the listener as a failed tile
      // rather than propagating to the caller.
      CoverageLookup.failTile(aCoverage, level, column, row, aPreferredReference, aFormat, aListener, aUserObject, e);
    }
  }

  /**
   * Paints one tile through the shared view and hands it to aCallback with the tile bounds in the
   * preferred reference. Throws ViewException when the bounds cannot be transformed.
   */
  final <R> R renderTile(int level, long column, long row, ILcdGeoReference aPreferredReference, BiFunction<GXYViewBase, ILcdBounds, R> aCallback) throws ViewException {
    //retrieve bounds of the tile in our native reference
    ModelRect boundsInNative = new ModelRect();
    // Tile bounds are first computed in the model's own reference and then transformed.
    getTileBoundsSFCT(level, column, row, boundsInNative);

    //retrieve bounds of the tile in preferred reference
    ILcdBounds boundsInDesired;
    try {
      boundsInDesired = CoverageLookup.transformBounds2(boundsInNative, reference, aPreferredReference);
    } catch (ViewException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not transform bounds", e);
      }
      throw e;
    }

    //build grid reference for tile
    ILcdXYZWorldReference tileReference = resolveReference(reference, boundsInNative, aPreferredReference, boundsInDesired);
    // Null means neither the native nor the preferred reference can be turned into a world
    // reference.
    if (tileReference == null) {
      throw new IllegalArgumentException("Unsupported geo reference " + aPreferredReference);
    }

    ILcdBounds boundsInTile;
    try {
      // When the preferred reference is itself the tile reference, the transform done above is
      // reused.
      boundsInTile = aPreferredReference == tileReference ? boundsInDesired : CoverageLookup.transformBounds2(boundsInNative, reference, (ILcdGeoReference) tileReference);
    } catch (ViewException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not transform bounds", e);
      }
      throw e;
    }

    int tileWidth = coverage.getTileWidth();
    int tileHeight = coverage.getTileHeight();

    //now that we have a view with matching grid reference paint tile
    //the view is shared, so painting is serialized
    synchronized (viewLock) {
      // Clears any exception left from an earlier tile so the callback sees only failures from
      // this paint.
      exceptionHandler.reset();
      // The world reference has to be set before the size and bounds, because those bounds are in
      // the tile reference.
      view.setWorldReference(tileReference);
      ModelPoint location = boundsInTile.getLocation();
      view.setSizeAndWorldBounds(tileWidth, tileHeight,
             location.getX(), location.getX() + boundsInTile.getWidth(),
             location.getY(), location.getY() + boundsInTile.getHeight());

      // Runs inside the lock, so the callback must not block on another tile render.
      R result = aCallback.apply(view, boundsInDesired);

      // Cleared again so that a recorded failure does not carry over to the next tile.
      exceptionHandler.reset();
      return result;
    }
  }

  /**
   * Arrays are copied directly for byte and int buffers. Other buffer types fall back to copyData.
   * Source and copy have the same type and size, so the buffers match.
   */
  private static BufferedImage copyImage(BufferedImage aImage) {
    BufferedImage copyImage = new BufferedImage(aImage.getWidth(), aImage.getHeight(), aImage.getType());
    DataBuffer srcBuffer = aImage.getRaster().getDataBuffer();
    DataBuffer trgBuffer = copyImage.getRaster().getDataBuffer();
    if (srcBuffer instanceof DataBufferByte) {
      byte[] srcData = ((DataBufferByte) srcBuffer).getData();
      byte[] trgData = ((DataBufferByte) trgBuffer).getData();
      System.arraycopy(srcData, 0, trgData, 0, srcData.length);
    } else if (srcBuffer instanceof DataBufferInt) {
      int[] srcData = ((DataBufferInt) srcBuffer).getData();
      int[] trgData = ((DataBufferInt) trgBuffer).getData();
      System.arraycopy(srcData, 0, trgData, 0, srcData.length);
    } else {
      aImage.copyData(copyImage.getRaster());
    }
    return copyImage;
  }

  /**
   * Bilinear resampling to any target size. The result keeps the source image type.
   */
  static BufferedImage scaleImage(BufferedImage aImage, int aWidth, int aHeight) {
    BufferedImage scaledImage = new BufferedImage(aWidth, aHeight, aImage.getType());

    Graphics2D g = scaledImage.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.drawImage(aImage, 0, 0, aWidth, aHeight, null);
    g.dispose();
    return scaledImage;
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage,
                              int aLevel, long aColumn, long aRow, Object aUserObject) {
    // Only this model's own coverage has tiles. Level, column and row are not checked.
    return aCoverage == coverage;
  }

  @Override
  public void dispose() {
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    switch (aIndex) {
    case 0: return coverage;
    // Exactly one coverage, so only index 0 is valid.
    default: throw new IndexOutOfBoundsException();
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aReference) {
    // Does not depend on the coverage. Must accept at least what resolveReference can map.
    return aReference instanceof ILcdXYZWorldReference || aReference instanceof ILcdGeodeticReference;
  }

  /**
   * Sets the super sampling factor.
   *
   * @param aSuperSampling the super sampling factor. The default value is <code>2</code>.
   */
  public void setSuperSampling(int aSuperSampling) {
    superSampling = aSuperSampling;
  }

  /**
   * Returns the super sampling factor.
   *
   * @return the super sampling factor.
   */
  public int getSuperSampling() {
    return superSampling;
  }

  /**
   * Sets the cache size of the internal view. The view is rebuilt, keeping its layers, background color and anti-aliasing setting.
   *
   * @param aCacheSize the new cache size
   */
  public void setCacheSize(int aCacheSize) {
    // The new size only takes effect because the view is rebuilt right after.
    cacheSize = aCacheSize;
    rebuildView();
  }

  /**
   * Returns the cache size of the internal view.
   *
   * @return the cache size of the internal view.
   * @see ImageModel#setCacheSize(int)
   */
  public int getCacheSize() {
    return cacheSize;
  }

  /**
   * Sets the background color of the view in which the tiles are painted.
   *
   * @param aColor the new background color.
   */
  public void setBackgroundColor(Color aColor) {
    view.setBackground(aColor);
  }

  /**
   * Returns the background color of the view in which the tiles are painted.
   *
   * @return the background color of the view in which the tiles are painted.
   * @see ImageModel#setBackgroundColor(Color)
   */
  public Color getBackgroundColor() {
    return view.getBackground();
  }

  /**
   * Returns whether the image data is currently anti-aliased.
   *
   * @return  whether the image data is currently anti-aliased.
   */
  public boolean isAntiAliased() {
    return view.isAntiAliased();
  }

  /**
   * Sets whether image data should be anti-aliased.
   *
   * @param aAntiAliased <code>true</code> when image should be anti-aliased, otherwise <code>false</code>.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    view.setAntiAliased(aAntiAliased);
  }

  /**
   * Replaces the view with a fresh one using the current cache size. Layers, background and
   * anti-aliasing are copied over; listeners on the old view are not.
   */
  private void rebuildView() {
    //preserve old view, we'll copy layers and settings from that view
    GXYView oldView = view;

    GXYView newView = new GXYView(cacheSize);
    // Rendering happens only on demand through renderTile, so automatic repaints are turned off.
    newView.setAutoUpdate(false);
    newView.setDrawOffScreenImageOnPaint(false);
    view = newView;

    // A new handler for each view keeps the handler and the view it is attached to in step.
    exceptionHandler = new PaintExceptionHandler();
    view.setPaintExceptionHandler(exceptionHandler);

    if (oldView != null) {
      for (int i = 0; i < oldView.layerCount(); i++) {
        // Layers are added in index order, which keeps their painting order.
        view.addGXYLayer((ILcdGXYLayer) oldView.getLayer(i));
      }
      view.setBackground(oldView.getBackground());
      view.setAntiAliased(oldView.isAntiAliased());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    // Listeners go to the current view, so they are lost if setCacheSize rebuilds it.
    view.addLayeredListener(aListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    view.removeLayeredListener(aListener);
  }

  /**
   * Returns the layer associated with the provided index in the list of layers of this model.
   *
   * @param aIndex the required index.
   * @return the layer associated with the provided index in the list of layers of this model.
   * @throws ArrayIndexOutOfBoundsException when there's no layer associated
   *                                     with the specified index.
   * @see ImageModel#addLayer(com.luciad.view.graphics.GXYLayer)
   * @see ImageModel#removeLayer(Layer)
   * @see ImageModel#insertLayer(int, Layer)
   * @see ImageModel#indexOfLayer(Layer)
   */
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return getGxyLayer(aIndex);
  }

  /**
   * Adds the specified layer to the layers of the internal view.
   *
   * @param aLayer the layer to add.
   * @see ImageModel#removeLayer(Layer)
   * @see ImageModel#insertLayer(int, Layer)
   */
  public void addLayer(ILcdGXYLayer aLayer) {
    view.addGXYLayer(aLayer);
  }

  /**
   * Returns the layer with the given index as a {@link GXYLayer}.
   *
   * @param aIndex the layer index, between 0 (inclusive) and {@link ImageModel#getLayerCount} (exclusive)
   *
   * @return the layer with the specified index
   * @see ImageModel#getLayer
   */
  public ILcdGXYLayer getGxyLayer(int aIndex) {
    return (ILcdGXYLayer) view.getLayer(aIndex);
  }

  /**
   * Returns the number of layers contained by this model.
   *
   * @return the number of layers contained by this model.
   */
  public int getLayerCount() {
    return view.layerCount();
  }

  /**
   * Returns all layers of this model in an <code>Enumeration</code>.
   *
   * @return all layers of this model in an <code>Enumeration</code>.
   */
  @Override
  public Enumeration layers() {
    return view.layers();
  }

  /**
   * Returns the layer enumeration of the internal view.
   *
   * @return the layer enumeration of the internal view.
   */
  public Enumeration getLayerEnumeration() {
    return view.getLayerEnumeration();
  }

  /**
   * Returns the layer which renders the provided model in this <code>ImageModel</code>.
   *
   * @param aModel the model to query.
   * @return the layer which renders the provide model in this <code>ImageModel</code>.
   * @throws NoSuchElementException when the provided model cannot be found
   */
  public ILcdLayer getLayerByModel(ILcdModel aModel) throws NoSuchElementException {
    return view.layerOf(aModel);
  }

  /**
   * Returns the index of the given layer in this model.
   *
   * @param aLayer the layer to find.
   * @return the index of the given layer in this model.
   * @throws NoSuchElementException when the <code>ImageModel</code> doesn't contain the given layer.
   */
  public int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException {
    return view.indexOf(aLayer);
  }

  /**
   * Places a layer at the given index in the list of layers.
   *
   * @param aIndex  the index to be assigned to the layer.
   * @param aLayer  the layer.
   * @throws NoSuchElementException         when the layer is rejected by the internal view.
   * @throws ArrayIndexOutOfBoundsException when <code>aIndex</code> is invalid.
   */
  public void insertLayer(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    view.insertLayer(aIndex, aLayer);
  }

  /**
   * Removes the specified layer from the <code>ImageModel</code>.
   *
   * @param aLayer the layer to remove.
   * @throws NoSuchElementException when the model doesn't contain the provided layer.
   */
  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    view.removeLayer(aLayer);
  }

  /**
   * Removes all layers contained in this model.
   */
  public void removeAllLayers() {
    view.removeAllLayers();
  }

  /**
   * Returns whether or not this <code>ImageModel</code> contains the provided layer.
   *
   * @param aLayer the layer.
   * @return <code>true</code> when this model contains the provided layer, <code>false</code> otherwise.
   */
  public boolean containsLayer(ILcdLayer aLayer) {
    return view.containsLayer(aLayer);
  }
}
