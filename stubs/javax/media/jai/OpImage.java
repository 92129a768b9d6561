/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Vector;

/**
 * An image computed from source images, tile by tile, on demand. Computed tiles are kept in the
 * tile cache of {@link JAI#getDefaultInstance()}.
 */
public abstract class OpImage extends PlanarImage {

  protected boolean cobbleSources;
  protected TileCache cache;
  protected Object tileCacheMetric;
  private boolean inPlace;
  private final ArrayDeque<WritableRaster> recycled = new ArrayDeque<>();

  protected OpImage(Vector aSources, ImageLayout aLayout, Map aConfiguration, boolean aCobbleSources) {
    super(layoutWithDefaults(aLayout, aSources), aSources, null);
    cobbleSources = aCobbleSources;
    cache = JAI.getDefaultInstance().getTileCache();
    if (aConfiguration != null) {
      tileCacheMetric = aConfiguration.get(JAI.KEY_TILE_CACHE_METRIC);
      Object configuredCache = aConfiguration.get(JAI.KEY_TILE_CACHE);
      if (configuredCache instanceof TileCache tileCache) {
        cache = tileCache;
      }
    }
  }

  static ImageLayout layoutWithDefaults(ImageLayout aLayout, Vector aSources) {
    RenderedImage source = aSources != null && !aSources.isEmpty() && aSources.get(0) instanceof RenderedImage image ? image : null;
    ImageLayout layout = aLayout != null ? (ImageLayout) aLayout.clone() : new ImageLayout();
    if (source == null) {
      return layout;
    }
    if (!layout.isValid(ImageLayout.MIN_X_MASK)) {
      layout.setMinX(source.getMinX());
    }
    if (!layout.isValid(ImageLayout.MIN_Y_MASK)) {
      layout.setMinY(source.getMinY());
    }
    if (!layout.isValid(ImageLayout.WIDTH_MASK)) {
      layout.setWidth(source.getWidth());
    }
    if (!layout.isValid(ImageLayout.HEIGHT_MASK)) {
      layout.setHeight(source.getHeight());
    }
    if (!layout.isValid(ImageLayout.TILE_WIDTH_MASK)) {
      layout.setTileWidth(Math.min(source.getTileWidth(), layout.getWidth(null)));
    }
    if (!layout.isValid(ImageLayout.TILE_HEIGHT_MASK)) {
      layout.setTileHeight(Math.min(source.getTileHeight(), layout.getHeight(null)));
    }
    if (!layout.isValid(ImageLayout.TILE_GRID_X_OFFSET_MASK)) {
      layout.setTileGridXOffset(layout.getMinX(null));
    }
    if (!layout.isValid(ImageLayout.TILE_GRID_Y_OFFSET_MASK)) {
      layout.setTileGridYOffset(layout.getMinY(null));
    }
    if (!layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)) {
      layout.setSampleModel(source.getSampleModel());
    }
    if (!layout.isValid(ImageLayout.COLOR_MODEL_MASK)) {
      layout.setColorModel(source.getColorModel());
    }
    if (layout.getColorModel(null) != null &&
        !layout.getColorModel(null).isCompatibleSampleModel(layout.getSampleModel(null))) {
      layout.setColorModel(createColorModel(layout.getSampleModel(null)));
    }
    return layout;
  }

  public static Vector vectorize(RenderedImage aImage) {
    Vector result = new Vector(1);
    result.add(aImage);
    return result;
  }

  public static Vector vectorize(RenderedImage aImage1, RenderedImage aImage2) {
    Vector result = new Vector(2);
    result.add(aImage1);
    result.add(aImage2);
    return result;
  }

  public TileCache getTileCache() {
    return cache;
  }

  public Object getTileCacheMetric() {
    return tileCacheMetric;
  }

  public boolean computesUniqueTiles() {
    return true;
  }

  protected void permitInPlaceOperation() {
    inPlace = true;
  }

  public boolean hasInPlaceOperation() {
    return inPlace;
  }

  public abstract Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex);

  public abstract Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex);

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    if (aTileX < getMinTileX() || aTileX > getMaxTileX() || aTileY < getMinTileY() || aTileY > getMaxTileY()) {
      return null;
    }
    Raster tile = cache != null ? cache.getTile(this, aTileX, aTileY) : null;
    if (tile == null) {
      tile = computeTile(aTileX, aTileY);
      if (cache != null && tile != null) {
        cache.add(this, aTileX, aTileY, tile, tileCacheMetric);
      }
    }
    return tile;
  }

  public Raster computeTile(int aTileX, int aTileY) {
    WritableRaster dest = createTile(aTileX, aTileY);
    Rectangle destRect = getTileRect(aTileX, aTileY);
    if (destRect.isEmpty()) {
      return dest;
    }
    if (cobbleSources) {
      Raster[] rasters = new Raster[getNumSources()];
      for (int i = 0; i < rasters.length; i++) {
        PlanarImage source = getSourceImage(i);
        Rectangle sourceRect = mapDestRect(destRect, i).intersection(source.getBounds());
        rasters[i] = sourceRect.isEmpty() ? null : source.getData(sourceRect);
      }
      computeRect(rasters, dest, destRect);
    } else {
      PlanarImage[] images = new PlanarImage[getNumSources()];
      for (int i = 0; i < images.length; i++) {
        images[i] = getSourceImage(i);
      }
      computeRect(images, dest, destRect);
    }
    return dest;
  }

  /**
   * Computes the destination rectangle from source rasters that cover the mapped rectangles. This
   * base copies the first source.
   */
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    // Real JAI throws a RuntimeException from this method when a subclass does not override it;
    // this stub instead copies the part of the first source raster that overlaps the destination
    // rectangle, so a subclass that leaves it out yields a copy rather than failing.
    if (aSources.length > 0 && aSources[0] != null) {
      Rectangle part = aSources[0].getBounds().intersection(aDestRect);
      if (!part.isEmpty()) {
        aDest.setRect(0, 0, aSources[0].createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
      }
    }
  }

  /**
   * Computes the destination rectangle from the source images themselves.
   */
  protected void computeRect(PlanarImage[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    // Real JAI also throws here unless a subclass overrides it; this stub fetches each source's
    // data over its mapped and clipped rectangle and hands the rasters to the other computeRect.
    Raster[] rasters = new Raster[aSources.length];
    for (int i = 0; i < aSources.length; i++) {
      Rectangle sourceRect = mapDestRect(aDestRect, i).intersection(aSources[i].getBounds());
      rasters[i] = sourceRect.isEmpty() ? null : aSources[i].getData(sourceRect);
    }
    computeRect(rasters, aDest, aDestRect);
  }

  protected final WritableRaster createTile(int aTileX, int aTileY) {
    Point location = new Point(tileXToX(aTileX), tileYToY(aTileY));
    synchronized (recycled) {
      WritableRaster reuse = recycled.poll();
      if (reuse != null) {
        return reuse.createWritableTranslatedChild(location.x, location.y);
      }
    }
    return Raster.createWritableRaster(getSampleModel(), location);
  }

  /**
   * Hands a tile that is no longer used back, so that a later {@link #createTile} can reuse it.
   */
  public void recycleTile(Raster aTile) {
    if (aTile instanceof WritableRaster writable && aTile.getSampleModel().equals(getSampleModel())) {
      synchronized (recycled) {
        if (recycled.size() < 4) {
          recycled.add(writable);
        }
      }
    }
  }

  protected RasterFormatTag[] getFormatTags() {
    RenderedImage[] sourceArray = new RenderedImage[getNumSources()];
    for (int i = 0; i < sourceArray.length; i++) {
      sourceArray[i] = (RenderedImage) getSourceObject(i);
    }
    return RasterAccessor.findCompatibleTags(sourceArray, this);
  }

  @Override
  public void dispose() {
    if (cache != null) {
      cache.removeTiles(this);
    }
    super.dispose();
  }
}
