package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ALinQuadTreeSubTileFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * <p>A tileset that composes its tiles from a number of passed image tilesets.
 * For each tile requested, the composite tileset fetches tiles from its image tilesets
 * and composes them to one image tile.</p>
 * <p/>
 * <p>For each image tileset, the composite tileset uses the
 * same tile resolution (i.e. pixel size) and type for fetching the tiles
 * of that image tileset.</p>
 * <p>All tiles are composed to one final image. The tile resolution of that image
 * is specified by the constructor.</p>
 * <p>By default, the <code>BufferedImage.TYPE_3BYTE_BGR</code> image type is used.</p>
 * <p/>
 * <p>All tiles fetched from image tilesets should be delivered
 * in the same type, i.e. as <code>BufferedImage</code>s.</p>
 *
 */
public class TLcdEarthCompositeImageTileSet extends ALcdEarthTileSet {
  private static final TLcdEarthTileFormat TILE_FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  private ILcdBounds fBounds;

  private ComposedImageCoverage composedCoverage;
  private int tileXPixels;
  private int tileYPixels;
  private ArrayList<ImageLayer> imageLayers;

  private static final int DEFAULT_RESULT_IMAGE_TYPE = BufferedImage.TYPE_3BYTE_BGR;


  /**
   * Defines the tile production strategy when producing tiles.
   */
  public enum TileProductionMode {

    /**
     * Indicates that a tile is only produced when at least one
     * of the layers has a corresponding tile.
     */
    ONE_OR_MORE_IMAGES,

    /**
     * Indicates that a tile is only produced when at least one
     * of the layers has a corresponding tile. A tile that is not produced
     * by one of the layers is replaced by the next lower resolution tile
     * of that layer.
     */
    ONE_OR_MORE_IMAGES_WITH_FALLBACK,

    /**
     * Indicates that a tile is only produced when all layers
     * have a corresponding tiles.
     */
    ALL_IMAGES
  }

  private int resultImageType = DEFAULT_RESULT_IMAGE_TYPE;
  private TileProductionMode tileProductionMode = TileProductionMode.ALL_IMAGES;

  /**
   * <p>Creates a new composite image tileset based on the most
   * typical geographic tiling scheme.</p>
   * <p>The composed tile is produced in the specified resolution.</p>
   *
   * @param aBounds      the geographic region that this composite tileset represents.
   * @param aLevels      the number of levels in this composite tileset.
   * @param aTileNumXPixels the number of pixels of the composed tile in X direction.
   * @param aTileNumYPixels the number of pixels of the composed tile in Y direction.
   */
  public TLcdEarthCompositeImageTileSet(ILcdBounds aBounds, int aLevels,
                                        int aTileNumXPixels, int aTileNumYPixels) {
    this(aBounds, aLevels, aTileNumXPixels, aTileNumYPixels, new TLcdGeodeticReference());
  }

  /**
   * <p>Creates a new composite image tileset based on the most
   * typical geographic tiling scheme.</p>
   * <p>The composed tile is produced in the specified resolution.</p>
   *
   * @param aBounds      the geographic region that this composite tileset represents.
   * @param aLevels      the number of levels in this composite tileset.
   * @param aLevel0Rows    the number of tiles of level 0 in Y direction.
   * @param aLevel0Columns the number of tiles of level 0 in X direction.
   * @param aTileNumXPixels the number of pixels of the composed tile in X direction.
   * @param aTileNumYPixels the number of pixels of the composed tile in Y direction.
   */
  public TLcdEarthCompositeImageTileSet(ILcdBounds aBounds, int aLevels,
                                        long aLevel0Rows, long aLevel0Columns,
                                        int aTileNumXPixels, int aTileNumYPixels) {
    this(aBounds, aLevels, aLevel0Rows, aLevel0Columns, aTileNumXPixels, aTileNumYPixels, new TLcdGeodeticReference());
  }

  /**
   * <p>Creates a new composite image tileset based on the specified
   * geo reference.</p>
   * <p>The composed tile is produced in the specified resolution.</p>
   *
   * @param aBounds          the geographic region that this composite tileset represents.
   * @param aLevels          the number of levels in this composite tileset.
   * @param aTileNumXPixels     the number of pixels of the composed tile in X direction.
   * @param aTileNumYPixels     the number of pixels of the composed tile in Y direction.
   * @param aNativeReference the native geo reference of this tileset.
   */
  public TLcdEarthCompositeImageTileSet(ILcdBounds aBounds, int aLevels,
                                        int aTileNumXPixels, int aTileNumYPixels,
                                        ILcdGeoReference aNativeReference) {
    super(aLevels);

    initialize(aBounds, aNativeReference, aTileNumXPixels, aTileNumYPixels);
  }

  /**
   * <p>Creates a new composite image tileset based on the specified
   * geo reference.</p>
   * <p>The composed tile is produced in the specified resolution.</p>
   *
   * @param aBounds          the geographic region that this composite tileset represents.
   * @param aLevels          the number of levels in this composite tileset.
   * @param aLevel0Rows        the number of tiles of level 0 in Y direction.
   * @param aLevel0Columns     the number of tiles of level 0 in X direction.
   * @param aTileNumXPixels     the number of pixels of the composed tile in X direction.
   * @param aTileNumYPixels     the number of pixels of the composed tile in Y direction.
   * @param aNativeReference the native geo reference of this tileset.
   */
  public TLcdEarthCompositeImageTileSet(ILcdBounds aBounds, int aLevels,
                                        long aLevel0Rows, long aLevel0Columns,
                                        int aTileNumXPixels, int aTileNumYPixels,
                                        ILcdGeoReference aNativeReference) {
    super(aLevels, aLevel0Rows, aLevel0Columns);

    initialize(aBounds, aNativeReference, aTileNumXPixels, aTileNumYPixels);
  }

