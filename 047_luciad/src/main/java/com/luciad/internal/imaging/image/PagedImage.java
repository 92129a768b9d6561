package com.luciad.internal.imaging.image;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBuilder;
import com.luciad.band.ImageConfiguration;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.internal.imaging.cache.ImageSizes;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base class for a mosaic image which belongs to an image set at a given level.
 */
public abstract class PagedImage extends MosaicImage {
  private final MosaicDescriptor definition;
  private ImageSet owner;
  /**
   * Tiles receive only this weak reference, so a tile alone does not keep its owning set
   * reachable.
   */
  private WeakReference<ImageSet> _ownerRef;
  private int level;

  protected PagedImage(MosaicDescriptor definition) {
    this.definition = definition;
    owner = MultiLevelMosaic.ofLevel(this);
    _ownerRef = new WeakReference<ImageSet>(owner);
    level = 0;
  }

  protected PagedImage(MosaicDescriptor definition, ImageSet owner, int level) {
    this.definition = definition;
    this.owner = owner;
    this._ownerRef = new WeakReference<ImageSet>(this.owner);
    this.level = level;
  }

  /**
   * For POINT samples the count of intervals is one less than the sample count. Example: ll 100,
   * num 2, density 11 gives 100 / 20 = 5 for POINT, and 100 / 22 ≈ 4.545 otherwise. POINT with
   * density 1 divides by zero, which for a double gives infinity, or NaN when ll is 0.
   */
  public static double sampleScale(double ll, long num, int density, PixelDomain domain) {
    switch( domain ) {
      case POINT:
        return ll / (num * (density - 1));
      default:
        return ll / (num * density);
    }
  }

  /**
   * Configures the image set which owns this mosaic, and the level of this mosaic in that set.
   *
   * @param owner the image set which owns this mosaic
   * @param level the level of this mosaic in the image set
   */
  public final void setOwner(ImageSet owner, int level) {
    // This replaces the weak reference. Tiles made earlier keep the old reference.
    this.owner = owner;
    this._ownerRef = new WeakReference<ImageSet>(this.owner);
    this.level = level;
  }

  protected final ImageSet getOwner() {
    return this.owner;
  }

  protected final int getLevel() {
    return this.level;
  }

  @Override
  public final MosaicDescriptor getMosaicDescriptor() {
    return this.definition;
  }

  protected final BasicImage createTile(long column, long row, RenderedImage image) {
    return createTileFromShape(column, row, image, getTileBounds(column, row));
  }

  /**
   * Determines the bounds of a tile of this mosaic.
   *
   * @param column  the {@code column} coordinate of the target tile
   * @param row     the {@code row} coordinate of the target tile
   * @return the target tile bounds
   */
  protected final ILcd2DEditableBounds getTileBounds(long column, long row) {
    return computeTileBounds(this, column, row);
  }

  /**
   * Determines the bounds of a mosaic image tile.
   *
   * @param image   the target mosaic image
   * @param column  the {@code column} coordinate of the target tile
   * @param row     the {@code row} coordinate of the target tile
   * @return the target tile bounds
   */
  public static ILcd2DEditableBounds computeTileBounds(MosaicImage image, long column, long row) {
    MosaicDescriptor md = image.getMosaicDescriptor();
    return computeBoundsFrom(
        md.getTileGrid(),
        md.getBounds(),
        column,
        row,
        md.getTileWidth(),
        md.getTileHeight()
    );
  }

