/*
 * Checks that the position counts only the bytes the stream really consumed, even when reads ask
 * for more than remain.
 */
package com.luciad.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The position that the data input stream keeps of the bytes it consumed.
 */
class TLcdDataInputStreamTest {

  @Test
  void positionCountsTheBytesActuallyConsumed() throws IOException {
    TLcdDataInputStream stream = new TLcdDataInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3}));
    stream.readBoolean();
    // The boolean took 1 of the 3 bytes, so only 2 are read into the 8-byte array.
    assertEquals(2, stream.read(new byte[8]));
    assertEquals(-1, stream.read(new byte[8], 0, 8));
    // Skipping at the end skips nothing.
    assertEquals(0, stream.skipBytes(4));
    // The position is 1 + 2 = 3, not the sizes that were asked for.
    assertEquals(3, stream.getPosition());
  }
}
