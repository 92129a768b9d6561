package com.luciad.format.shp;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.EndianDataInput;
import com.luciad.io.EndianDataOutput;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads a shx index file (shape index position)
 */
final class ShxIndexReader {

  private static Logger sLogger = LoggerFactory.getLogger(ShxIndexReader.class.getName());
  private static final int headerLength = 100;
  private static final int fileCode = 9994;
  private static final int versionCode = 1000;

  /**
   * These are byte offsets of the records in the shp file, in file order.
   */
  private int[] offsets;
  private int position;

  /**
   * Creates a new index file reader.
   */
  public ShxIndexReader(String aFileName, ILcdInputStreamFactory streamFactory) throws IOException {
    offsets = readOffsets(aFileName, streamFactory);
    position = 0;
  }

  public boolean hasMoreRecords() {
    return position < offsets.length;
  }

  public int nextOffset() throws EOFException {
    if (position >= offsets.length) {
      throw new EOFException("No more records in the .shx file.");
    }
    // The cursor advances after each read, so each offset is returned exactly once.
    return offsets[position++];
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public static void setClassTraceOn(boolean b) {
    sLogger = LogConfig.applyTrace(sLogger, b);
  }

  /**
   * Retuns an array containing offesets of the shape records into the SHP file.
   */
  public static int[] readOffsets(String aFileName, ILcdInputStreamFactory streamFactory) throws IOException {
    try (InputStream fis = streamFactory.createInputStream(aFileName);
         BufferedInputStream bis = new BufferedInputStream(fis, 256 * 1024);
         EndianDataInput inFile = new EndianDataInput(bis)) {
      //the shx file header contains the same information as the shp one
      //apart from the checked codes and the file length, it is not used here so we skip it
      int fileCode = inFile.readIntBigEndian();
      if (fileCode != ShxIndexReader.fileCode) {
        throw new IOException("Incorrect file code [" + fileCode + "] (should be " + ShxIndexReader.fileCode + ")");
      }
      inFile.skipBytes(20); //5 unused ints, skip.

      // The header stores the file length in 16-bit words, so it is doubled to get bytes; using a
      // long keeps a large word count from overflowing.
      long fileLength = 2L * inFile.readIntBigEndian();
      if (fileLength < headerLength) {
        throw new IOException("The '" + new File(aFileName).getName() + "' has an invalid file length [" + fileLength + "].");
      }
      // Each index record is 8 bytes (offset and content length). For example, a length of 180
      // bytes gives (180 - 100) / 8 = 10 records.
      int recordCount = (int) ((fileLength - headerLength) / 8);
      //the array grows while records are actually read, so its size follows the real content
      int[] result = new int[Math.min(recordCount, 8192)];

      // The version code is little-endian, while the file code and length before it are
      // big-endian.
      int versionCode = inFile.readIntLittleEndian();

      //check the encoding
      if (versionCode != ShxIndexReader.versionCode) {
        throw new IOException("Incorrect version code [" + versionCode + "] (should be " + ShxIndexReader.versionCode + ")");
      }

      // Skips the rest of the 100-byte header from the current position. After the 32 bytes read
      // so far, this skips 68.
      inFile.skipBytes(headerLength - (int) inFile.getPosition());

      //now just read the content length and the contentLength of each record.
      for (int i = 0; i < recordCount; i++) {
        if (i == result.length) {
          // The array doubles but never grows past recordCount. The long math keeps the doubling
          // from overflowing int.
          result = Arrays.copyOf(result, (int) Math.min(recordCount, 2L * result.length));
        }
        // Offsets are stored in 16-bit words and are turned into byte offsets here.
        result[i] = 2 * inFile.readIntBigEndian();
        int contentLength = inFile.readIntBigEndian();
        if (//the first record always starts at headerLength
            (i == 0 && result[i] != headerLength)
            ||
            //all other records are apart by at least 4 bytes of recNo,
            //4 bytes of contentLength and 4 bytes of content.
            (i > 0 && result[i] - result[i - 1] < 12)
            ||
            //the content length smaller than 2 is invalid.
            contentLength < 2
          ) {
          throw new IOException("The '" + new File(aFileName).getName() + "' contains invalid offsets.");
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("SHX File length = " + fileLength);
        sLogger.trace("SHX Records = " + result.length);
      }
      return result;
    }
  }

  private static final AtomicInteger tempCounter = new AtomicInteger();

  /**
   * Creates a shx file from the files specified.
   *
   * @throws IOException if the temporary index file cannot be moved to its final name
   */
  public static void buildIndexFile(String shpFileName, String aShxFileName) throws IOException {
    if (aShxFileName == null) {
      aShxFileName = StringCase.endsWithIgnoreCase(shpFileName, ".shp") ? StringCase.replaceSuffix(shpFileName, 3, "shx") : shpFileName.replace(".shp", ".shx");
    }
    // The counter gives calls in this JVM distinct temporary names, so concurrent builds do not
    // write to the same file.
    Path tmpFile = Paths.get(aShxFileName + ".temp" + tempCounter.incrementAndGet());
    try (FileInputStream fis = new FileInputStream(shpFileName);
         BufferedInputStream bis = new BufferedInputStream(fis, 256 * 1024);
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         FileOutputStream fos = new FileOutputStream(tmpFile.toFile())) {
      EndianDataInput inFile = new EndianDataInput(bis);
      EndianDataOutput bufOutFile = new EndianDataOutput(bos);

      // read in original header and write it to new file
      for (int i = 0; i < 7; i++) {
        bufOutFile.writeIntBigEndian(inFile.readIntBigEndian());
      }
      for (int i = 0; i < 2; i++) {
        bufOutFile.writeIntLittleEndian(inFile.readIntLittleEndian());
      }
      for (int i = 0; i < 8; i++) {
        bufOutFile.writeDoubleByteOrder(inFile.readDoubleLittleEndian());
      }
      // keep track of how many half words we've written
      // header offset is 100 bytes = 50 (short words)
      int length = 46;
      //read each record
      try {
        // This loop ends only when a read throws, which happens at the end of the shp data.
        for (; ; ) {
          //read the record number
          inFile.readIntBigEndian();
          //read the record content length
          int contentLength = inFile.readIntBigEndian();
          //write to the shx file the current short word offset
          bufOutFile.writeIntBigEndian(length + 4);
          //increase the current word counter by the length of
          //the record plus the recNo (4 bytes) and recContent
          //(another 4 bytes => INT) they have already been written.
          //the header length is set to 100 bytes => 50 short words
          length += contentLength + 4;
          //write to the shx file the record content length
          bufOutFile.writeIntBigEndian(contentLength);

          //skip the record content
          for (int i = 0; i < contentLength; i++) {
            // The content length is counted in 16-bit words, so one short is skipped per unit.
            inFile.readShort();
          }
        }
      } catch (IOException ignored) {
        //end of the records reached
      }

      //now fix the file length (in short words) in the shx header (bytes 24 to 27)
      byte[] buf = bos.toByteArray();
      // The buffer size in bytes is halved to get the length in words. For example, a 100-byte
      // header plus 3 records is 124 bytes, or 62 words.
      int shpLength = buf.length / 2;
      buf[24] = (byte) ((shpLength >> 24) & 0xFF);
      buf[25] = (byte) ((shpLength >> 16) & 0xFF);
      buf[26] = (byte) ((shpLength >> 8) & 0xFF);
      buf[27] = (byte) (shpLength & 0xFF);

      fos.write(buf);
    } catch (IOException ex) {
      TLcdSHPModelDecoder2.deleteQuietly(tmpFile);
    }
    //only one thread at a time moves its temporary file into place
    synchronized (tempCounter) {
      // If the shx file already exists, it is kept and this call's temporary file is discarded.
      if (!new File(aShxFileName).exists()) {
        Files.move(tmpFile, Paths.get(aShxFileName), StandardCopyOption.ATOMIC_MOVE);
      } else {
        TLcdSHPModelDecoder2.deleteQuietly(tmpFile);
      }
    }
  }
}
