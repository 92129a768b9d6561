/*
 * Serves tiles of an uncompressed NITF image by reading raw samples straight into a caller's
 * raster, using the layout held in the decoder's image info.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.imaging.tiling.ImageSource;
import com.luciad.internal.io.BitInputStream;

import java.awt.image.WritableRaster;
import java.io.IOException;

/**
 * Source for reading tiles from an NITF-file, without decompressing data.
 */
class UncompressedTileSource extends com.luciad.internal.imaging.tiling.TileSource {

  final TLcdNITFUncompressedImageDecoder decoder;

  UncompressedTileSource(TLcdNITFUncompressedImageDecoder aDecoder, String aImageID) {
    super(aImageID);
    decoder = aDecoder;
  }

  @Override
  public ImageSource getSource() {
    return decoder.imageInfo.getImageSource();
  }

  public void readTile(int aLeft, int aTop, int aWidth, int aHeight, WritableRaster aRaster) throws IOException {
    // Only the top-left corner selects the tile, by integer division: aTop 600 with 256-pixel
    // tiles gives tile row 2. Each call opens its own data stream, which is closed when reading
    // ends.
    int tileY = aTop / decoder.imageInfo.tileHeight;
    int tileX = aLeft / decoder.imageInfo.tileWidth;
    RasterSampleReader bits = new RasterSampleReader(decoder.imageInfo.bitsPerPixel, decoder.imageInfo.bandCount, aRaster);
    try (BitInputStream io = decoder.openDataStream()) {
      TLcdNITFUncompressedImageDecoder.readTileSamples(decoder.imageInfo, io, tileY, tileX, bits);
    }
  }
}
