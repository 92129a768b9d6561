package com.luciad.internal.texture.atlas;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.texture.raster.MetadataSparseRaster;
import com.luciad.internal.texture.raster.SparseRaster;
import com.luciad.internal.texture.raster.TileRasterSet;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Base class to create and initialize a list of textures. It uses a {@link TextureMapSet} to decide how many textures to create, and of which
 * type. Those textures may or may not use an alpha channel, depending on the given texture factory.
 * <p>
 * Each of the textures relies on a {@link SparseRaster sparse raster}.
 */
abstract class TextureBuilderBase {

  protected final MeshFormat textureSource;
  /**
   * Placeholder bounds of zero size at 0,0.
   */
  protected final ILcd2DEditableBounds placeholderBounds;

  protected final TextureMapSet mapTypes;
  protected final TileRasterSet textureFactory;

  protected final SparseRaster[] textures;
  /**
   * Width of all textures.
   */
  protected final int textureWidth;
  /**
   * Height of all textures.
   */
  protected final int textureHeight;

  /**
   * Creates one square raster per map in mapTypes, in the same order, so textures[i] always
   * belongs to mapTypes.mapAt(i). Width and height both come from the source's texture size.
   */
  TextureBuilderBase(TileRasterSet textureFactory, TextureMapSet mapTypes, MeshFormat textureSource) {
    this.textureSource = textureSource;
    // resolveTextureSize is overridable and runs inside this constructor, so an override runs
    // before the subclass's own fields are assigned.
    final int textureSize = resolveTextureSize(textureSource);
    this.mapTypes = mapTypes;
    this.textureFactory = textureFactory;

    // Create a texture for every type we need
    this.textures = new SparseRaster[mapTypes.size()];
    for (int i = 0, length = mapTypes.size(); i < length; i++) {
      TextureMapDescriptor desc = mapTypes.mapAt(i);
      textures[i] = createTexture(desc, textureSize);
    }
    this.placeholderBounds = new TLcdXYBounds(0, 0, 0, 0);
    this.textureWidth = textureSize;
    this.textureHeight = textureSize;
  }

  @SuppressWarnings("EnumSwitchStatementWhichMissesCases")
  private SparseRaster createTexture(TextureMapDescriptor descr, int textureSize) {
    SparseRaster sp;
    switch (descr.getMapType()) {
      case BASE_COLOR:
      case METALLIC_ROUGHNESS:
        // Color and metallic-roughness rasters get an alpha channel only when the factory reports
        // any alpha.
        sp = new SparseRaster(textureSize, textureSize, textureFactory.hasAnyAlpha());
        break;
      case METADATA:
        sp = new MetadataSparseRaster(textureSize, textureSize, descr.getMetadataSchema());
        break;
      default:
        // Any other map type aborts construction.
        throw new IncompatibleClassChangeError();
    }
    return sp;
  }

  protected int resolveTextureSize(MeshFormat mesh) {
    return mesh.getSettings().getTextureSize();
  }

  protected abstract void paintFaces(MaterialProvider coloredFace, List<ILcdPoint> polygon);

  /**
   * Scales the smallest normalized X to texel columns and floors it, e.g. 0.25 with width 256
   * gives 64. An empty polygon throws NoSuchElementException.
   */
  public int floorMinX(List<ILcdPoint> polygon) {
    double min = polygon.stream()
                        .mapToDouble(ILcdPoint::getX)
                        .min()
                        .orElseThrow();
    return (int) Math.floor(min * textureWidth);
  }

  public int ceilMaxX(List<ILcdPoint> polygon) {
    double max = polygon.stream()
                        .mapToDouble(ILcdPoint::getX)
                        .max()
                        .orElseThrow();
    // Returns one past the ceiled column, e.g. 0.5 with width 256 gives 129, so the edge column
    // 128 is still inside when used as an exclusive end.
    return (int) Math.ceil(max * textureWidth) + 1;
  }

  public int floorMinY(List<ILcdPoint> polygon) {
    double min = polygon.stream()
                        .mapToDouble(ILcdPoint::getY)
                        .min()
                        .orElseThrow();
    return (int) Math.floor(min * textureHeight);
  }

  public int ceilMaxY(List<ILcdPoint> polygon) {
    double max = polygon.stream()
                        .mapToDouble(ILcdPoint::getY)
                        .max()
                        .orElseThrow();
    return (int) Math.ceil(max * textureHeight) + 1;
  }

  /**
   * Returns the image of the given texture.
   */
  public BufferedImage imageAt(int texture) {
    return textures[texture].getImage();
  }

  /**
   * Assumes all textures have the same size and returns its value for texture 0.
   *
   * @return the width of all textures.
   */
  public double uniformWidth() {
    // Requires at least one texture; the assert is only checked when assertions are enabled.
    assert hasUniformSize();
    return textures[0].getScaleX();
  }

  /**
   * Assumes all textures have the same size and returns its value for texture 0.
   *
   * @return the height of all textures.
   */
  public double uniformHeight() {
    assert hasUniformSize();
    return textures[0].getScaleY();
  }

  /**
   * True for zero or one texture. Scales are compared with exact equality.
   */
  private boolean hasUniformSize() {
    if (textures.length == 0) {
      return true;
    }

    double x0 = textures[0].getScaleX();
    double y0 = textures[0].getScaleY();
    for (int i = 1; i < textures.length; i++) {
      if (textures[i].getScaleX() != x0 || textures[i].getScaleY() != y0) {
        return false;
      }
    }

    return true;
  }
}
