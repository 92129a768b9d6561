/*
 * Checks that the texture tile codec writes the whole capacity of a texture's byte buffer, not
 * only the readable bytes: two bytes put into a four-byte buffer decode as 1, 2, 0, 0.
 */
package com.luciad.earth.repository.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class TLcdEarthTextureDataTileDataCodecTest {

  @Test
  void aPartlyFilledBufferIsEncodedWithItsWholeCapacity() throws Exception {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    // After flip the limit is 2, so just the two bytes are readable; the decoded array still holds
    // all four, the unwritten ones zero.
    buffer.put((byte) 1).put((byte) 2).flip();
    TLcdEarthTextureData texture = new TLcdEarthTextureData(0, 2, 1, 0, 0, 0, false, false, buffer);
    TLcdEarthTextureDataTileDataCodec codec = new TLcdEarthTextureDataTileDataCodec();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encodeTileData(texture, out);

    TLcdEarthTextureData decoded = (TLcdEarthTextureData) codec.decodeTileData(new ByteArrayInputStream(out.toByteArray()));
    assertArrayEquals(new byte[]{1, 2, 0, 0}, ((ByteBuffer) decoded.getBuffer()).array());
  }
}