  /**
   * <p>Creates a new composite image tileset based on the bounds, levels,
   * and number of tiles of the tileset provided.</p>
   * <p>The native geo reference used is given by the tile
   * set coverage provided or the first available coverage of the provided tile set.</p>
   * <p>The resolution of the composed tile is the resolution of the best
   * level in the given coverage of the given tileset.</p>
   *
   * @param aTileSet     the tile set from which the bounds, levels and tile resolution are taken.
   * @param aCoverage the tile set coverage from which the native geo reference is taken.
   *                      If null, the first available coverage of the tile set is taken.
   */
  public TLcdEarthCompositeImageTileSet(ILcdEarthTileSet aTileSet,
                                        ILcdEarthRasterTileSetCoverage aCoverage) {
    this(aTileSet, aCoverage,
         null, null // no image op and no composite
        );
  }

  /**
   * <p>Creates a new composite image tileset based on the bounds, levels,
   * and number of tiles of the tileset provided.</p>
   * <p>The native geo reference used is given by the tile
   * set coverage provided or the first available coverage of the provided tile set.</p>
   * <p>The resolution of the composed tile is the resolution of the best
   * level in the given coverage of the given tileset.</p>
   * <p>The provided image op is used for the first image layer.</p>
   *
   * @param aTileSet       the tile set from which the bounds, levels and tile resolution are taken.
   * @param aCoverage   the tile set coverage from which the native geo reference is taken.
   *                        If null, the first available coverage of the tile set is taken.
   * @param aBufferedImageOp the image op used for the first image layer.
   * @param aComposite  the composite used for the first image layer.
   */
  public TLcdEarthCompositeImageTileSet(ILcdEarthTileSet aTileSet,
                                        ILcdEarthRasterTileSetCoverage aCoverage,
                                        BufferedImageOp aBufferedImageOp,
                                        Composite aComposite) {
    // The level count and level-0 grid are copied from the source tileset, so that tileset passes
    // the level and row/column checks in isSupported.
    super(aTileSet.getLevelCount(), aTileSet.getTileRowCount(0), aTileSet.getTileColumnCount(0));

    // if no coverage is provided, search for the first applicable one
    ILcdEarthRasterTileSetCoverage coverage = aCoverage;
    if (coverage == null) {
      // the bounds are needed by isSupported while searching the coverage
      fBounds = aTileSet.getBounds();
      coverage = resolveCoverage(aTileSet, null, aBufferedImageOp);
    }

    // The composed tile size is taken from the finest level of the coverage. isSupported has
    // already required every level to have the same tile size.
    initialize(aTileSet.getBounds(), coverage.getNativeGeoReference(),
               coverage.getTileWidth(aTileSet.getLevelCount() - 1), coverage.getTileHeight(aTileSet.getLevelCount() - 1));
    addImageLayer(aTileSet, coverage, aBufferedImageOp, aComposite);
  }

  private void initialize(ILcdBounds aBounds, ILcdGeoReference aNativeGeoReference, int aTileNumXPixels, int aTileNumYPixels) {
    fBounds = aBounds;
    tileXPixels = aTileNumXPixels;
    tileYPixels = aTileNumYPixels;

    // Until this point composedCoverage is null, and isSupported skips the geo reference check.
    // Coverage search in the tileset-based constructor therefore ignores the reference.
    composedCoverage = new ComposedImageCoverage(this, aNativeGeoReference, tileXPixels, tileYPixels);
    imageLayers = new ArrayList<ImageLayer>();
  }

  /**
   * Returns the tile production mode for this tile set.
   *
   * @return the tile production mode.
   */
  public TileProductionMode getTileProductionMode() {
    return tileProductionMode;
  }

  /**
   * Sets the tileset production mode for this tile set.
   * See {@link TileProductionMode}.
   *
   * @param aMode the new tileset production mode for this tile set.
   */
  public void setTileProductionMode(TileProductionMode aMode) {
    if (aMode == null) {
      throw new NullPointerException();
    }
    tileProductionMode = aMode;
  }

  /**
   * Returns the number of layers in this composite tile set.
   *
   * @return the number of layers in this composite tile set.
   */
  public int getImageLayerCount() {
    return imageLayers.size();
  }

  /**
   * Returns the image layer with the given layer index.
   *
   * @param aIndex the index of the image layer to be returned.
   *
   * @return the layer corresponding to the layer index.
   */
  public ImageLayer getImageLayer(int aIndex) {
    return imageLayers.get(aIndex);
  }

  /**
   * Removes the image layer at the given layer index.
   *
   * @param aIndex the index of the layer to be removed.
   */
  public void removeImageLayer(int aIndex) {
    imageLayers.remove(aIndex);

    // Indices below the removed slot are unchanged. Only the layers that shifted down need their
    // cached index renumbered, so that indexOfImageLayer stays correct.
    for (int i = aIndex; i < getImageLayerCount(); i++) {
      getImageLayer(i).setIndex(i);
    }
  }

