/*
 * Builds a two-record .dbf whose only field is a memo, plus the .dbt that holds the memo texts in
 * 512-byte blocks, in a temporary directory. It then opens the .dbf with DbfReader and checks that
 * each record's text comes back from its block, with the block order reversed against the record
 * order.
 */
package com.luciad.format.shp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.io.TLcdInputStreamFactory;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The attribute table of a shapefile as the decoder reads it, here with a memo field whose texts
 * are kept in the .dbt file next to the .dbf.
 */
class DbfReaderTest {

  @TempDir
  Path fDirectory;

  @Test
  void memoTextsAreReadFromTheDbtFile() throws Exception {
    // The 65 header bytes are the 32-byte file header, one 32-byte field descriptor and the
    // terminator; each record takes 11 bytes, a deletion flag plus the 10-character block number.
    ByteBuffer dbf = ByteBuffer.allocate(65 + 2 * 11).order(ByteOrder.LITTLE_ENDIAN);
    dbf.put((byte) 0x83).put(new byte[3]).putInt(2).putShort((short) 65).putShort((short) 11).put(new byte[20]);
    dbf.put("NOTE".getBytes(StandardCharsets.US_ASCII)).put(new byte[7]).put((byte) 'M').put(new byte[4]);
    dbf.put((byte) 10).put((byte) 0).put(new byte[14]).put((byte) 0x0D);
    // The first record's memo is in block 2 of the .dbt file, the second record's in block 1.
    dbf.put("          2          1".getBytes(StandardCharsets.US_ASCII));
    Files.write(fDirectory.resolve("notes.dbf"), dbf.array());
    // Block 0 stays zero; the texts sit at byte 512 (block 1) and byte 1024 (block 2).
    byte[] dbt = new byte[3 * 512];
    byte[] second = "Monaco\u001a\u001a".getBytes(StandardCharsets.US_ASCII);
    byte[] first = "Portugal\u001a\u001a".getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(second, 0, dbt, 512, second.length);
    System.arraycopy(first, 0, dbt, 1024, first.length);
    Files.write(fDirectory.resolve("notes.dbt"), dbt);

    try (DbfReader reader = new DbfReader(fDirectory.resolve("notes.dbf").toString(), new TLcdInputStreamFactory(), "windows-1252", true, false, null)) {
      // Record numbers count from 1: record 1 is the first record, whose memo is in block 2.
      reader.setRecordNumber(1);
      assertEquals("Portugal", reader.getValues()[0]);
      reader.setRecordNumber(2);
      assertEquals("Monaco", reader.getValues()[0]);
    }
  }
}
