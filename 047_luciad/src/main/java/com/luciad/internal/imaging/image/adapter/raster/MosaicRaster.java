/*
 * Turns a RasterModel into an ImageSet pyramid. The constructor builds a pyramid descriptor whose
 * bounds are the union of every raster level in the given coordinate system. It then adapts each
 * raster level into a MosaicImage with an area pixel domain and registers each one with this set
 * as owner at its index. Mosaic levels are served from that fixed list, while level count, raster
 * levels and cache calls go straight to the source raster.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.BandSemantics;
import com.luciad.band.ImageKind;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.band.PyramidDescriptor;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.internal.imaging.image.ImageSet;
import com.luciad.internal.imaging.image.MultiLevelMosaic;
import com.luciad.internal.imaging.image.PagedImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MosaicRaster extends ImageSet implements RasterModel {

  private final RasterModel source;
  private final List<MosaicImage> levels;
  private final ImageKind coordinateSystem;

  /**
   * Gathers the raster's levels in index order into one list and lets MultiLevelMosaic.boundsOf
   * compute the combined bounds in the given image kind. The string is only passed along as a
   * label.
   */
  private static ILcdBounds unionBounds(RasterModel raster, ImageKind coordinateSystem) {
    List<RasterLevel> levels = new ArrayList<RasterLevel>(raster.getLevelCount());
    for (int i = 0; i < raster.getLevelCount(); i++) {
      levels.add(raster.getLevel(i));
    }
    return MultiLevelMosaic.boundsOf(levels, coordinateSystem, "multi-level mosaic");
  }

  public MosaicRaster(RasterModel raster, ImageKind coordinateSystem, ILcdModelReference reference, List<BandSemantics> semantics) {
    super(PyramidDescriptor.builder()
                           .setSemantics(semantics)
                           .setModelReference(reference)
                           .setBounds(unionBounds(raster, coordinateSystem))
                           .setLevelCount(raster.getLevelCount())
                           .setImageKind(coordinateSystem)
                           .build());

    this.source = raster;
    // The levels field is still unassigned while createLevels runs with this object as owner, so
    // adaptLevel must not read this set's levels. The owner loop that follows casts every adapted
    // level to PagedImage, so adaptLevel has to return PagedImage instances.
    this.levels = Arrays.asList(createLevels(raster, this, semantics));
    this.coordinateSystem = coordinateSystem;

    // connect all levels to this mosaic
    for (int i = 0; i < levels.size(); i++) {
      ((PagedImage) levels.get(i)).setOwner(this, i);
    }
  }

  /**
   * Produces exactly one adapted level per raster level, so level i of the array wraps raster
   * level i and carries index i.
   */
  private static MosaicImage[] createLevels(RasterModel raster, ImageSet src, List<BandSemantics> semantics) {
    MosaicImage[] levels = new MosaicImage[raster.getLevelCount()];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = RasterAdapters.adaptLevel(raster.getLevel(i), src, i, semantics, PixelDomain.AREA);
    }

    return levels;
  }

  @Override
  public MosaicImage getMosaicLevel(int levelIndex) {
    // Reads the list built at construction; an index outside 0..size-1 throws
    // IndexOutOfBoundsException.
    return levels.get(levelIndex);
  }

  @Override
  public int getLevelCount() {
    // Reads the live count from the source rather than the size of the levels list; the two agree
    // as long as the source keeps the level count it had at construction.
    return source.getLevelCount();
  }

  @Override
  public RasterLevel getLevel(int levelIndex) {
    return source.getLevel(levelIndex);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    source.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return source.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return source.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    source.clearCache();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Subclass-specific check first, then the ImageSet fields via super.equals. After that come
    // levels, source and coordinate system, the last compared by reference.
    if (!(o instanceof MosaicRaster)) return false;
    if (!super.equals(o)) return false;

    MosaicRaster that = (MosaicRaster) o;

    if (levels != null ? !levels.equals(that.levels) : that.levels != null) return false;
    if (source != null ? !source.equals(that.source) : that.source != null) return false;
    if (coordinateSystem != that.coordinateSystem) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (source != null ? source.hashCode() : 0);
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + (coordinateSystem != null ? coordinateSystem.hashCode() : 0);
    return result;
  }
}
