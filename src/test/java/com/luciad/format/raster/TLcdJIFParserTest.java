/*
 * Feeds an eleven-byte JPEG to TLcdJIFParser.skipJIF and expects it to report all eleven bytes
 * consumed.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.Test;

/**
 * A JPEG whose end marker follows a 0xff fill byte is skipped as a whole.
 */
class TLcdJIFParserTest {

  @Test
  void skipsFillByteBeforeMarker() throws Exception {
    // SOI, SOS with an empty header, two bytes of scan data, a fill byte and EOI.
    byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xda, 0x00, 0x02, 0x12, 0x34,
                   (byte) 0xff, (byte) 0xff, (byte) 0xd9};
    // Expecting the full array length means the end marker after the fill byte has to be consumed
    // as well.
    assertEquals(jpeg.length, TLcdJIFParser.skipJIF(new DataInputStream(new ByteArrayInputStream(jpeg))));
  }
}
