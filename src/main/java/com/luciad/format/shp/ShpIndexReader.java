package com.luciad.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to read the offsets from the SHX and to track the reading of the records.
 *
 */
final class ShpIndexReader {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShpIndexReader.class.getName());

  private int[] recordOffsets;
  private int recordIndex;

  public ShpIndexReader(String aSHXFile, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    recordOffsets = readRecordOffsets(aSHXFile, aInputStreamFactory);
    recordIndex = 0;
  }

  /**
   * When this is false, ShpRecordReader falls back to the lengths in the record headers.
   */
  public boolean hasNextRecord() {
    return recordIndex < recordOffsets.length;
  }

  /**
   * Returns the next record offset. If the end of the file is reached, an exception is thrown.
   *
   * @return Returns the next record offset.
   */
  public int nextRecordOffset() throws EOFException {
    if (recordIndex >= recordOffsets.length) {
      throw new EOFException("No more records in the .shx file.");
    }
    // Each call consumes one offset, in file order.
    return recordOffsets[recordIndex++];
  }

  public static int[] readRecordOffsets(String aShxFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    try (InputStream inputStream = aInputStreamFactory.createInputStream(aShxFileName);
         BufferedInputStream bufferedIS = new BufferedInputStream(inputStream, 256 * 1024);
         TLcdDataInputStream shx_stream = new TLcdDataInputStream(bufferedIS)) {
      // Read the file code from the first four bytes in the file header.
      // The file code should be 9994.
      int file_code = shx_stream.readBIInt();
      if (file_code != 9994) {
        throw new IOException("Incorrect file code [" + file_code + "] (should be " + 9994 + ")");
      }

      // Skip the empty bytes in the header.
      shx_stream.skipBytes(20);

      // Read the file length, convert from 16-bit words to bytes.
      long file_length = 2L * shx_stream.readBIInt();
      // The header length counts 16-bit words; fewer than 100 bytes cannot hold even the header.
      if (file_length < 100) {
        throw new IOException("Incorrect file length [" + file_length + "]");
      }

      // Calculate the number of records.
      int recordCount = (int) ((file_length - 100) / 8);
      // Each index entry is 8 bytes, so a 1100-byte file holds (1100 - 100) / 8 = 125 records. The
      // array starts at most 1024 long and grows only as entries are read, so an inflated header
      // length does not allocate up front.
      int[] recordOffsets = new int[Math.min(recordCount, 1024)];

      // Read the version from the SHX file.
      int version = shx_stream.readLIInt();
      // Unlike the code and length before it, the version is little-endian. By now 32 header bytes
      // are read, so the skip below moves 68 more, to byte 100.
      if (version != 1000) {
        throw new IOException("Incorrect version code [" + version + "] (should be " + 1000 + ")");
      }

      // Skip the rest of the header
      shx_stream.skipBytes(100 - (int) shx_stream.getPosition());

      // Read all the offsets
      for (int i = 0; i < recordCount; i++) {
        if (i == recordOffsets.length) {
          // Doubles but never past recordCount, so the returned array is exactly recordCount long;
          // hasNextRecord relies on that.
          recordOffsets = Arrays.copyOf(recordOffsets, (int) Math.min(2L * recordOffsets.length, recordCount));
        }
        // Read the offset and convert from 16-bit words to bytes
        recordOffsets[i] = 2 * shx_stream.readBIInt();
        // Read the content length
        int contentLength = shx_stream.readBIInt();

        // The first record has to start right after the header and records can't overlap
        if ((i == 0 && recordOffsets[i] != 100) ||
            (i > 0 && recordOffsets[i] - recordOffsets[i - 1] < 12) ||
            contentLength < 2) {
          // Offsets are in bytes here. A record needs 8 header bytes plus a 4-byte shape type,
          // hence the minimum gap of 12 and the content length of at least 2 words.
          throw new IOException("The '" + new File(aShxFileName).getName() + "' contains invalid offsets.");
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("SHX File length = " + file_length);
        sLogger.trace("SHX Records = " + recordOffsets.length);
      }
      return recordOffsets;
    }
  }

  private static final AtomicInteger counter = new AtomicInteger();
}