  /**
   * Each edge is clamped separately, so border tiles shrink to fit the mosaic. Example: grid x 0,
   * mosaic x 10, width 95, tile width 20. Column 0 spans 10..20, giving width 10. Column 5 spans
   * 100..105, giving width 5. A column wholly outside the mosaic gets width 0.
   */
  public static ILcd2DEditableBounds computeBoundsFrom(
      ILcdBounds tileGrid,
      ILcdBounds mosaicBounds,
      long column,
      long row,
      double tileWidth,
      double tileHeight
  ) {
    ILcdPoint grid = tileGrid.getLocation();
    double tx = grid.getX();
    double ty = grid.getY();
    double x = mosaicBounds.getLocation().getX();
    double y = mosaicBounds.getLocation().getY();
    double w = mosaicBounds.getWidth();
    double h = mosaicBounds.getHeight();
    double x0 = clampedCoordinate(column, tx, x, w, tileWidth);
    double y0 = clampedOrdinate(row, ty, y, h, tileHeight);
    double x1 = clampedCoordinate(column + 1, tx, x, w, tileWidth);
    double y1 = clampedOrdinate(row + 1, ty, y, h, tileHeight);

    // The tile starts as a copy of the mosaic bounds and is then moved and resized, so it keeps
    // the mosaic bounds' type.
    ILcd2DEditableBounds bounds = mosaicBounds.cloneAs2DEditableBounds();
    bounds.move2D(x0, y0);
    bounds.setWidth(x1 - x0);
    bounds.setHeight(y1 - y0);
    return bounds;
  }

  /**
   * Computes a tile coordinate which is clamped to the mosaic bounds.
   *
   * @param column          the {@code column} index to determine the horizontal coordinate of, e.g. the left of the tile or the right
   * @param gx              the horizontal coordinate of the tile grid
   * @param globalX         the horizontal coordinate of the mosaic bounds
   * @param localWidth      the width of the mosaic bounds
   * @param localTileWidth  the width of a local tile
   * @return the column coordinate (left or right), clamped to the horizontal range of the mosaic bounds
   */
  public static double clampedCoordinate(long column, double gx, double globalX, double localWidth, double localTileWidth) {
    return MathUtil.clamp(gx + column * localTileWidth, globalX, globalX + localWidth);
  }

  /**
   * Computes a tile ordinate which is clamped to the mosaic bounds.
   *
   * @param row             the {@code row} index to determine the vertical coordinate of, e.g. the top of the tile or the bottom
   * @param gy              the vertical coordinate of the tile grid
   * @param globalY         the vertical coordinate of the mosaic bounds
   * @param localHeight     the height of the mosaic bounds
   * @param localTileHeight the height of a local tile
   * @return the row coordinate (top or bottom), clamped to the vertical range of the mosaic bounds
   */
  public static double clampedOrdinate(long row, double gy, double globalY, double localHeight, double localTileHeight) {
    return MathUtil.clamp(gy + row * localTileHeight, globalY, globalY + localHeight);
  }

  protected final BasicImage createTileFromShape(long column, long row, RenderedImage tileData, ILcdBounds tileBounds) {
    // The byte count is measured on the raw data, before the builder converts it.
    int size = getByteCount(tileData);
    MosaicDescriptor md = this.getMosaicDescriptor();
    List<BandSemantics> semantics = md.getSemantics();

    BasicImage tileImage = ImageBuilder.create()
            .addRenderedImageWithConversion(tileData, false)
            .setBounds(tileBounds)
            .setModelReference(md.getModelReference())
            .setSemantics(semantics)
            .setSamplingMode(md.getSamplingMode())
            .build();

    return createMosaicTile(column, row, tileImage, size);
  }

  protected final int getByteCount(RenderedImage tile) {
    return ImageSizes.renderedImageSize(tile);
  }

  protected final BasicImage createMosaicTile(long column, long row, BasicImage tile, int size) {
    return new MosaicTileImage(tile, _ownerRef, level, column, row, size);
  }

  /**
   * Equality uses the descriptor and level only. The owner is not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PagedImage)) return false;

    PagedImage that = (PagedImage) o;

    if (level != that.level) return false;
    if (definition != null ? !definition.equals(that.definition) : that.definition != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = definition != null ? definition.hashCode() : 0;
    result = 31 * result + level;
    return result;
  }
  
  @Override
  public ImageConfiguration getDescriptor() {
    return getMosaicDescriptor();
  }

}
