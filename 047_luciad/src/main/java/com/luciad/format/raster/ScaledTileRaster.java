/*
 * Fills a quad of raster values straight from one tile of the source image when the quad lies
 * wholly inside that tile, and otherwise falls back to the general RasterValueGrid path. The
 * constructor keeps the source image. fillQuadDirect picks a reader for the tile by its transfer
 * type and hands it the quad.
 */
package com.luciad.format.raster;

import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYView;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

class ScaledTileRaster extends RasterValueGrid {

  protected final RenderedImage fImage;

  public ScaledTileRaster(
      TiledRasterSource aSource,
      ILcdPoint aSW, ILcdPoint aNW, double aDx, double aDy,
      int aInWidth, int aInHeight,
      int aDefault, int aStepX, int aStepY,
      ILcdModelXYWorldTransformation aTransformation,
      ILcdGXYView aView) {
    super(aSource, aSW, aNW, aDx, aDy, aInWidth, aInHeight, aDefault, aStepX, aStepY, aTransformation, aView);
    fImage = aSource.getSourceImage();
  }

  protected boolean fillQuadDirect(ILcdPoint aSW, ILcdPoint aSE, ILcdPoint aNW, ILcdPoint aNE,
                                   int aMaxRenderedWidth, int aMaxRenderedHeight, int aWorldOffset,
                                   Object aValues, int aValuesOffset, int aValuesStep, AxisDirection aAxisDirection) {
    double tw = fImage.getTileWidth();
    double th = fImage.getTileHeight();
    // Tile indices come from truncating the corner coordinate by the tile size, e.g. x=300 with
    // 256-wide tiles gives tile column 1.
    int tileX = (int) (aSW.getX() / tw);
    int tileY = (int) (aSW.getY() / th);
    // The fast path needs the tile inside the image's tile range and all four corners in the same
    // tile; a quad that straddles a tile edge goes to the fallback.
    if (tileX >= fImage.getMinTileX() && tileX < fImage.getMinTileX() + fImage.getNumXTiles() &&
        tileY >= fImage.getMinTileY() && tileY < fImage.getMinTileY() + fImage.getNumYTiles() &&
        tileX == ((int) (aSE.getX() / tw)) && tileY == ((int) (aSE.getY() / th)) &&
        tileX == ((int) (aNW.getX() / tw)) && tileY == ((int) (aNW.getY() / th)) &&
        tileX == ((int) (aNE.getX() / tw)) && tileY == ((int) (aNE.getY() / th))) {
      Raster raster = fImage.getTile(tileX, tileY);
      // A null tile also goes to the fallback instead of failing.
      if (raster != null) {
        RasterBase tileRaster;
        // Byte data with one element per pixel uses SingleBandRaster and with several uses
        // MultiBandRaster. Signed and unsigned shorts share UnsignedShortRasterReader, and ints
        // use OpaqueRgbRaster. Each reader gets the full image size, not the tile size.
        switch (raster.getTransferType()) {
          case DataBuffer.TYPE_BYTE:
            if (raster.getSampleModel().getNumDataElements() == 1) {
              tileRaster = new SingleBandRaster(fImage.getWidth(), fImage.getHeight(), raster, aSE, aNW, inWidth, inHeight, fDefaultValue, stepX, stepY, samplesX, samplesY, transformation, layerView);
            } else {
              tileRaster = new MultiBandRaster(fImage.getWidth(), fImage.getHeight(), raster, aSE, aNW, inWidth, inHeight, fDefaultValue, stepX, stepY, samplesX, samplesY, transformation, layerView);
            }
            break;
          case DataBuffer.TYPE_USHORT:
          case DataBuffer.TYPE_SHORT:
            tileRaster = new UnsignedShortRasterReader(fImage.getWidth(), fImage.getHeight(), raster, aSE, aNW, inWidth, inHeight, fDefaultValue, stepX, stepY, samplesX, samplesY, transformation, layerView);
            break;
          case DataBuffer.TYPE_INT:
            tileRaster = new OpaqueRgbRaster(fImage.getWidth(), fImage.getHeight(), raster, aSE, aNW, inWidth, inHeight, fDefaultValue, stepX, stepY, samplesX, samplesY, transformation, layerView);
            break;
          default:
            // Any other transfer type leaves tileRaster null, so the quad is filled by the
            // fallback below.
            tileRaster = null;
            break;
        }
        if (tileRaster != null) {
          return tileRaster.fillQuadDirect(aSW, aSE, aNW, aNE, aMaxRenderedWidth, aMaxRenderedHeight, aWorldOffset, aValues, aValuesOffset, aValuesStep, aAxisDirection);
        }
      }
    }
    // Reached when the corners span tiles, fall outside the tile range, the tile is null or the
    // transfer type has no reader.
    return super.fillQuadDirect(aSW, aSE, aNW, aNE, aMaxRenderedWidth, aMaxRenderedHeight, aWorldOffset, aValues, aValuesOffset, aValuesStep, aAxisDirection);
  }
}
