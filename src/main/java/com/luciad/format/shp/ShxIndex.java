/*
 * Loads every record offset from a shapefile index into memory and hands them out in order through
 * nextOffset. The constructor opens the .shx file, checks its header, reads one 8-byte entry per
 * record keeping only the offset in bytes, and closes the streams. hasMoreOffsets and nextOffset
 * then walk the array with a single cursor that cannot be rewound.
 */
package com.luciad.format.shp;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Class for dealing with the Shapefile index file.
 */
class ShxIndex {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShxIndex.class.getName());

  private static final int HEADER_SIZE = 100;
  private static final int FILE_CODE = 9994;
  private static final int VERSION = 1000;

  /**
   * Byte offsets, not words; grows while reading, and after a complete read its length equals
   * recordCount.
   */
  private int recordOffsets[];
  private int recordCount;
  private int readIndex;

  ShxIndex(String aSHPName, ILcdInputStreamFactory aInputStreamFactory, String aFullPath) throws IOException {
    // Built by plain concatenation, so aFullPath must end with a separator.
    String shx_source = aFullPath + aSHPName + ".shx";
    InputStream input_stream = null;
    TLcdDataInputStream data_stream = null;

    try {
      // Without a factory the name is resolved through TLcdIOUtil; with one, the factory gets the
      // same name.
      if (aInputStreamFactory == null) {
        TLcdIOUtil io_util = new TLcdIOUtil();
        io_util.setSourceName(shx_source);
        input_stream = new BufferedInputStream(io_util.retrieveInputStream());
      } else {
        input_stream = aInputStreamFactory.createInputStream(shx_source);
      }

      data_stream = new TLcdDataInputStream(input_stream);

      readHeader(data_stream);

      for (int i = 0; i < recordCount; i++) {
        // Each entry holds a big-endian offset in 16-bit words and a content length that is read
        // and discarded to stay aligned.
        int offset = 2 * data_stream.readBIInt();
        data_stream.readBIInt();
        // The array starts at most 1024 long and doubles up to recordCount, so memory grows only
        // as entries are really read; e.g. 3000 records grow it from 1024 to 2048 to 3000.
        if (i == recordOffsets.length) {
          recordOffsets = Arrays.copyOf(recordOffsets, (int) Math.min(recordCount, 2L * recordOffsets.length));
        }
        recordOffsets[i] = offset;
      }
    } finally {
      // Both streams are closed even if the header check or an entry read throws, and the
      // exception still reaches the caller.
      if (input_stream != null) {
        input_stream.close();
      }
      if (data_stream != null) {
        data_stream.close();
      }
    }

    readIndex = 0;
  }

  private void readHeader(TLcdDataInputStream aDataStream) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Opening SHX File Header...");
    }

    // Read and check file code
    int file_code = aDataStream.readBIInt();
    if (file_code != FILE_CODE) {
      throw new IOException("Incorrect file code [" + file_code + "] (should be " + FILE_CODE + ")");
    }

    // Skip uninteresting fields up to file length
    aDataStream.skipBytes(20);

    // Read file length
    long file_length = 2L * aDataStream.readBIInt();
    // The file code plus the 20 skipped bytes put the length at byte 24; it is stored in words and
    // doubled to bytes.
    if (file_length < HEADER_SIZE) {
      throw new IOException("Incorrect file length [" + file_length + "] (should be at least " + HEADER_SIZE + ")");
    }

    // Calculate number of index entries
    recordCount = (int) ((file_length - HEADER_SIZE) / 8);
    // Each entry is 8 bytes after the 100-byte header, e.g. a length of 180 bytes gives 10
    // entries.
    recordOffsets = new int[Math.min(recordCount, 1024)];

    // Read and check version
    int version = aDataStream.readLIInt();
    // The version is little-endian, unlike the earlier fields; the skip that follows moves to byte
    // 100 using the stream's position.
    if (version != VERSION) {
      throw new IOException("Incorrect version code [" + version + "] (should be " + VERSION + ")");
    }

    // Skip uninteresting fields to bring to the end of header
    aDataStream.skipBytes(100 - (int) aDataStream.getPosition());

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("SHX File length = " + file_length);
      sLogger.trace("SHX Records = " + recordCount);
    }
  }

  /**
   * Bounded by the array length, which equals the entry count once the constructor has finished.
   */
  public boolean hasMoreOffsets() {
    return readIndex < recordOffsets.length;
  }

  /**
   * Throws EOFException rather than returning a sentinel once all offsets have been handed out.
   */
  public int nextOffset() throws EOFException {
    if (readIndex >= recordOffsets.length) {
      throw new EOFException("No more records in the .shx file.");
    }

    return recordOffsets[readIndex++];
  }

  /**
   * Returns whether or not tracing is enabled for this class.
   *
   * @return <code>true</code> if tracing is enabled, <code>false</code> otherwise.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Instructs the tracing facilities to enable or disable trace logging for this class and for
   * all future instances of this class.
   *
   * @param aClassTraceOn if <code>true</code>, tracing is enabled. If <code>false</code>, tracing is disabled.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

}