  /**
   * Returns the index of the given image layer in the list of image layers,
   * or <code>-1</code> if the given image layer can not be found.
   *
   * @param aImageLayer a layer on this tileset.
   *
   * @return the index of the layer, or <code>-1</code>.
   */
  public int indexOfImageLayer(ImageLayer aImageLayer) {
    if (aImageLayer == null) {
      return -1;
    }

    // The cached index gives a constant-time lookup. A layer removed from this tileset, or
    // belonging to another one, fails the equality check and yields -1.
    int index = aImageLayer.getIndex();
    if (index < 0 || index >= getImageLayerCount()) {
      return -1;
    }

    return getImageLayer(index).equals(aImageLayer)
           ? index
           : -1;
  }

  /**
   * Returns the index of the image layer that wraps the given image
   * tileset coverage, or <code>-1</code> if it isn't found.
   *
   * @param aTileSet   a tile set that can be wrapped in an image layer for this tile set.
   * @param aCoverage  a coverage of the given tileset.
   *                      May be <code>null</code> in which case only the tile set is compared.
   *
   * @return the index of the image layer wrapping the given tile set coverage, or <code>-1</code>.
   */
  public int indexOfImageLayer(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    for (int i = 0; i < getImageLayerCount(); i++) {
      ImageLayer imageLayer = getImageLayer(i);
      if (imageLayer.getTileSet().equals(aTileSet) &&
          (aCoverage == null || imageLayer.getTileSetCoverage().equals(aCoverage))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the image layer that wraps the given image
   * tileset coverage, or <code>null</code> if it isn't found.
   *
   * @param aTileSet   a tile set that can be wrapped in an image layer for this tile set.
   * @param aCoverage  a coverage of the given tileset.
   *                      May be <code>null</code> in which case only the tile set is compared.
   *
   * @return the image layer wrapping the given tile set coverage, or <code>null</code>.
   */
  public ImageLayer getImageLayer(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    for (int i = 0; i < getImageLayerCount(); i++) {
      ImageLayer imageLayer = getImageLayer(i);
      if (imageLayer.getTileSet().equals(aTileSet) &&
          (aCoverage == null || imageLayer.getTileSetCoverage().equals(aCoverage))) {
        return imageLayer;
      }
    }
    return null;
  }

  /**
   * Changes the index of the given layer.
   *
   * @param aIndex           the new index for the given layer.
   * @param aImageLayer the layer to be moved.
   *
   * @throws NoSuchElementException    in case no such layer exists.
   * @throws IndexOutOfBoundsException in case the index is out of bounds.
   */
  public void moveImageLayer(int aIndex, ImageLayer aImageLayer) {
    int fromIndex = indexOfImageLayer(aImageLayer);
    if (fromIndex == -1) {
      throw new NoSuchElementException();
    }
    // The bound is checked against the count before removal. Moving to the last index is valid
    // because the layer is removed and then inserted back.
    if (aIndex < 0 || aIndex >= getImageLayerCount()) {
      throw new IndexOutOfBoundsException();
    }
    ImageLayer toMove = getImageLayer(fromIndex);
    removeImageLayer(fromIndex);
    insertLayer(aIndex, toMove);
  }

  private void appendLayer(ImageLayer aImageLayer) {
    imageLayers.add(aImageLayer);
    aImageLayer.setIndex(getImageLayerCount() - 1);
  }

  private void insertLayer(int aIndex, ImageLayer aImageLayer) {
    imageLayers.add(aIndex, aImageLayer);
    for (int i = aIndex; i < getImageLayerCount(); i++) {
      getImageLayer(i).setIndex(i);
    }
  }

  /**
   * The replaced layer keeps its stale index. indexOfImageLayer still returns -1 for it, because
   * the slot now holds a different object.
   */
  private void replaceLayer(int aIndex, ImageLayer aImageLayer) {
    imageLayers.set(aIndex, aImageLayer);
    aImageLayer.setIndex(aIndex);
  }

  /**
   * Adds a new image tileset to this composite tileset.
   *
   * @param aTileSet       the image tileset to be added.
   * @param aCoverage   the coverage of the image tileset to be added.
   *                        If null, the first compatible coverage is added.
   * @param aBufferedImageOp the composition option used for the added tileset.
   * @param aComposite  the composite used for the added tileset.
   */
  public void addImageLayer(ILcdEarthTileSet aTileSet,
                            ILcdEarthRasterTileSetCoverage aCoverage,
                            BufferedImageOp aBufferedImageOp,
                            Composite aComposite) {

    ImageLayer ci = createLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite);
    appendLayer(ci);
  }

  /**
   * Inserts an image tileset as a layer in this composite tile set at the given layer index.
   *
   * @param aTileSet       the image tile set to be added.
   * @param aCoverage   the coverage of the image tile set to be added.
   *                        If null, the first compatible coverage is added.
   * @param aBufferedImageOp the composition option used for the added tile set.
   * @param aComposite  the composite used for the added tile set.
   * @param aIndex       the composition index for the added tile set.
   */
  public void insertImageLayer(ILcdEarthTileSet aTileSet,
                               ILcdEarthRasterTileSetCoverage aCoverage,
                               BufferedImageOp aBufferedImageOp,
                               Composite aComposite,
                               int aIndex) {

    ImageLayer ci = createLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite);
    insertLayer(aIndex, ci);
  }

  /**
   * Replaces the image tileset at the given layer index of this composite tile set.
   *
   * @param aTileSet       the image tile set to be added.
   * @param aCoverage   the coverage of the image tile set to be added.
   *                        If null, the first compatible coverage is added.
   * @param aBufferedImageOp the composition option used for the added tile set.
   * @param aComposite  the composite used for the added tile set.
   * @param aIndex       the composition index for the added tile set.
   */
  public void setImageLayer(ILcdEarthTileSet aTileSet,
                            ILcdEarthRasterTileSetCoverage aCoverage,
                            BufferedImageOp aBufferedImageOp,
                            Composite aComposite,
                            int aIndex) {
    ImageLayer ci = createLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite);
    replaceLayer(aIndex, ci);
  }

