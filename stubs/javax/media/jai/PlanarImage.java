/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A tiled image with a bounds, a tile grid, a sample model, a color model, sources and properties.
 * Subclasses give the tiles.
 */
public abstract class PlanarImage implements RenderedImage {

  protected int minX;
  protected int minY;
  protected int width;
  protected int height;
  protected int tileGridXOffset;
  protected int tileGridYOffset;
  protected int tileWidth;
  protected int tileHeight;
  protected SampleModel sampleModel;
  protected ColorModel colorModel;

  private Vector sources = new Vector();
  private final Map<String, Object> properties = new HashMap<>();

  public PlanarImage() {
  }

  public PlanarImage(ImageLayout aLayout, Vector aSources, Map aProperties) {
    setImageLayout(aLayout);
    if (aSources != null) {
      sources = aSources;
    }
    if (aProperties != null) {
      for (Object key : aProperties.keySet()) {
        if (key instanceof String name) {
          properties.put(name.toLowerCase(), aProperties.get(key));
        }
      }
    }
  }

  protected void setImageLayout(ImageLayout aLayout) {
    if (aLayout == null) {
      return;
    }
    minX = aLayout.getMinX(null);
    minY = aLayout.getMinY(null);
    width = aLayout.getWidth(null);
    height = aLayout.getHeight(null);
    tileGridXOffset = aLayout.isValid(ImageLayout.TILE_GRID_X_OFFSET_MASK) ? aLayout.getTileGridXOffset(null) : minX;
    tileGridYOffset = aLayout.isValid(ImageLayout.TILE_GRID_Y_OFFSET_MASK) ? aLayout.getTileGridYOffset(null) : minY;
    tileWidth = aLayout.getTileWidth(null) > 0 ? aLayout.getTileWidth(null) : width;
    tileHeight = aLayout.getTileHeight(null) > 0 ? aLayout.getTileHeight(null) : height;
    SampleModel layoutSampleModel = aLayout.getSampleModel(null);
    if (layoutSampleModel != null && tileWidth > 0 && tileHeight > 0 &&
        (layoutSampleModel.getWidth() != tileWidth || layoutSampleModel.getHeight() != tileHeight)) {
      layoutSampleModel = layoutSampleModel.createCompatibleSampleModel(tileWidth, tileHeight);
    }
    sampleModel = layoutSampleModel;
    colorModel = aLayout.getColorModel(null);
    if (colorModel == null && sampleModel != null) {
      colorModel = createColorModel(sampleModel);
    }
  }

  /**
   * A component color model for 1 to 4 bands (gray, gray and alpha, RGB, RGB and alpha), or null.
   */
  public static ColorModel createColorModel(SampleModel aSampleModel) {
    int bands = aSampleModel.getNumBands();
    if (!(aSampleModel instanceof ComponentSampleModel) || bands < 1 || bands > 4) {
      return null;
    }
    boolean alpha = bands == 2 || bands == 4;
    ColorSpace colorSpace = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
    return new ComponentColorModel(colorSpace, alpha, false, alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                                   aSampleModel.getDataType());
  }

  public static PlanarImage wrapRenderedImage(RenderedImage aImage) {
    if (aImage == null) {
      throw new IllegalArgumentException("No image given");
    }
    return aImage instanceof PlanarImage planar ? planar : new RenderedImageAdapter(aImage);
  }

  /**
   * Returns this image itself with no copy, whereas JAI's PlanarImage makes a snapshot that keeps
   * the current pixels when the image is a WritableRenderedImage.
   */
  public PlanarImage createSnapshot() {
    return this;
  }

  @Override
  public int getMinX() {
    return minX;
  }

  @Override
  public int getMinY() {
    return minY;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  public int getMaxX() {
    return getMinX() + getWidth();
  }

  public int getMaxY() {
    return getMinY() + getHeight();
  }

  public Rectangle getBounds() {
    return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight());
  }

  @Override
  public int getTileGridXOffset() {
    return tileGridXOffset;
  }

  @Override
  public int getTileGridYOffset() {
    return tileGridYOffset;
  }

  @Override
  public int getTileWidth() {
    return tileWidth;
  }

