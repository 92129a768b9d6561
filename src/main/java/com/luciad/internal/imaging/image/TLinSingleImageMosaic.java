/*
 * Presents one basic image as a one-by-one mosaic whose only tile is that image. Both constructors
 * copy the image's semantics, bounds, sampling mode and pixel sizes into the mosaic configuration.
 * Each then wraps the image as the tile at column 0, row 0. Tile lookup, equality and hashing all
 * go through that one stored tile.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;

/**
 * Represents an image mosaic with just one tile. The encapsulated <code>ALcdBasicImage</code> is the tile.
 */
public class TLinSingleImageMosaic extends ALinImageMosaic {

  /**
   * Set once in each constructor; it is the only value getTile can return besides null.
   */
  private final ALcdBasicImage singleTile;

  public TLinSingleImageMosaic(ALcdBasicImage aImage) {
    super(ALcdImageMosaic.Configuration
            .newBuilder()
            .semantics(aImage.getConfiguration().getSemantics())
            .bounds(aImage.getBounds())
            .imageReference(aImage.getConfiguration().getImageReference())
            .samplingMode(aImage.getConfiguration().getSamplingMode())
            .columnCount(1)
            .rowCount(1)
            .pixelSizeX(aImage.getConfiguration().getPixelSizeX())
            .pixelSizeY(aImage.getConfiguration().getPixelSizeY())
            .build()
    );
    singleTile = createMosaicTile(0, 0, aImage, 0);
  }

  /**
   * Variant for a level inside a multilevel mosaic. The image reference is taken from the
   * multilevel mosaic instead of the image, and the parent and level index are handed to the
   * superclass.
   */
  public TLinSingleImageMosaic(ALcdBasicImage aImage, ALinMultilevelImageMosaic aMultilevelImageMosaic, int aLevel) {
    super(
            ALcdImageMosaic.Configuration
                    .newBuilder()
                    .semantics(aImage.getConfiguration().getSemantics())
                    .bounds(aImage.getBounds())
                    .imageReference(aMultilevelImageMosaic.getConfiguration().getImageReference())
                    .samplingMode(aImage.getConfiguration().getSamplingMode())
                    .rowCount(1)
                    .columnCount(1)
                    .pixelSizeX(aImage.getConfiguration().getPixelSizeX())
                    .pixelSizeY(aImage.getConfiguration().getPixelSizeY())
                    .build(),
            aMultilevelImageMosaic,
            aLevel
    );
    singleTile = createMosaicTile(0, 0, aImage, 0);
  }

  @Override
  public ALcdBasicImage getTile(long aTileX, long aTileY) {
    // Any other index, for example (1, 0) or (0, -1), falls outside the one-by-one grid and yields
    // null.
    return aTileX == 0 && aTileY == 0 ? singleTile : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinSingleImageMosaic)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    TLinSingleImageMosaic that = (TLinSingleImageMosaic) o;

    // Two mosaics are equal only if both the superclass state and the tiles match; the null checks
    // keep a null tile from throwing.
    if (singleTile != null ? !singleTile.equals(that.singleTile) : that.singleTile != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes the tile hash in with the usual factor 31, so equal mosaics, which have equal tiles,
    // also hash equally.
    result = 31 * result + (singleTile != null ? singleTile.hashCode() : 0);
    return result;
  }
}
