/*
 * Checks that a JPEG tile whose data offset lies beyond the end of the file makes the decoder fail
 * with a codec exception rather than hang.
 */
package com.luciad.internal.format.raster.nitf;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.luciad.util.TLcdCodecException;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * The decoder of JPEG blocks in a NITF file: each tile is read from its offset in the file.
 */
class TLinNITFJPEGImageDecoderTest {

  @Test
  void truncatedFileFailsInsteadOfHanging() {
    // The JPEG data is said to start at byte 100 of a file that holds only 10 bytes.
    TLinNITFJPEGImageDecoder decoder = new TLinNITFJPEGImageDecoder(aSourceName -> new ByteArrayInputStream(new byte[10]), 100L);

    // Every source name opens the same 10-byte stream, so offset 100 is never reached. The
    // preemptive timeout aborts the read if it does not end within 10 seconds.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () ->
        assertThrows(TLcdCodecException.class, () -> decoder.readTile("image.ntf", 0, 8, 8, 0, 0, null)));
  }
}
