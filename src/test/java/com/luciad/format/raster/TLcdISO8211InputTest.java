/*
 * Builds a one-field ISO 8211 record in memory and checks that reading a two-byte binary integer
 * consumes exactly two of the field's four bytes.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * A binary integer read from a field advances the position by its own length only.
 */
class TLcdISO8211InputTest {

  @Test
  void binaryIntegerCountsItsBytesOnce() throws Exception {
    // Leader, one directory entry (tag 0001, length 4, position 0), then the field: 2 binary bytes,
    // 'A' and the field terminator.
    byte[] header = "000352L   0600031   1104000140\u001E".getBytes(StandardCharsets.US_ASCII);
    // The record is the header followed by the four field bytes described in the comment above.
    byte[] record = new byte[header.length + 4];
    System.arraycopy(header, 0, record, 0, header.length);
    record[header.length] = 0x01;
    record[header.length + 1] = 0x02;
    record[header.length + 2] = 'A';
    record[header.length + 3] = 0x1E;

    TLcdISO8211Input input = new TLcdISO8211Input(new ByteArrayInputStream(record));
    // The leader and directory are read first; nextField must follow before any of the field's
    // bytes can be read.
    input.nextDataDescriptiveRecord();
    input.nextField();
    // The bytes 0x01 then 0x02 read as 0x0201, so the lowest byte comes first.
    assertEquals(0x0201, input.readBinaryInteger(2));
    // Four field bytes minus the two just read leaves 2: the 'A' and the terminator.
    assertEquals(2, input.remainingFieldLength());
  }
}