  private ImageLayer createLayer(ILcdEarthTileSet aTileSet,
                                 ILcdEarthRasterTileSetCoverage aCoverage,
                                 BufferedImageOp aBufferedImageOp,
                                 Composite aComposite) {
    // find an applicable coverage if none was given
    aCoverage = resolveCoverage(aTileSet, aCoverage, aBufferedImageOp);

    // check if the tile set and coverage are applicable
    checkSupported(aTileSet, aCoverage, aBufferedImageOp);

    return newLayer(aTileSet, aCoverage, aBufferedImageOp, aComposite);
  }

  /**
   * An explicit coverage is returned unchecked here. checkSupported validates it separately in
   * createLayer.
   */
  private ILcdEarthRasterTileSetCoverage resolveCoverage(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, BufferedImageOp aBufferedImageOp) {
    if (aCoverage == null) {
      aCoverage = findCoverage(aTileSet, aBufferedImageOp, 0); // zero initial coverage index
      if (aCoverage == null) {
        throw new IllegalArgumentException("No supported coverage found in tileset: " + aTileSet);
      }
    }
    return aCoverage;
  }

  private void checkSupported(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, BufferedImageOp aBufferedImageOp) {
    if (!isSupported(aTileSet, aCoverage, aBufferedImageOp)) {
      throw new IllegalArgumentException("Tileset and/or coverage not supported: " + aTileSet + ", " + aCoverage);
    }
  }

  private ImageLayer newLayer(ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, BufferedImageOp aBufferedImageOp, Composite aComposite) {
    // With no composite given, the layer blends over the layers below it with source-over.
    if (aComposite == null) {
      aComposite = AlphaComposite.SrcOver;
    }
    return new ImageLayer(aTileSet, aCoverage, aComposite, aBufferedImageOp);
  }

  private ILcdEarthRasterTileSetCoverage findCoverage(ILcdEarthTileSet aTileSet, BufferedImageOp aBufferedImageOp, int aFromIndex) {
    for (int i = aFromIndex; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTileSet.getTileSetCoverage(i);
      if (isSupported(aTileSet, currCoverage, aBufferedImageOp)) {
        return (ILcdEarthRasterTileSetCoverage) currCoverage;
      }
    }
    return null;
  }

  /**
   * <p>Returns whether the given tile set and the given coverage of that tile set is
   * potentially usable as a source of this composite tileset.</p>
   * <p>The tileset and coverage cannot be used if it has a different number of tile levels or level
   * sizes than this composite tileset, or if their bounds are not equal.</p>
   * <p>The given coverage cannot be used if it's coverage type is not an "image" type coverage.</p>
   * <p>A tileset that is already a part of this composite tileset can be used again.</p>
   *
   * @param aTileSet       the tile set to check.
   * @param aCoverage   the coverage of the given tile set.
   *                        If null, the first compatible coverage of the given tile set is taken.
   * @param aBufferedImageOp the image operation that will be performed on the given tileset
   *                        and coverage.
   *                        If null, the given tileset and coverage will not be processed with an
   *                        image operation.
   *
   * @return <code>true</code> if the given tileset can be used as a tileset of this composite
   *         tileset.
   */
  public boolean isSupported(ILcdEarthTileSet aTileSet,
                             ILcdEarthTileSetCoverage aCoverage,
                             BufferedImageOp aBufferedImageOp
  ) {
    // check bounds and levels of our tileset and the tileset
    // that the given coverage belongs to
    if (aTileSet.getLevelCount() != getLevelCount() ||
        !boundsEqual(aTileSet.getBounds(), this.getBounds())) {
      return false;
    }

    // if no coverage was specified, search for the first acceptable coverage
    if (aCoverage == null) {
      // If no coverage qualifies, aCoverage stays null and fails the instanceof test below, so the
      // result is false.
      aCoverage = findCoverage(aTileSet, aBufferedImageOp, 0);
    }

    // check the given coverage

    // check whether we have a raster coverage in a supported format
    if (!(aCoverage instanceof ILcdEarthRasterTileSetCoverage) ||
        !aTileSet.isFormatSupported(aCoverage, TILE_FORMAT)) {
      return false;
    }

    // then we check the coverage type for "image" type coverage
    if (aCoverage.getCoverageType() != ILcdEarthTileSetCoverage.CoverageType.IMAGE) {
      return false;
    }

    // check the level sizes and that the tile resolution is the same on every level
    ILcdEarthRasterTileSetCoverage rasterCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;
    // Level 0 gives the reference size. Every level must match it, because a single composed tile
    // size is used at every level.
    int tileW = rasterCoverage.getTileWidth(0);
    int tileH = rasterCoverage.getTileHeight(0);
    for (int i = 0; i < this.getLevelCount(); i++) {
      if (aTileSet.getTileRowCount(i) != this.getTileRowCount(i) ||
          aTileSet.getTileColumnCount(i) != this.getTileColumnCount(i)) {
        return false;
      }
      if (rasterCoverage.getTileWidth(i) != tileW ||
          rasterCoverage.getTileHeight(i) != tileH) {
        return false;
      }
    }

    // check native geo reference, if set
    if (composedCoverage != null && !aTileSet.isGeoReferenceSupported(rasterCoverage, composedCoverage.getNativeGeoReference())) {
      return false;
    }

    return true;
  }

