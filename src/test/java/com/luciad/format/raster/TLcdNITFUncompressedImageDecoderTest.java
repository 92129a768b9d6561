/*
 * Describes a 3 by 2 grey image stored as one 4 by 2 uncompressed block, serves the block bytes
 * from memory, and decodes the whole image into a raster. The result must be the six real samples
 * without the padding column. The stream factory ignores the source name and returns a fresh
 * stream over the same array on every call, so nothing is read from image.ntf on disk.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.internal.format.raster.nitf.NitfImageDescriptor;
import com.luciad.util.TLcdPair;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The decoder of uncompressed NITF image data: a block is read sample by sample in file order.
 */
class TLcdNITFUncompressedImageDecoderTest {

  @Test
  void paddingPastTheImageEdgeIsSkipped() throws Exception {
    // One 4 by 2 block of 8-bit grey samples for a 3 by 2 image: the last sample of each row is padding.
    byte[] data = {1, 2, 3, 99, 4, 5, 6, 99};
    // The image width of 3 against a block width of 4 leaves one padding sample at the end of each
    // stored row.
    NitfImageDescriptor descriptor = NitfImageDescriptor.builder()
                                                        .width(3)
                                                        .height(2)
                                                        .blockWidth(4)
                                                        .blockHeight(2)
                                                        .pixelValueType(NitfImageDescriptor.PixelValueType.INTEGER)
                                                        .componentBits(8)
                                                        .bands(List.of(new TLcdPair<>(ELcdNITFBandRepresentation.M, (byte[][]) null)))
                                                        .imageCompression(NitfImageDescriptor.Compression.UNCOMPRESSED)
                                                        .imageMode(NitfImageDescriptor.ImageMode.BLOCK_INTERLEAVED)
                                                        .build();
    TLcdNITFUncompressedImageDecoder decoder = new TLcdNITFUncompressedImageDecoder("image.ntf", 0L, descriptor);
    decoder.setInputStreamFactory(aSourceName -> new ByteArrayInputStream(data));
    // The raster has the image's size, not the block's, so the padding samples have nowhere to go.
    WritableRaster raster = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY).getRaster();

    // Requests the full image region, from 0, 0 with width 3 and height 2.
    decoder.createImageTileDecoder().decodePixels(0, 0, 3, 2, raster);

    // Band 0 read in row order: 99 never appears, so the fourth byte of each block row was skipped
    // and the second row began at byte 4.
    assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, raster.getSamples(0, 0, 3, 2, 0, (int[]) null));
  }
}