  @Override
  public int getTileHeight() {
    return tileHeight;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  public int XToTileX(int aX) {
    return Math.floorDiv(aX - getTileGridXOffset(), getTileWidth());
  }

  public int YToTileY(int aY) {
    return Math.floorDiv(aY - getTileGridYOffset(), getTileHeight());
  }

  public int tileXToX(int aTileX) {
    return aTileX * getTileWidth() + getTileGridXOffset();
  }

  public int tileYToY(int aTileY) {
    return aTileY * getTileHeight() + getTileGridYOffset();
  }

  @Override
  public int getMinTileX() {
    return XToTileX(getMinX());
  }

  @Override
  public int getMinTileY() {
    return YToTileY(getMinY());
  }

  public int getMaxTileX() {
    return XToTileX(getMinX() + getWidth() - 1);
  }

  public int getMaxTileY() {
    return YToTileY(getMinY() + getHeight() - 1);
  }

  @Override
  public int getNumXTiles() {
    return getMaxTileX() - getMinTileX() + 1;
  }

  @Override
  public int getNumYTiles() {
    return getMaxTileY() - getMinTileY() + 1;
  }

  public Rectangle getTileRect(int aTileX, int aTileY) {
    return getBounds().intersection(new Rectangle(tileXToX(aTileX), tileYToY(aTileY), getTileWidth(), getTileHeight()));
  }

  public boolean overlapsMultipleTiles(Rectangle aRect) {
    int x0 = XToTileX(aRect.x);
    int y0 = YToTileY(aRect.y);
    int x1 = XToTileX(aRect.x + aRect.width - 1);
    int y1 = YToTileY(aRect.y + aRect.height - 1);
    return x0 != x1 || y0 != y1;
  }

  @Override
  public Vector<RenderedImage> getSources() {
    return sources;
  }

  public int getNumSources() {
    return sources.size();
  }

  public PlanarImage getSource(int aIndex) {
    return getSourceImage(aIndex);
  }

  public Object getSourceObject(int aIndex) {
    return sources.get(aIndex);
  }

  public PlanarImage getSourceImage(int aIndex) {
    return wrapRenderedImage((RenderedImage) sources.get(aIndex));
  }

  protected void setSources(Vector aSources) {
    sources = aSources;
  }

  @Override
  public Object getProperty(String aName) {
    Object value = properties.get(aName.toLowerCase());
    return value != null ? value : Image.UndefinedProperty;
  }

  public void setProperty(String aName, Object aValue) {
    properties.put(aName.toLowerCase(), aValue);
  }

  @Override
  public String[] getPropertyNames() {
    return properties.isEmpty() ? null : properties.keySet().toArray(new String[0]);
  }

  @Override
  public Raster getData() {
    return getData(getBounds());
  }

  @Override
  public Raster getData(Rectangle aRect) {
    Rectangle rect = aRect == null ? getBounds() : aRect;
    WritableRaster result = Raster.createWritableRaster(getSampleModel().createCompatibleSampleModel(rect.width, rect.height),
                                                        new Point(rect.x, rect.y));
    copyData(result);
    return result;
  }

  @Override
  public WritableRaster copyData(WritableRaster aRaster) {
    WritableRaster raster = aRaster != null ? aRaster
        : Raster.createWritableRaster(getSampleModel().createCompatibleSampleModel(getWidth(), getHeight()),
                                      new Point(getMinX(), getMinY()));
    Rectangle region = raster.getBounds().intersection(getBounds());
    if (region.isEmpty()) {
      return raster;
    }
    for (int ty = YToTileY(region.y); ty <= YToTileY(region.y + region.height - 1); ty++) {
      for (int tx = XToTileX(region.x); tx <= XToTileX(region.x + region.width - 1); tx++) {
        Raster tile = getTile(tx, ty);
        Rectangle part = tile.getBounds().intersection(region);
        if (!part.isEmpty()) {
          raster.setRect(0, 0, tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
        }
      }
    }
    return raster;
  }

  public BufferedImage getAsBufferedImage() {
    return getAsBufferedImage(getBounds(), getColorModel());
  }

  public BufferedImage getAsBufferedImage(Rectangle aRect, ColorModel aColorModel) {
    Rectangle rect = aRect == null ? getBounds() : aRect.intersection(getBounds());
    ColorModel colorModel = aColorModel != null ? aColorModel : createColorModel(getSampleModel());
    WritableRaster raster = (WritableRaster) getData(rect);
    raster = raster.createWritableTranslatedChild(0, 0);
    return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
  }

  /**
   * Lets go of what this image holds; it is not used afterwards.
   */
  public void dispose() {
    properties.clear();
  }
}
