/*
 * Checks enlarging a buffer segment that would run past the end of the ring buffer: the segment
 * must land at the start with its content intact.
 */
package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * The ring buffer that tiles and images share their bytes in.
 */
class TLcdBufferTest {

  @Test
  void segmentEnlargedAcrossTheEndMovesToTheStartWithItsBytes() {
    TLcdBuffer buffer = new TLcdBuffer(10);
    buffer.allocateBufferSegment(4);
    // Two 4-byte segments plus 3 more bytes make 11, more than the buffer's 10.
    ILcdBufferSegment last = buffer.allocateBufferSegment(4);
    for (int i = 0; i < 4; i++) {
      buffer.getByte()[last.getOffset() + i] = (byte) (i + 1);
    }
    // 3 more bytes do not fit after the segment, so it is moved to the start of the buffer.
    assertTrue(last.enlarge(3));
    assertEquals(0, last.getOffset());
    // Bytes 1, 2, 3 and 4, written at the old offset, must now be at 0 to 3.
    assertArrayEquals(new byte[]{1, 2, 3, 4}, Arrays.copyOfRange(buffer.getByte(), 0, 4));
  }
}
