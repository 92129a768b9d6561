package com.luciad.format.shp;

import com.luciad.internal.io.FileUtil;
import com.luciad.shape.ILcdBounds;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

/**
 * This class writes a set of shapes one at a time via {@link #writeRecord} into an ESRI shape file tile and its dbf file,
 * and completes their headers when the writer is closed via {@link #close()}
 */
class ShpTileWriter {
  /**
   * Path of the .shp file; the .dbf path and the sidecar copies are derived from it by swapping
   * whatever follows the last '.'.
   */
  String shpPath;

  private DataOutputStream shpStream;

  private String dbfPath;

  private BufferedOutputStream dbfStream;

  /**
   * Number of records written so far; doubles as the 1-based record number of the next record and
   * as the dbf header count.
   */
  int recordCount = 0;

  ILcdBounds fBounds;

  /**
   * Both headers are written verbatim up front and patched in close(), so they must have the full
   * header length of their format.
   */
  ShpTileWriter(String originalShapeFilePath, String shpPath, ILcdBounds fBounds, byte[] header, byte[] dbfHeader) throws IOException {
    this.shpPath = shpPath;

    shpStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.shpPath)));
    shpStream.write(header);

    // Swaps the extension after the last '.', for example "a/b_2_1_3.shp" gives "a/b_2_1_3.dbf". A
    // path with no '.' gets "dbf" prepended to the whole path.
    dbfPath = shpPath.substring(0, shpPath.lastIndexOf('.') + 1) + "dbf";
    dbfStream = new BufferedOutputStream(new FileOutputStream(dbfPath));
    dbfStream.write(dbfHeader);

    this.fBounds = fBounds;

    copySidecars(originalShapeFilePath, shpPath);
  }

  public String getShpPath() {
    return shpPath;
  }

  /**
   * Adds a shape to the tile
   */
  public void writeRecord(ShapeFileReader shpReader, DbfHeaderReader dbfReader) throws IOException {
    // Record header: 1-based record number, then content length in 16-bit words, both big endian
    // as DataOutputStream writes them. A 40-byte record is written as length 20.
    shpStream.writeInt(++recordCount);
    shpStream.writeInt(shpReader.getRecordLength() / 2);
    shpStream.write(shpReader.getRecordBuffer(), 0, shpReader.getRecordLength());

    // The dbf record must be written for every shp record, in the same order, or the two files
    // stop lining up.
    dbfStream.write(dbfReader.getRecord(), 0, dbfReader.getRecordLength());
  }

  /**
   * Complete the writing operation: fill in the header with some properties and actually store the tile on disk.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public void close() {
    // Streams are closed first so all buffered bytes are on disk before the file length is read
    // and the headers are patched.
    try {
      shpStream.close();
      dbfStream.close();

      if (recordCount > 0) {
        // overwrite the header

        try (RandomAccessFile raf = new RandomAccessFile(shpPath, "rw")) {
          // Offset 24 holds the file length in 16-bit words; writeInt is big endian. A 1000-byte
          // file is stored as 500.
          raf.seek(24); // file length, in 16-bit words (big endian)
          // This cast overflows once the file reaches 4 GiB, because the length in words would no
          // longer fit in an int.
          int fileLength = (int)(raf.length() / 2);
          raf.writeInt(fileLength);

          // Write the bounds in the header (little endian)
          raf.seek(36);
          writeDoubleLE(fBounds.getLocation().getX(), raf);
          writeDoubleLE(fBounds.getLocation().getY(), raf);
          writeDoubleLE(fBounds.getLocation().getX() + fBounds.getWidth(), raf);
          writeDoubleLE(fBounds.getLocation().getY() + fBounds.getHeight(), raf);
        }

        try (RandomAccessFile raf = new RandomAccessFile(dbfPath, "rw")) {
          // Data written in little endian
          raf.seek(4); // record count
          writeIntLE(recordCount, raf);
        }
      } else {
        // delete shp files for tiles which remain empty
        new File(shpPath).delete();
        new File(dbfPath).delete();
      }
    } catch (IOException e) {
      // A failure is only logged, so callers cannot tell whether the tile was completed.
      ShapeSplitter.sLogger.warn("Exception while closing tile.", e);
    }
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void copySidecars(String originalShapeFilePath, String tileShapeFilePath) throws IOException {
    // Sidecars are looked up next to the source file under the same base name, and each one found
    // is copied beside the tile.
    String base = originalShapeFilePath.substring(0, originalShapeFilePath.lastIndexOf('.') + 1);
    File originalCPG = toFile(base + "cpg");
    if (originalCPG.exists()) {
      File tileCPG = toFile(tileShapeFilePath.substring(0, tileShapeFilePath.lastIndexOf('.') + 1) + "cpg");
      FileUtil.copy(originalCPG, tileCPG);
    }

    File originalPRJ = toFile(base + "prj");
    if (originalPRJ.exists()) {
      File tilePRJ = toFile(tileShapeFilePath.substring(0, tileShapeFilePath.lastIndexOf('.') + 1) + "prj");
      FileUtil.copy(originalPRJ, tilePRJ);
    }

    File originalRef = toFile(base + "ref");
    // A base-named .ref file takes precedence over a "directory.ref" file in the same folder.
    File originalRefDirectory = toFile(new File(originalShapeFilePath).getParent() + File.separator + "directory.ref");
    if (originalRef.exists() || originalRefDirectory.exists()) {
      File tileRef = toFile(tileShapeFilePath.substring(0, tileShapeFilePath.lastIndexOf('.') + 1) + "ref");
      FileUtil.copy(originalRef.exists() ? originalRef : originalRefDirectory, tileRef);
    }
  }

  /**
   * Strings that parse as absolute "file:" URIs are turned into files through the URI. Anything
   * URI.create or File(URI) rejects falls back to a plain path.
   */
  private File toFile(String fileOrURI) {
    try {
      return new File(URI.create(fileOrURI));
    } catch (IllegalArgumentException ignored) {
      // we could have a file which is not well-formed as a URI
      return new File(fileOrURI);
    }
  }

  /**
   * Write an integer in little-endian to the file
   */
  private void writeIntLE(int v, RandomAccessFile raf) throws IOException {
    // For example, 0x01020304 is written as the bytes 04 03 02 01.
    byte[] fourBytes = new byte[4];
    fourBytes[3] = (byte)(v >> 24 & 0xff);
    fourBytes[2] = (byte)(v >> 16 & 0xff);
    fourBytes[1] = (byte)(v >> 8 & 0xff);
    fourBytes[0] = (byte)(v >> 0 & 0xff);
    raf.write(fourBytes, 0, 4);
  }

  /**
   * Write a long in little-endian to the file
   */
  private final void writeLongLE(long v, RandomAccessFile raf) throws IOException {
    byte[] eightBytes = new byte[8];
    eightBytes[7] = (byte)(v >> 56 & 0xff);
    eightBytes[6] = (byte)(v >> 48 & 0xff);
    eightBytes[5] = (byte)(v >> 40 & 0xff);
    eightBytes[4] = (byte)(v >> 32 & 0xff);
    eightBytes[3] = (byte)(v >> 24 & 0xff);
    eightBytes[2] = (byte)(v >> 16 & 0xff);
    eightBytes[1] = (byte)(v >> 8 & 0xff);
    eightBytes[0] = (byte)(v >> 0 & 0xff);
    raf.write(eightBytes, 0, 8);
  }

  /**
   * Write a double in little-endian to the file
   */
  private final void writeDoubleLE(double v, RandomAccessFile raf) throws IOException {
    // Writes the raw IEEE 754 bit pattern of the double, low byte first.
    writeLongLE(Double.doubleToLongBits(v), raf);
  }
}
