/*
 * Presents an image pyramid and a raster model as one object. Mosaic levels come from the wrapped
 * pyramid, while level count, raster levels and the key/value cache all go to the raster model.
 * The pyramid descriptor is built once in the constructor from the source pyramid's semantics,
 * model reference, level count, bounds and kind, and is never rebuilt afterwards. Disposal is
 * passed on to the raster only when it implements Disposable.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.ImageConfiguration;
import com.luciad.band.ImagePyramid;
import com.luciad.band.MosaicImage;
import com.luciad.band.PyramidDescriptor;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.util.Disposable;

class CachedRasterImage extends ImagePyramid implements RasterModel, Disposable {

  private final ImagePyramid source;
  private final RasterModel raster;
  private final PyramidDescriptor descriptor;

  /**
   * Avoids wrapping twice: a pyramid that is already a CachedRasterImage over the same raster
   * instance is returned unchanged. The raster check compares references, not equals. A
   * CachedRasterImage over a different raster gets wrapped again.
   */
  public static CachedRasterImage wrap(ImagePyramid pyramid, RasterModel raster) {
    if (pyramid instanceof CachedRasterImage && ((CachedRasterImage) pyramid).raster == raster) {
      return (CachedRasterImage) pyramid;
    } else {
      return new CachedRasterImage(pyramid, raster);
    }
  }

  /**
   * The constructor is private, so instances are only created through wrap.
   */
  private CachedRasterImage(ImagePyramid pyramid, RasterModel raster) {
    source = pyramid;
    this.raster = raster;

    // The level count here comes from the pyramid's descriptor, whereas getLevelCount reads it
    // from the raster model.
    descriptor = PyramidDescriptor.builder()
                                  .setSemantics(pyramid.getPyramidDescriptor().getSemantics())
                                  .setModelReference(pyramid.getPyramidDescriptor().getModelReference())
                                  .setLevelCount(pyramid.getPyramidDescriptor().getLevelCount())
                                  .setBounds(source.getBounds())
                                  .setImageKind(pyramid.getPyramidDescriptor().getKind())
                                  .build();
  }

  @Override
  public MosaicImage getMosaicLevel(int level) {
    // The level index goes to the source pyramid unchanged and is not range-checked here.
    return source.getMosaicLevel(level);
  }

  @Override
  public int getLevelCount() {
    return raster.getLevelCount();
  }

  @Override
  public RasterLevel getLevel(int levelIndex) {
    return raster.getLevel(levelIndex);
  }

  @Override
  public void insertIntoCache(Object key, Object value) {
    raster.insertIntoCache(key, value);
  }

  @Override
  public Object getCachedObject(Object key) {
    return raster.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return raster.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    raster.clearCache();
  }

  @Override
  public void dispose() {
    // Only the raster is disposed. The source pyramid is left alone, and a raster that is not
    // Disposable is not touched.
    if (raster instanceof Disposable) {
      ((Disposable) raster).dispose();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CachedRasterImage)) return false;

    CachedRasterImage that = (CachedRasterImage) o;

    if (descriptor != null ? !descriptor.equals(that.descriptor) : that.descriptor != null)
      return false;
    if (source != null ? !source.equals(that.source) : that.source != null) return false;
    if (raster != null ? !raster.equals(that.raster) : that.raster != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal wrappers hash alike.
    int result = source != null ? source.hashCode() : 0;
    result = 31 * result + (raster != null ? raster.hashCode() : 0);
    result = 31 * result + (descriptor != null ? descriptor.hashCode() : 0);
    return result;
  }

  @Override
  public PyramidDescriptor getPyramidDescriptor() {
    return descriptor;
  }

  @Override
  public ImageConfiguration getDescriptor() {
    // Returns the descriptor copied at construction, the same object getPyramidDescriptor returns.
    return getPyramidDescriptor();
  }
}
