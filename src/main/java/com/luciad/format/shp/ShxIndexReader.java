package com.luciad.format.shp;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class responsible for reading the offsets of the records from <code>.shx</code> file.
 */
final class ShxIndexReader {

  /**
   * Logger for this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShxIndexReader.class.getName());

  private static final int HEADER_SIZE = 100;

  /**
   * The .shx header must start with this big-endian file code and carry this little-endian
   * version; any other value rejects the file.
   */
  private static final int FILE_CODE = 9994;

  private static final int VERSION = 1000;

  private int[] offsets;

  private int nextIndex;

  /**
   * Main constructor.
   *
   * @param aSHXFile  The location of the <code>.shx</code> file.
   * @param aInputStreamFactory A stream factory to open the <code>.shx</code> file.
   *
   * @throws IOException if an input/output error occurs
   */
  public ShxIndexReader(String aSHXFile, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    offsets = readOffsets(aSHXFile, aInputStreamFactory);
    nextIndex = 0;
  }

  public boolean hasNextRecord() {
    return nextIndex < offsets.length;
  }

  public int nextOffset() throws EOFException {
    if (nextIndex >= offsets.length) {
      throw new EOFException("No more records in the .shx file.");
    }
    return offsets[nextIndex++];
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static int[] readOffsets(String aShxFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    try (InputStream baseInputStream = aInputStreamFactory.createInputStream(aShxFileName);
         InputStream bufferedInputStream = new BufferedInputStream(baseInputStream, 256 * 1024);
         TLcdDataInputStream dataInputStream = new TLcdDataInputStream(bufferedInputStream)) {

      // Read the .shx file header
      int file_code = dataInputStream.readBIInt();
      if (file_code != FILE_CODE) {
        throw new IOException("Incorrect file code [" + file_code + "] (should be " + FILE_CODE + ")");
      }
      dataInputStream.skipBytes(20); // skip unused bytes
      // An int word count above about 1 billion overflows when doubled, becomes negative, and is
      // rejected by the length check below.
      int file_length = 2 * dataInputStream.readBIInt(); // file length is stored in 2-byte words
      if (file_length < HEADER_SIZE) {
        throw new IOException("Incorrect file length [" + file_length + "] (should be at least " + HEADER_SIZE + ")");
      }
      // Each index entry is 8 bytes, an offset and a length; a trailing partial entry is dropped
      // by the integer division.
      int[] recordOffsets = new int[(file_length - HEADER_SIZE) / 8];
      int version = dataInputStream.readLIInt();
      if (version != VERSION) {
        throw new IOException("Incorrect version code [" + version + "] (should be " + VERSION + ")");
      }
      // This skips to the end of the 100-byte header, so it depends on getPosition counting from
      // the start of the stream.
      dataInputStream.skipBytes(HEADER_SIZE - (int) dataInputStream.getPosition());
      // Read the .shx file contents
      for (int i = 0; i < recordOffsets.length; i++) {
        // convert values to bytes: values in the file are stored in 2-byte words (1 word per 16-bits)
        recordOffsets[i] = 2 * dataInputStream.readBIInt();
        int contentLength = dataInputStream.readBIInt();
        // Entries must start at byte 100 and advance by at least 12 bytes, an 8-byte record header
        // plus at least 4 bytes of content, and each length must be at least 2 words, the shape
        // type alone.
        if ((i == 0 && recordOffsets[i] != HEADER_SIZE) ||
            (i > 0 && (recordOffsets[i] - recordOffsets[i - 1]) < 12) ||
            contentLength < 2) {
          throw new IOException("The '" + new File(aShxFileName).getName() +
                                "' contains invalid offsets.");
        }
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("SHX File length = " + file_length);
        sLogger.trace("SHX Records = " + recordOffsets.length);
      }
      return recordOffsets;
    }
  }

  /**
   * The counter makes temp file names unique within this JVM, so concurrent writers of the same
   * index never share a temp file.
   */
  private static final AtomicInteger tempCounter = new AtomicInteger();

  public static void createShxFile(String aSHPFile, String aSHXFile) throws IOException {
    if (aSHXFile == null) {
      // A trailing ".shp" in any case becomes ".shx" in the same case; otherwise the first ".shp"
      // anywhere in the path is replaced.
      aSHXFile = TLcdStringUtil.endsWithIgnoreCase(aSHPFile, ".shp") ? TLcdStringUtil.replaceSuffixPreserveCase(aSHPFile, 3, "shx") : aSHPFile.replace(".shp", ".shx");
    }
    int id = tempCounter.incrementAndGet();
    Path shxFile = Paths.get(aSHXFile + ".temp" + id);
    // copy the header from the existing shp file
    try (FileInputStream fis = new FileInputStream(aSHPFile);
         BufferedInputStream bis = new BufferedInputStream(fis, 256 * 1024);
         ByteArrayOutputStream os = new ByteArrayOutputStream();
         FileOutputStream fos = new FileOutputStream(shxFile.toFile())) {

      TLcdDataInputStream dis = new TLcdDataInputStream(bis);
      TLcdDataOutputStream dos = new TLcdDataOutputStream(os);

      // read the file header bits
      // file code and length
      for (int i = 0; i < 7; i++) {
        int anInt = dis.readBIInt();
        dos.writeBIInt(anInt);
      }
      // version and shape type
      for (int i = 0; i < 2; i++) {
        int anInt = dis.readLIInt();
        dos.writeLIInt(anInt);
      }
      // x and y min, max (xmin, ymin, xmax, ymax, zmin, zmax, mmin, mmax)
      for (int i = 0; i < 8; i++) {
        dos.writeLIDouble(dis.readLIDouble());
      }

      // offsets are in 16-bit words; the first record starts right after the 50-word header
      int offset = 46;
      while (true) {
        try {
          dis.readBIInt(); // record number, not needed
          int contentLength = dis.readBIInt();

          dos.writeBIInt(offset + 4); // offset of this record in the .shp file
          // The next record starts 4 words after this one's content: the 8-byte record header is 4
          // words.
          offset += contentLength + 4; // include the record header in the offset: 4 words

          dos.writeBIInt(contentLength);
          for (int i = 0; i < contentLength; i++) {
            dis.readShort();
          }
        }
        catch (IOException e) { // this should work when it eventually encounters the end of the file
          byte[] outputBytes = os.toByteArray();
          int length = outputBytes.length / 2; // the index has words of 2 bytes
          // Bytes 24 to 27 hold the file length in 16-bit words, big-endian, matching what
          // readOffsets doubles back to bytes.
          outputBytes[24] = (byte) ((length >> 24) & 0xFF);
          outputBytes[25] = (byte) ((length >> 16) & 0xFF);
          outputBytes[26] = (byte) ((length >>  8) & 0xFF);
          outputBytes[27] = (byte) (length & 0xFF);

          // write the file
          fos.write(outputBytes);
          break;
        }
      }
    } catch (IOException aE) {
      // If reading the .shp fails, the partial temp file is passed to cleanup, yet the move below
      // still runs.
      TLcdSHPModelDecoder2.deleteQuietly(shxFile);
    }

    // The existence check and the move are atomic only within this JVM; an index that already
    // exists is kept and the new temp file is discarded.
    synchronized (tempCounter) {
      if (!(new File(aSHXFile)).exists()) {
        Files.move(shxFile, Paths.get(aSHXFile), StandardCopyOption.ATOMIC_MOVE);
      } else {
        TLcdSHPModelDecoder2.deleteQuietly(shxFile);
      }
    }
  }


}