  private boolean boundsEqual(ILcdBounds b1, ILcdBounds b2) {
    return b1.getLocation().getX() == b2.getLocation().getX() &&
           b1.getLocation().getY() == b2.getLocation().getY() &&
           b1.getWidth() == b2.getWidth() &&
           b1.getHeight() == b2.getHeight();
  }

  /**
   * Returns the image type of the resulting tile returned by the produceTile() method.
   *
   * @return the type of the resulting composed image.
   */
  public int getResultImageType() {
    return resultImageType;
  }

  /**
   * Sets the image type of the resulting tile returned by the produceTile() method.
   *
   * @param aImageType the type of the resulting composed image.
   *                  The value must be one of the <code>BufferedImage.TYPE_*</code> constants defined.
   *                  By default, <code>BufferedImage.TYPE_3BYTE_BGR</code> is used.
   */
  public void setResultImageType(int aImageType) {
    this.resultImageType = aImageType;
  }

  /**
   * Returns the default image type of the resulting tile returned by the produceTile() method.
   *
   * @return the default type of the resulting composed image, which currently is <code>BufferedImage.TYPE_3BYTE_BGR</code>.
   */
  public int getDefaultResultImageType() {
    return DEFAULT_RESULT_IMAGE_TYPE;
  }

  /**
   * @return the composed coverage for this tile set.
   *         To produce tiles, you should produce tiles of that coverage.
   */
  public ILcdEarthRasterTileSetCoverage getComposedImageCoverage() {
    return composedCoverage;
  }

