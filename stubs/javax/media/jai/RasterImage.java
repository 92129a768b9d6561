/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
 * An image over one raster that {@link Operations} computed, handed out in tiles of the size the
 * image layout asks for (the whole raster if it asks for none).
 */
class RasterImage extends PlanarImage {

  private final Raster raster;

  RasterImage(Raster aRaster, ColorModel aColorModel, ImageLayout aLayout) {
    raster = aRaster;
    minX = aRaster.getMinX();
    minY = aRaster.getMinY();
    width = aRaster.getWidth();
    height = aRaster.getHeight();
    tileGridXOffset = minX;
    tileGridYOffset = minY;
    int requestedTileWidth = aLayout != null ? aLayout.getTileWidth(null) : 0;
    int requestedTileHeight = aLayout != null ? aLayout.getTileHeight(null) : 0;
    tileWidth = requestedTileWidth > 0 ? Math.min(requestedTileWidth, Math.max(1, width)) : Math.max(1, width);
    tileHeight = requestedTileHeight > 0 ? Math.min(requestedTileHeight, Math.max(1, height)) : Math.max(1, height);
    SampleModel rasterSampleModel = aRaster.getSampleModel();
    sampleModel = rasterSampleModel.createCompatibleSampleModel(tileWidth, tileHeight);
    ColorModel layoutColorModel = aLayout != null ? aLayout.getColorModel(null) : null;
    if (layoutColorModel != null && layoutColorModel.isCompatibleSampleModel(sampleModel)) {
      colorModel = layoutColorModel;
    } else if (aColorModel != null && aColorModel.isCompatibleSampleModel(sampleModel)) {
      colorModel = aColorModel;
    } else {
      colorModel = createColorModel(sampleModel);
    }
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    Rectangle tileRect = getTileRect(aTileX, aTileY);
    if (tileRect.isEmpty()) {
      return null;
    }
    if (tileRect.width == tileWidth && tileRect.height == tileHeight) {
      return raster.createChild(tileRect.x, tileRect.y, tileWidth, tileHeight, tileRect.x, tileRect.y, null);
    }
    // An edge tile: a full tile sized raster, so that every tile has the image's sample model.
    java.awt.image.WritableRaster tile = Raster.createWritableRaster(sampleModel, new java.awt.Point(tileXToX(aTileX), tileYToY(aTileY)));
    tile.setRect(0, 0, raster.createChild(tileRect.x, tileRect.y, tileRect.width, tileRect.height, tileRect.x, tileRect.y, null));
    return tile;
  }
}
