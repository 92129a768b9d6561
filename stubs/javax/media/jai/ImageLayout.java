/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * The layout of an image: bounds, tile grid, sample model and color model. Each part is set or
 * unset; the getters fall back on a given image for the unset parts.
 */
public class ImageLayout implements Cloneable {

  public static final int MIN_X_MASK = 0x1;
  public static final int MIN_Y_MASK = 0x2;
  public static final int WIDTH_MASK = 0x4;
  public static final int HEIGHT_MASK = 0x8;
  public static final int TILE_GRID_X_OFFSET_MASK = 0x10;
  public static final int TILE_GRID_Y_OFFSET_MASK = 0x20;
  public static final int TILE_WIDTH_MASK = 0x40;
  public static final int TILE_HEIGHT_MASK = 0x80;
  public static final int SAMPLE_MODEL_MASK = 0x100;
  public static final int COLOR_MODEL_MASK = 0x200;

  private int validMask;
  private int minX, minY, width, height;
  private int tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
  private SampleModel sampleModel;
  private ColorModel colorModel;

  public ImageLayout() {
  }

  public ImageLayout(int aMinX, int aMinY, int aWidth, int aHeight,
                     int aTileGridXOffset, int aTileGridYOffset, int aTileWidth, int aTileHeight,
                     SampleModel aSampleModel, ColorModel aColorModel) {
    setMinX(aMinX);
    setMinY(aMinY);
    setWidth(aWidth);
    setHeight(aHeight);
    setTileGridXOffset(aTileGridXOffset);
    setTileGridYOffset(aTileGridYOffset);
    setTileWidth(aTileWidth);
    setTileHeight(aTileHeight);
    if (aSampleModel != null) {
      setSampleModel(aSampleModel);
    }
    if (aColorModel != null) {
      setColorModel(aColorModel);
    }
  }

  public ImageLayout(RenderedImage aImage) {
    this(aImage.getMinX(), aImage.getMinY(), aImage.getWidth(), aImage.getHeight(),
         aImage.getTileGridXOffset(), aImage.getTileGridYOffset(), aImage.getTileWidth(), aImage.getTileHeight(),
         aImage.getSampleModel(), aImage.getColorModel());
  }

  public int getValidMask() {
    return validMask;
  }

  public final boolean isValid(int aMask) {
    return (validMask & aMask) == aMask;
  }

  public ImageLayout unsetValid(int aMask) {
    validMask &= ~aMask;
    return this;
  }

  public ImageLayout unsetImageBounds() {
    return unsetValid(MIN_X_MASK | MIN_Y_MASK | WIDTH_MASK | HEIGHT_MASK);
  }

  public ImageLayout unsetTileLayout() {
    return unsetValid(TILE_GRID_X_OFFSET_MASK | TILE_GRID_Y_OFFSET_MASK | TILE_WIDTH_MASK | TILE_HEIGHT_MASK);
  }

  public int getMinX(RenderedImage aFallback) {
    return isValid(MIN_X_MASK) ? minX : aFallback != null ? aFallback.getMinX() : 0;
  }

  public ImageLayout setMinX(int aMinX) {
    minX = aMinX;
    validMask |= MIN_X_MASK;
    return this;
  }

  public int getMinY(RenderedImage aFallback) {
    return isValid(MIN_Y_MASK) ? minY : aFallback != null ? aFallback.getMinY() : 0;
  }

  public ImageLayout setMinY(int aMinY) {
    minY = aMinY;
    validMask |= MIN_Y_MASK;
    return this;
  }

  public int getWidth(RenderedImage aFallback) {
    return isValid(WIDTH_MASK) ? width : aFallback != null ? aFallback.getWidth() : 0;
  }

  /**
   * Any width is taken here, while JAI throws IllegalArgumentException for one below one, as it
   * also does in setHeight, setTileWidth and setTileHeight.
   */
  public ImageLayout setWidth(int aWidth) {
    width = aWidth;
    validMask |= WIDTH_MASK;
    return this;
  }

  public int getHeight(RenderedImage aFallback) {
    return isValid(HEIGHT_MASK) ? height : aFallback != null ? aFallback.getHeight() : 0;
  }

  public ImageLayout setHeight(int aHeight) {
    height = aHeight;
    validMask |= HEIGHT_MASK;
    return this;
  }

  public int getTileGridXOffset(RenderedImage aFallback) {
    return isValid(TILE_GRID_X_OFFSET_MASK) ? tileGridXOffset : aFallback != null ? aFallback.getTileGridXOffset() : 0;
  }

  public ImageLayout setTileGridXOffset(int aOffset) {
    tileGridXOffset = aOffset;
    validMask |= TILE_GRID_X_OFFSET_MASK;
    return this;
  }

  public int getTileGridYOffset(RenderedImage aFallback) {
    return isValid(TILE_GRID_Y_OFFSET_MASK) ? tileGridYOffset : aFallback != null ? aFallback.getTileGridYOffset() : 0;
  }

  public ImageLayout setTileGridYOffset(int aOffset) {
    tileGridYOffset = aOffset;
    validMask |= TILE_GRID_Y_OFFSET_MASK;
    return this;
  }

  public int getTileWidth(RenderedImage aFallback) {
    return isValid(TILE_WIDTH_MASK) ? tileWidth : aFallback != null ? aFallback.getTileWidth() : 0;
  }

  public ImageLayout setTileWidth(int aTileWidth) {
    tileWidth = aTileWidth;
    validMask |= TILE_WIDTH_MASK;
    return this;
  }

  public int getTileHeight(RenderedImage aFallback) {
    return isValid(TILE_HEIGHT_MASK) ? tileHeight : aFallback != null ? aFallback.getTileHeight() : 0;
  }

  public ImageLayout setTileHeight(int aTileHeight) {
    tileHeight = aTileHeight;
    validMask |= TILE_HEIGHT_MASK;
    return this;
  }

  public SampleModel getSampleModel(RenderedImage aFallback) {
    return isValid(SAMPLE_MODEL_MASK) ? sampleModel : aFallback != null ? aFallback.getSampleModel() : null;
  }

  public ImageLayout setSampleModel(SampleModel aSampleModel) {
    sampleModel = aSampleModel;
    validMask |= SAMPLE_MODEL_MASK;
    return this;
  }

  public ColorModel getColorModel(RenderedImage aFallback) {
    return isValid(COLOR_MODEL_MASK) ? colorModel : aFallback != null ? aFallback.getColorModel() : null;
  }

  public ImageLayout setColorModel(ColorModel aColorModel) {
    colorModel = aColorModel;
    validMask |= COLOR_MODEL_MASK;
    return this;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }
}
