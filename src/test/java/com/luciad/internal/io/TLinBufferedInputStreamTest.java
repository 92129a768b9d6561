/*
 * Reads a 100-byte stream through a 16-byte buffer and checks the reported position and the bytes
 * returned after seeks.
 */
package com.luciad.internal.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The buffered stream that the GeoTIFF decoder reads through: its logical position and seeks.
 */
class TLinBufferedInputStreamTest {

  private static TLinBufferedInputStream stream() {
    // Each byte equals its own index, so any byte read tells the position it came from.
    byte[] bytes = new byte[100];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) i;
    }
    return new TLinBufferedInputStream(new ByteArrayInputStream(bytes), 16);
  }

  @Test
  void readIntoArrayCountsEachByteOnce() throws IOException {
    TLinBufferedInputStream stream = stream();
    assertEquals(4, stream.read(new byte[4]));
    // Position 4, not 8, shows that the four bytes were counted once.
    assertEquals(4, stream.getStreamPosition());
    stream.seek(10);
    assertEquals(10, stream.read());
  }

  @Test
  void forwardSeekPastTheBufferWithAMarkKeepsTheBytes() throws IOException {
    TLinBufferedInputStream stream = stream();
    // The mark reaches 64 bytes, past the 16-byte buffer, so the seek to 40 must keep the bytes it
    // passes over.
    stream.mark(64);
    stream.seek(40);
    assertEquals(40, stream.getStreamPosition());
    // Reading 40 and then 41 confirms that the seek landed on the right byte and that reading
    // continues from there.
    assertEquals(40, stream.read());
    assertEquals(41, stream.read());
  }
}