  // implementations for javadoc: see ALcdEarthTileSet or individual interfaces

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Only the single composed coverage can be produced. Any other coverage is reported as a
    // failure through the callback rather than thrown.
    if (aCoverage != composedCoverage) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                            aCallback, aContext,
                                                            new IllegalArgumentException("invalid coverage: " + aCoverage));
      return;
    }
    if (!isGeoReferenceSupported(composedCoverage, aGeoReference)) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                            aCallback, aContext,
                                                            new IllegalArgumentException("unsupported geo reference: " + aGeoReference));
      return;
    }

    // Exceptions from layer tilesets, including those rethrown by handleException, are routed to
    // the callback, so produceTile never throws for per-tile failures.
    try {
      composeTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext);
    } catch (Exception e) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat,
                                                            aCallback, aContext, e);
    }
  }

  /**
   * Layers are composed in index order, so index 0 is the bottom. The first image drawn replaces
   * the buffer contents; later images are blended with their layer's composite. The result goes to
   * aCallback exactly once, as either tileAvailable or tileNotAvailable.
   */
  private void composeTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) throws Exception {

    int numComposedImages = 0;

    // The bounds come from the first layer tile fetched directly at full resolution. Fallback
    // tiles carry no bounds, so a tile composed only from fallbacks may be reported with null
    // bounds.
    ILcdBounds tileBoundsTarget = null;

    BufferedImage composeImage = null;
    Graphics2D composeGraphics = null;

    boolean doFallback = (tileProductionMode == TileProductionMode.ONE_OR_MORE_IMAGES_WITH_FALLBACK);
    for (int i = 0; i < getImageLayerCount(); i++) {
      ImageLayer imageLayer = getImageLayer(i);
      // fetch next composed image layer.
      TileResult imgTile = fetchLayerTile(imageLayer, aLevel, aTileX, aTileY, aGeoReference);
      // if not available and fallback is enabled, try the next lower resolution.
      if (doFallback && imgTile == null && numComposedImages > 0) {
        imgTile = fetchFallbackTile(imageLayer, aLevel, aTileX, aTileY, aGeoReference);
      }
      if (imgTile != null) {

        // draw missing images of all the previous layers.
        if (doFallback && i > 0 && numComposedImages == 0) {
          // none of the previous image layers were available, but the current one is;
          // draw all the missing composed image layers
          composeImage = new BufferedImage(tileXPixels, tileYPixels, BufferedImage.TYPE_INT_ARGB);
          composeGraphics = composeImage.createGraphics();
          for (int j = 0; j < i; j++) {
            ImageLayer currImageLayer = getImageLayer(j);
            TileResult currImgTile = fetchFallbackTile(currImageLayer, aLevel, aTileX, aTileY, aGeoReference);
            if (currImgTile != null) {
              // Among the back-filled layers, only the first drawn one uses Src. Every later one,
              // including the current layer below, uses its own composite because
              // numComposedImages is already above zero.
              drawLayerTile(currImageLayer, currImgTile, composeGraphics, (numComposedImages == 0));
              numComposedImages++;
            }
          }
        }
        // take the bounds of the composed image from the first available image layer
        if (tileBoundsTarget == null) {
          tileBoundsTarget = imgTile.bounds;
        }
        // check whether the image tile obtained for the current layer is the right resolution,
        // in case no composite graphics has been created yet;
        // if that's the case, directly use the image tile obtained
        if (composeImage == null && imgTile.image.getWidth() == tileXPixels && imgTile.image.getHeight() == tileYPixels && imageLayer.bufferedImageOp == null) {
          composeImage = imgTile.image;
        }
        // otherwise, draw the image tile obtained in the composite graphics
        else {
          if (composeGraphics == null) {
            // create a buffered image that is actually used to compose the final tile
            BufferedImage firstImage = composeImage;
            composeImage = new BufferedImage(tileXPixels, tileYPixels, BufferedImage.TYPE_INT_ARGB);
            composeGraphics = composeImage.createGraphics();
            // copy the first image, if any
            if (firstImage != null) {
              // Src copies the borrowed pixels exactly, alpha included, so nothing shows through
              // from the empty buffer.
              composeGraphics.setComposite(AlphaComposite.Src);
              composeGraphics.drawImage(firstImage, 0, 0, null);
            }
          }
          drawLayerTile(imageLayer, imgTile, composeGraphics, (numComposedImages == 0));
        }
        numComposedImages++;
      }
      // the current layer does not have a tile and all images are required:
      // stop composing and don't produce the tile
      else if (tileProductionMode == TileProductionMode.ALL_IMAGES) {
        break;
      }
    }

    if (composeGraphics != null) {
      composeGraphics.dispose();
    }

    boolean tileAvailable;
    switch (tileProductionMode) {
      case ONE_OR_MORE_IMAGES:
      case ONE_OR_MORE_IMAGES_WITH_FALLBACK:
        tileAvailable = (numComposedImages > 0);
        break;
      case ALL_IMAGES:
        // With no layers, ALL_IMAGES would count 0 == 0 as a full match. The extra check keeps an
        // empty composite from claiming that a tile exists.
        tileAvailable = (numComposedImages == getImageLayerCount() && getImageLayerCount() > 0);
        break;
      default:
        tileAvailable = false;
        break;
    }

    if (tileAvailable) {
      // Any available outcome has composed at least one image, and each path that counts an image
      // also sets composeImage, so this cannot be null.
      composeImage = Objects.requireNonNull(composeImage);
      // convert image to the result image type if needed
      BufferedImage resultImage;
      // The composed image is usually TYPE_INT_ARGB, or the borrowed source type. For the default
      // TYPE_3BYTE_BGR result it is redrawn, which drops alpha. A source tile that already has the
      // result type is returned as is.
      if (composeImage.getType() == resultImageType) {
        resultImage = composeImage;
      } else {
        resultImage = new BufferedImage(tileXPixels, tileYPixels, resultImageType);
        Graphics2D g2dResult = resultImage.createGraphics();
        g2dResult.drawImage(composeImage, 0, 0, null);
        g2dResult.dispose();
      }
      aCallback.tileAvailable(new TLinEarthMinNoDataTile(tileBoundsTarget, resultImage, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat), aContext);
    } else {
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
    }
  }

  @Override
  public void dispose() {
    // Disposing the composite also disposes every layer's tileset, so a tileset shared with other
    // users should not be added as a layer.
    for (ImageLayer imageLayer : imageLayers) {
      imageLayer.getTileSet().dispose();
    }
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
    return composedCoverage;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    // The native reference is always accepted. Any other reference is accepted only if every layer
    // supports it; with no layers, it is accepted.
    if (aCoverage.equals(composedCoverage)) {
      if (TLinReferenceUtil.equalForTransformation(aGeoReference, aCoverage.getNativeGeoReference())) {
        return true;
      }
      for (int i = 0; i < getImageLayerCount(); i++) {
        ImageLayer imageLayer = getImageLayer(i);
        if (!imageLayer.getTileSet().isGeoReferenceSupported(imageLayer.getTileSetCoverage(), aGeoReference)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    Class formatClass = aFormat.getFormatClass();
    // A request passes when the requested class is BufferedImage or a supertype of it, such as
    // Object.
    return aCoverage.equals(composedCoverage) &&
           formatClass != null && formatClass.isAssignableFrom(BufferedImage.class);
  }

  //Private helper methods

  private static class ComposedImageCoverage extends TLinEarthRasterTileSetCoverage {
    public ComposedImageCoverage(ILcdEarthTileSet aTileSet, ILcdGeoReference aNativeGeoReference, int aTileNumXPixels, int aTileNumYPixels) {
      super(aTileSet, "Image composite", CoverageType.IMAGE, TILE_FORMAT, aNativeGeoReference, aTileNumXPixels, aTileNumYPixels);
    }
  }

  /**
   * bounds is set only for tiles fetched directly; fallback results leave it null.
   */
  private static class TileResult {
    private ILcdBounds bounds;
    private BufferedImage image;
  }

  // fetches a tile of an image layer
  private TileResult fetchLayerTile(ImageLayer aLayer, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference) throws Exception {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    aLayer.tileSet.produceTile(aLayer.tileSetCoverage,
                               aLevel, aTileX, aTileY, aGeoReference, TILE_FORMAT,
                               TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, null);

    // A missing tile yields null, which composeTile treats as "layer absent" according to the
    // production mode.
    if (callback.isTileAvailable()) {
      TileResult ret = new TileResult();
      ALcdEarthTile tile = callback.getTile();
      ret.bounds = tile.getBounds();
      ret.image = (BufferedImage) tile.getData();
      return ret;
    } else {
      // lets the callback handle an exception reported during tile production, if any
      callback.handleException();
      return null;
    }
  }

  // tries to fetch a lower resolution tile of the given image layer that will be used to compose the image
  // to be drawn at the given tile level.
  // if available returns a TileResult instance containing the tile's image, else returns null.
  private TileResult fetchFallbackTile(ImageLayer aLayer, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference) throws Exception {
    // fetch the next lower level tiles of this image
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // At each step one level up, the tile indices are halved. For example, tile (5, 3) at level 2
    // maps to (2, 1) at level 1 and (1, 0) at level 0. The loop stops at level 0, so a level-0
    // request tries no fallback.
    for (int levelDelta = 1; levelDelta <= aLevel; levelDelta++) {
      TileResult ret = new TileResult();
      int currLevel = aLevel - levelDelta;
      long currTileX = aTileX >> levelDelta;
      long currTileY = aTileY >> levelDelta;
      aLayer.tileSet.produceTile(aLayer.tileSetCoverage,
                                 currLevel,
                                 currTileX,
                                 currTileY,
                                 aGeoReference,
                                 TILE_FORMAT,
                                 TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS,
                                 callback,
                                 null);
      if (callback.isTileAvailable()) {
        // create the subtile
        BufferedImage image = (BufferedImage) callback.getTile().getData();
        // This cuts out the part of the coarser tile that covers the requested tile, sampled by
        // area. For levelDelta 1, a 256-pixel parent yields a quarter covering 128 by 128 pixels,
        // which drawLayerTile then stretches to the composed size.
        ret.image = SubTileFactory.INSTANCE.newSubTile(image, currTileX, currTileY, image.getWidth(), image.getHeight(), levelDelta, aTileX, aTileY, ELcdImageSamplingMode.AREA);
        return ret;
      }
      // A failure reported at one level is passed on through handleException. The search continues
      // upward only when that call does not throw.
      callback.handleException();
    }
    return null;
  }

  // draws a layer tile into the given graphics to which it is composited, using the
  // composition information specified for the corresponding image layer
  private void drawLayerTile(ImageLayer aImageLayer, TileResult aImgTile, Graphics2D aGraphics, boolean aFirstImage) {
    BufferedImage image = aImgTile.image;
    // The op runs on each draw and creates a new destination, so the source tile is left
    // unchanged.
    if (aImageLayer.bufferedImageOp != null) {
      image = aImageLayer.bufferedImageOp.filter(image, null);
    }

    // the first image replaces the destination; the others use the layer's composite
    aGraphics.setComposite(aFirstImage ? AlphaComposite.Src : aImageLayer.composite);
    // Every layer tile is scaled to the composed tile size, so layers whose tiles differ in pixel
    // size still line up over the same tile.
    aGraphics.drawImage(image, 0, 0, tileXPixels, tileYPixels, null);
  }

  public static class ImageLayer {
    private final ILcdEarthTileSet tileSet;
    private final ILcdEarthRasterTileSetCoverage tileSetCoverage;
    private Composite composite;
    private BufferedImageOp bufferedImageOp;
    /**
     * The index is -1 until the layer is placed in a tileset. It is kept equal to the layer's list
     * position by the append, insert, replace and remove helpers.
     */
    private int fIndex = -1;

    private ImageLayer(ILcdEarthTileSet aTileSet,
                       ILcdEarthRasterTileSetCoverage aCoverage,
                       Composite aComposite,
                       BufferedImageOp aBufferedImageOp) {
      tileSet = aTileSet;
      tileSetCoverage = aCoverage;
      composite = aComposite;
      bufferedImageOp = aBufferedImageOp;
    }

    public ILcdEarthTileSet getTileSet() {
      return tileSet;
    }

    public ILcdEarthRasterTileSetCoverage getTileSetCoverage() {
      return tileSetCoverage;
    }

    public Composite getComposite() {
      return composite;
    }

    public BufferedImageOp getBufferedImageOp() {
      return bufferedImageOp;
    }

    public void setComposite(Composite aComposite) {
      composite = aComposite;
    }

    public void setBufferedImageOp(BufferedImageOp aBufferedImageOp) {
      bufferedImageOp = aBufferedImageOp;
    }

    private int getIndex() {
      return fIndex;
    }

    private void setIndex(int aIndex) {
      fIndex = aIndex;
    }
  }


  /**
   * <code>PixelFilter</code> is an abstract class for easy image processing. Takes the
   * source <code>BufferedImage</code>, uses the {@link #applyToPixels(int,int,int[],int[]) applyToPixels}
   * method to apply some filter function to each pixel, and creates the destination image after
   * all pixels are processed.
   * <p/>
   * To create a filter sub-classes should implement the protected <code>applyToPixels</code> method,
   * performing the filtering functionality.
   */
  private static abstract class PixelFilter implements BufferedImageOp {

    @Override
    public RenderingHints getRenderingHints() {
      return null;
    }

    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
      if (dest == null) {
        dest = createCompatibleDestImage(src, null);
      }

      int width = src.getWidth();
      int height = src.getHeight();

      int[] srcPixels;
      // For INT_RGB and INT_ARGB, the backing array is read directly without copying. Other types
      // are converted to packed ARGB through getRGB.
      if (src.getType() == BufferedImage.TYPE_INT_RGB || src.getType() == BufferedImage.TYPE_INT_ARGB) {
        srcPixels = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
      } else {
        srcPixels = new int[width * height];
        src.getRGB(0, 0, width, height, srcPixels, 0, width);
      }

      int[] destPixels;
      boolean copyToDest;
      // With an INT destination, the filter writes straight into its raster. Otherwise the results
      // are written back with setRGB afterwards.
      if (dest.getType() == BufferedImage.TYPE_INT_RGB || dest.getType() == BufferedImage.TYPE_INT_ARGB) {
        destPixels = ((DataBufferInt) dest.getRaster().getDataBuffer()).getData();
        copyToDest = false;
      } else {
        destPixels = new int[width * height];
        copyToDest = true;
      }

      applyToPixels(width, height, srcPixels, destPixels);

      if (copyToDest) {
        dest.setRGB(0, 0, width, height, destPixels, 0, width);
      }

      return dest;
    }

    protected abstract void applyToPixels(int aWidth, int aHeight, int[] aSrcPixels, int[] aDestPixels);

    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
      return new Rectangle(0, 0, src.getWidth(), src.getHeight());
    }

    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
      ColorModel cm = (destCM == null) ? src.getColorModel() : destCM;
      return new BufferedImage(cm, cm.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
                               cm.isAlphaPremultiplied(), null);
    }

    @Override
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
      if (dstPt == null) {
        dstPt = (Point2D) srcPt.clone();
      }
      dstPt.setLocation(srcPt);
      return dstPt;
    }

    protected final int getAlpha(int aArgb) {
      // Arithmetic shift followed by the mask gives 0 to 255 even when the alpha bit makes the int
      // negative.
      return (aArgb >> 24) & 0xff;
    }

    protected final int getRed(int aArgb) {
      return (aArgb >> 16) & 0xff;
    }

    protected final int getGreen(int aArgb) {
      return (aArgb >> 8) & 0xff;
    }

    protected final int getBlue(int aArgb) {
      return aArgb & 0xff;
    }

    protected final int packRgb(int aR, int aG, int aB) {
      return (aR << 16) | (aG << 8) | aB;
    }

    protected final int packArgb(int aA, int aR, int aG, int aB) {
      return (aA << 24) | (aR << 16) | (aG << 8) | aB;
    }

  }

  /**
   * <code>DiffuseLightingFilter</code> is an implementation of the <code>BufferedImageOp</code>
   * class that can be used for easy image filtering. To use it, instantiate the class with
   * the desired light direction vector in three dimensions, then call the {#link #filter} method
   * with a source and destination {@link BufferedImage}.
   */
  private static class DiffuseLightingFilter extends PixelFilter {

    private double lightDirX, lightDirY, lightDirZ;

    /**
     * Constructs a new <code>DiffuseLightingFilter</code> with a default z-directed
     * light vector.
     */
    public DiffuseLightingFilter() {
      this(0.0, 0.0, 1.0);
    }

    /**
     * Constructs a new <code>DiffuseLightingFilter</code> with the given light vector.
     *
     * @param aToLightDirX the x component of the normalized vector pointing towards the light source
     * @param aToLightDirY the y component of the normalized vector pointing towards the light source
     * @param aToLightDirZ the z component of the normalized vector pointing towards the light source
     */
    public DiffuseLightingFilter(final double aToLightDirX, final double aToLightDirY, final double aToLightDirZ) {
      super();
      lightDirX = aToLightDirX;
      lightDirY = aToLightDirY;
      lightDirZ = aToLightDirZ;
    }

    @Override
    protected void applyToPixels(int aWidth, int aHeight, int[] aSrcPixels, int[] aDestPixels) {
      for (int i = 0; i < aWidth * aHeight; i++) {
        // the x, y, z components of the surface normal vector are stored in
        // the r, g, b bands
        int srcRgb = aSrcPixels[i];
        int srcR = getRed(srcRgb);
        int srcG = getGreen(srcRgb);
        int srcB = getBlue(srcRgb);
        // Each channel from 0 to 255 maps linearly to the range -1 to 1. For example, 255 gives
        // 1.0, 0 gives -1.0, and 128 gives about 0.004.
        double nX = 2 * srcR / 255.0 - 1.0;
        double nY = 2 * srcG / 255.0 - 1.0;
        double nZ = 2 * srcB / 255.0 - 1.0;

        // apply the diffuse lighting equation
        double ndotl = nX * lightDirX + nY * lightDirY + nZ * lightDirZ;
        // The dot product is scaled to 0 to 255, rounded, and clamped. Surfaces facing away from
        // the light become 0. For example, ndotl 0.5 gives 128.
        int destVal = Math.min(Math.max((int) (ndotl * 255 + 0.5), 0), 255);

        // The output is opaque grey with no alpha bits, so packRgb leaves the alpha byte at 0.
        aDestPixels[i] = packRgb(destVal, destVal, destVal);
      }
    }

  }

  /**
   * Fetches and products subtiles from tiles, from a linear quad tree. The tiles passed must be
   * instances of BufferedImage.
   */
  private static class SubTileFactory extends ALinQuadTreeSubTileFactory<BufferedImage> {
    private static final SubTileFactory INSTANCE = new SubTileFactory();

    private SubTileFactory() {
      // The argument is passed to the superclass unchanged. Only the crop-based createSubTile is
      // implemented; the scaled variant throws.
      super(true);
    }

    @Override
    protected BufferedImage createSubTile(int aX, int aY, int aW, int aH, BufferedImage aDelegateTile) {
      return aDelegateTile.getSubimage(aX, aY, aW, aH);
    }

    @Override
    protected BufferedImage createSubTile(BufferedImage aParentTile, int aSubTileWidth, int aSubTileHeight, double aScaleX, double aScaleY, double aTranslateX, double aTranslateY) {
      // Not supported
      throw new UnsupportedOperationException();
    }
  }
}
