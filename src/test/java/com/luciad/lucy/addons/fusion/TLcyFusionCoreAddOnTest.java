/*
 * Creates a Fusion environment, picks the first image tile codec whose encoded format name
 * contains "png", encodes a 2x2 ARGB tile and decodes it again. The environment is closed in every
 * case, even when an assertion fails.
 */
package com.luciad.lucy.addons.fusion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ELfnDataType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

/**
 * The environment that the Fusion core add-on creates (ALfnEnvironment.newInstance) and registers
 * carries the tile data codecs of the tile stores: its PNG image codec writes a tile and reads the
 * same pixels back. (The add-on class itself runs the licence check in its class init.)
 */
class TLcyFusionCoreAddOnTest {

  @Test
  void environmentCodesImageTiles() throws Exception {
    ALfnEnvironment environment = ALfnEnvironment.newInstance();
    try {
      ILcdEarthTileDataCodec png = environment.getTileDataCodecs(ELfnDataType.IMAGE).stream()
                                              .filter(codec -> codec.getEncodedDataFormat().getFormatName().contains("png"))
                                              .findFirst().orElseThrow();
      BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
      // Only the pixel at x=1, y=0 is set, and it is fully opaque; the other three pixels stay 0,
      // which is fully transparent.
      tile.setRGB(1, 0, 0xFF336699);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      png.encodeTileData(tile, bytes);
      // The decoded data is cast to BufferedImage, so a codec that returned another type would
      // fail here.
      BufferedImage decoded = (BufferedImage) png.decodeTileData(new ByteArrayInputStream(bytes.toByteArray()));
      assertEquals(0xFF336699, decoded.getRGB(1, 0));
      // The unsigned shift leaves only the alpha byte of an untouched pixel, which must come back
      // as 0, so transparency survives the round trip.
      assertEquals(0, decoded.getRGB(0, 0) >>> 24);
    } finally {
      environment.close();
    }
  }
}
