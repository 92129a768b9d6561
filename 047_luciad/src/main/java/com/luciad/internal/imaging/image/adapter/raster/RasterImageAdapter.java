/*
 * Presents a RasterLevel as an image level. The image side comes from a RenderedImage handed to
 * RenderedImageBase, and every RasterLevel method (tile geometry, pixel values, default value,
 * color model, cache and dispose) is forwarded to the wrapped raster. fromRaster builds the
 * rendered image from the raster itself through TileAdapterBase.toRenderedImage, whereas
 * fromRasterAndImage takes an image supplied by the caller. As a RasterWrapper, the adapter can be
 * peeled back to the raster it wraps.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.band.PixelDomain;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;
import com.luciad.internal.imaging.image.RenderedImageBase;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * Creates an {@link com.luciad.imaging.ImageLevel} view on a {@link RasterLevel}.
 */
class RasterImageAdapter extends RenderedImageBase implements RasterWrapper, Disposable {
  /**
   * Creates an image level for the given raster level based on the {@link RenderedImage} as
   * returned by {@link com.luciad.internal.imaging.image.adapter.raster.TileAdapterBase#toRenderedImage(com.luciad.format.raster.RasterLevel,
   * java.util.List)}.
   */
  public static RasterImageAdapter fromRaster(RasterLevel base,
                                              ILcdModelReference reference,
                                              PixelDomain mode,
                                              List<ALcdBandSemantics> semantics) {
    // The bounds come from the raster, so the image level covers the same area as the source
    // level. The semantics are used both to build the rendered image and for the level's
    // configuration.
    return new RasterImageAdapter(base.getBounds(), reference, mode,
                                  TileAdapterBase.toRenderedImage(base, semantics),
                                  base, semantics);
  }

  /**
   * Creates a "mock-up" raster image level, where the given rendered image
   * acts as the underlying image.
   */
  public static RasterImageAdapter fromRasterAndImage(RasterLevel raster,
                                                      RenderedImage image,
                                                      ILcdModelReference reference,
                                                      PixelDomain mode,
                                                      List<ALcdBandSemantics> semantics) {
    // The image is used exactly as given, together with the raster's bounds. Image and raster
    // therefore describe the same area only if the caller passes matching ones.
    return new RasterImageAdapter(raster.getBounds(), reference, mode, image,
                                  raster, semantics);
  }

  /**
   * This is the source raster that receives every forwarded RasterLevel call.
   */
  private final RasterLevel raster;

  /**
   * Creates a {@link RasterImageAdapter}.
   */
  protected RasterImageAdapter(ILcdBounds bounds, ILcdModelReference reference,
                               PixelDomain pixelMode,
                               RenderedImage image,
                               RasterLevel raster,
                               List<ALcdBandSemantics> semantics) {
    // The rendered image provides the image-level view. The reference and semantics given here can
    // differ from what the raster itself reports.
    super(reference, bounds, pixelMode, image, semantics);
    this.raster = raster;
  }

  public RasterLevel getRaster() {
    return raster;
  }

  @Override
  public RasterLevel getWrappedRaster() {
    // This returns only one level of wrapping; RasterAdapters.unwrapRaster loops to get through
    // nested wrappers.
    return getRaster();
  }

  @Override
  public double getTileWidth() {
    return raster.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return raster.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return raster.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return raster.getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return raster.getPixelDensity();
  }

  @Override
  public int getType() {
    return raster.getType();
  }

  @Override
  public int getPixelSize() {
    return raster.getPixelSize();
  }

  @Override
  public int getDefaultValue() {
    return raster.getDefaultValue();
  }

  @Override
  public void setDefaultValue(int value) {
    // The value is written through to the wrapped raster, so other users of that raster see the
    // new default as well. The same holds for setColorModel.
    raster.setDefaultValue(value);
  }

  @Override
  public Tile retrieveTile(int tx, int ty) {
    return raster.retrieveTile(tx, ty);
  }

  @Override
  public int retrieveValue(double x, double y) {
    return raster.retrieveValue(x, y);
  }

  @Override
  public ColorModel getColorModel() {
    return raster.getColorModel();
  }

  @Override
  public void setColorModel(ColorModel colorModel) {
    raster.setColorModel(colorModel);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    raster.insertIntoCache(key, object);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return raster.removeCachedObject(key);
  }

  @Override
  public Object getCachedObject(Object key) {
    return raster.getCachedObject(key);
  }

  @Override
  public void clearCache() {
    raster.clearCache();
  }

  @Override
  public void dispose() {
    // Only the wrapped raster is disposed here; a raster that is not Disposable makes this a
    // no-op.
    if (raster instanceof Disposable) {
      ((Disposable) raster).dispose();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RasterImageAdapter)) return false;
    // Base-class equality is checked first, so two adapters over the same raster are unequal if
    // their image-level state differs.
    if (!super.equals(o)) return false;

    RasterImageAdapter that = (RasterImageAdapter) o;

    if (raster != null ? !raster.equals(that.raster) : that.raster != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines the base hash with the raster hash, matching the fields that equals compares.
    result = 31 * result + (raster != null ? raster.hashCode() : 0);
    return result;
  }
}
