/*
 * Parses the fixed public header block of a LAS or LAZ file from a stream and exposes its fields
 * to the rest of the reader. The private constructor is reached only through read. It consumes the
 * fields in file order and reads the 1.3 and 1.4 additions only when the version calls for them.
 * When the high bit of the point format byte marks LASzip data, LasVlrReader later fills
 * laszipState and rewrites offsetToPointData. The point count and point data end of a LASzip file
 * depend on that state, and the count is cached on first use.
 */
package com.luciad.internal.format.las;

import com.luciad.io.ExtendedDataInputStream;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.box.LonLatHeightBox;
import com.luciad.shape.box.XYZBox;
import com.luciad.shape.shape2D.LonLatBox;
import com.luciad.shape.shape2D.XYBox;
import com.luciad.util.SimpleValueRange;
import com.luciad.util.ILcdInterval;

import java.io.IOException;
import java.util.Arrays;

public class LasHeader {

  private final String fileSignature;
  private final int fileSourceId;
  private final int globalEncoding;

  private final long projectIdData1;
  private final int projectIdData2;
  private final int projectIdData3;
  private final int[] projectIdData4;
  /**
   * The version fields, the VLR count, offsetToPointData and the extended fields are
   * package-private because LasVlrReader reads them directly to decide which optional blocks
   * exist.
   */
  final int versionMajor;
  final int versionMinor;
  private final String systemIdentifier;
  private final String generatingSoftware;
  private final int creationDay;
  private final int creationYear;
  private final int headerSize;
  final long numberOfVariableLengthRecords;
  private final int pointFormatId;
  /**
   * Describes the fixed record layout for pointFormatId; its record size is subtracted from
   * pointRecordLength to find the extra bytes per record.
   */
  private final LasDataModelFactory pointFormat;
  private final int pointRecordLength;
  private final long numberOfPointRecords;
  private final long[] pointsByReturn;

  private final double scaleX;
  private final double scaleY;
  private final double scaleZ;

  private final double offsetX;
  private final double offsetY;
  private final double offsetZ;

  /**
   * The extents are read in max-then-min order per axis and feed toBounds and getZRange.
   */
  private final double maxX;
  private final double minX;
  private final double maxY;
  private final double minY;
  private final double maxZ;
  private final double minZ;

  /**
   * Not final: for LASzip files LasVlrReader.readChunkTable replaces it with the position just
   * after the chunk table pointer, and getPointDataEnd uses whatever value is current.
   */
  long offsetToPointData;

  //LAS1.3
  long startOfWaveformData;
  //LAS1.4
  long startOfFirstExtendedVlr;
  //LAS1.4
  long extendedVlrCount;
  //LAS1.4
  private long legacyNumberOfPointRecords;
  //LAS1.4
  private long[] legacyPointsByReturn;

  //Cached result of getNumberOfPointRecords()
  private Long cachedPointCount;

  /**
   * Set by the constructor from the high bit of the point format byte; laszipState stays empty
   * until LasVlrReader parses the LASzip VLR and the chunk table into it.
   */
  boolean hasLaszip = false;
  final LasHeader2 laszipState = new LasHeader2();

  /**
   * Reads from the stream's current position, which must be the first byte of the file; a
   * signature other than LASF aborts with IOException.
   */
  public static LasHeader read(ExtendedDataInputStream pStream) throws IOException {
    return new LasHeader(pStream);
  }

  private LasHeader(ExtendedDataInputStream pStream) throws IOException {
    fileSignature = LasStreamUtil.readFixedString(pStream, 4);
    if (!"LASF".equals(fileSignature)) {
      throw new IOException("Unknown file signature : " + fileSignature);
    }

    fileSourceId = pStream.readUnsignedShort();
    globalEncoding = pStream.readUnsignedShort();
    // Note that the readUnsignedInt() returns 'long' as a value when dealing with INT unsigned
    projectIdData1 = pStream.readUnsignedInt();
    projectIdData2 = pStream.readUnsignedShort();
    projectIdData3 = pStream.readUnsignedShort();
    // The last GUID part is eight separate unsigned bytes.
    projectIdData4 = new int[8];
    for(int i = 0 ; i < projectIdData4.length ; i++){
      projectIdData4[i] = pStream.readUnsignedByte();
    }
    versionMajor = pStream.readUnsignedByte();
    versionMinor = pStream.readUnsignedByte();
    systemIdentifier = LasStreamUtil.readFixedString(pStream, 32);
    generatingSoftware = LasStreamUtil.readFixedString(pStream, 32);
    creationDay = pStream.readUnsignedShort();
    creationYear = pStream.readUnsignedShort();
    headerSize = pStream.readUnsignedShort();
    offsetToPointData = pStream.readUnsignedInt();
    numberOfVariableLengthRecords = pStream.readUnsignedInt();
    // The point format byte carries the LASzip flag in its high bit: 0x83 yields format 3 with
    // hasLaszip set, while 0x03 yields format 3 uncompressed.
    int value = pStream.readUnsignedByte();

    if((value & 0x80) != 0){
    //the high bit marks LASzip compressed data
      value &= 0x7f;
      hasLaszip = true;
    }

    pointFormatId = value;
    if (pointFormatId < 0 || pointFormatId > LasPointFormat.values().length) {
      throw new IOException("Invalid format ID");
    }

    pointFormat = new LasDataModelFactory(LasPointFormat.fromId(pointFormatId));
    pointRecordLength = pStream.readUnsignedShort();
    numberOfPointRecords = pStream.readUnsignedInt();
    pointsByReturn = new long[5];
    for (int i = 0; i < pointsByReturn.length; i++) {
      // Note that the readUnsignedInt() returns 'long' as a value when dealing with INT unsigned
      pointsByReturn[i] = pStream.readUnsignedInt();
    }
    scaleX = pStream.readDouble();
    scaleY = pStream.readDouble();
    scaleZ = pStream.readDouble();
    offsetX = pStream.readDouble();
    offsetY = pStream.readDouble();
    offsetZ = pStream.readDouble();
    maxX = pStream.readDouble();
    minX = pStream.readDouble();
    maxY = pStream.readDouble();
    minY = pStream.readDouble();
    maxZ = pStream.readDouble();
    minZ = pStream.readDouble();

    // Version 1.3 and later, and any major version above 1, append the 8-byte waveform data start;
    // for 1.2 the minor version 2 is not above 2, so it is skipped.
    if (versionMajor > 1 || versionMinor > 2) {
      startOfWaveformData = LasStreamUtil.readNonNegativeLong(pStream);
    }

    // Version 1.4 and later add the first extended VLR start, the extended VLR count and the
    // 64-bit point counts with fifteen by-return entries; for older files these fields stay zero,
    // and the array stays null.
    if (versionMajor > 1 || versionMinor > 3) {
      startOfFirstExtendedVlr = LasStreamUtil.readNonNegativeLong(pStream);
      extendedVlrCount = pStream.readUnsignedInt();
      legacyNumberOfPointRecords = LasStreamUtil.readNonNegativeLong(pStream);
      legacyPointsByReturn = new long[15];
      for (int i = 0; i < legacyPointsByReturn.length; i++) {
        legacyPointsByReturn[i] = LasStreamUtil.readNonNegativeLong(pStream);
      }
    }

    // The summary string is built only when debug logging is on, since it concatenates every
    // field.
    if (LasVlrReader.logger.isDebugEnabled()) {
      String log = "Header :\n" +
          "  File source ID : " + fileSourceId + "\n" +
          "  Global Encoding : " + globalEncoding + "\n" + "\n" +
          "  Project ID - GUID data 1 : " + projectIdData1 + "\n" +
          "  Project ID - GUID data 2 : " + projectIdData2 + "\n" +
          "  Project ID - GUID data 3 : " + projectIdData3 + "\n" +
          "  Project ID - GUID data 4 : " + Arrays.toString(projectIdData4) + "\n" + "\n" +
          "  Version : " + versionMajor + '.' + versionMinor + "\n" +
          "  System Identifier : " + systemIdentifier + "\n" +
          "  Generating Software : " + generatingSoftware + "\n" +
          "  Creation data : day " + creationDay + ", " + creationYear + "\n" +
          "  Header size : " + headerSize + "\n" +
          "  " + "\n" +
          "  Offset to point data : " + offsetToPointData + "\n" +
          "  Number of variable length records : " + numberOfVariableLengthRecords + "\n" +
          "  Point data format ID : " + pointFormatId + "\n" +
          "  Point data record length : " + pointRecordLength + "\n" +
          "  Number of point records : " + numberOfPointRecords + "\n" +
          "  Number of points by return : " + Arrays.toString(pointsByReturn) +
          "  " + "\n" + "\n" +
          "  Scale factor : " + scaleX + ", " + scaleY + ", " + scaleZ + "\n" +
          "  Offset : " + offsetX + ", " + offsetY + ", " + offsetZ + "\n" +
          "  Min/Max X : " + minX + ", " + maxX + "\n" +
          "  Min/Max Y : " + minY + ", " + maxY + "\n" +
          "  Min/Max Z : " + minZ + ", " + maxZ + "\n" + "\n";

      if (versionMajor > 1 || versionMinor > 2) {
        log += "  Start Of Waveform Data Packet Record : " + startOfWaveformData + "\n";
      }

      if (versionMajor > 1 || versionMinor > 3) {
        log += "  Number of point records : " + legacyNumberOfPointRecords + "\n";
        log += "  Number of points by return : " + Arrays.toString(legacyPointsByReturn) + "\n";
        log += "  Start Of First Extended Variable Length Record : " + startOfFirstExtendedVlr + "\n";
        log += "  Number Of Extended Variable Length Records : " + extendedVlrCount + "\n";
      }

      LasVlrReader.logger.debug(log);
    }
  }

  /**
   * Counts the bytes each stored record carries beyond the fixed layout of its point format; a
   * record length of 34 with a 28-byte format gives 6.
   */
  public int getExtraBytesPerRecord() {
    return pointRecordLength - getPointFormat().getFormat().getRecordSize();
  }

  public boolean hasExtraBytes() {
    return getExtraBytesPerRecord() != 0;
  }

  /**
   * Chooses once between the classic 32-bit count and the 64-bit count, and caches the choice.
   * When both are positive and differ, a plain LAS file keeps the classic count. A LASzip file
   * keeps whichever count lies closer to the product of the two laszipState values, with ties
   * going to the 64-bit count: a product of 1000 with a classic 998 and a 64-bit 1000 picks 1000.
   * Otherwise a positive 64-bit count wins, else the classic count is used, which covers every
   * file before 1.4.
   */
  public long getNumberOfPointRecords() {
    if (cachedPointCount == null) {
      if (legacyNumberOfPointRecords > 0 && numberOfPointRecords > 0 && legacyNumberOfPointRecords != numberOfPointRecords) {
        if(hasLaszip){
          long expected = laszipState.getNumberOfVariableLengthRecords() * laszipState.getExtraBytesCount();
          long deltaWithLegacy = Math.abs(expected - legacyNumberOfPointRecords);
          long deltaWithStandard = Math.abs(expected - numberOfPointRecords);
          if(deltaWithStandard < deltaWithLegacy){
            this.cachedPointCount = numberOfPointRecords;
          } else {
            this.cachedPointCount = legacyNumberOfPointRecords;
          }
        } else {
          this.cachedPointCount = numberOfPointRecords;
        }
        LasVlrReader.logger.warn("The file has both 'number of point records' and 'legacy number of point records', closest to the actual one be used instead : " + cachedPointCount + " as number of point records.");
      } else {
        if (legacyNumberOfPointRecords > 0) {
          this.cachedPointCount = legacyNumberOfPointRecords;
        } else {
          this.cachedPointCount = numberOfPointRecords;
        }
      }
    }
    return cachedPointCount;
  }

  /**
   * Uses the fifteen-entry 64-bit array only when the chosen count is the 64-bit one and that
   * array has at least one positive entry; otherwise it uses the five classic entries.
   */
  private long[] getPointsByReturnArray() {
    if (getNumberOfPointRecords() == legacyNumberOfPointRecords && hasNonZeroEntry(legacyPointsByReturn)) {
      return legacyPointsByReturn;
    } else {
      return pointsByReturn;
    }
  }

  private boolean hasNonZeroEntry(long[] pArray) {
    // The 64-bit array is null for files before 1.4, which counts as having no entries.
    if(pArray == null){
      return false;
    }
    for (int i = 0; i < pArray.length; i++) {
      if(pArray[i] > 0){
        return true;
      }
    }

    return false;
  }

  public String getGeneratingSoftware() {
    return generatingSoftware;
  }

  public long getProjectIdData1() {
    return projectIdData1;
  }

  public int getProjectIdData2() {
    return projectIdData2;
  }

  public int getProjectIdData3() {
    return projectIdData3;
  }

  /**
   * Returns the internal array itself, so changes made by the caller alter this header.
   */
  public int[] getProjectIdData4() {
    return projectIdData4;
  }

  public int getVersionMajor() {
    return versionMajor;
  }

  public int getVersionMinor() {
    return versionMinor;
  }

  public String getSystemIdentifier() {
    return systemIdentifier;
  }

  public int getFileSourceId() {
    return fileSourceId;
  }

  /**
   * Tests bit 4 (value 16) of the global encoding. The next two methods test bits 1 and 2, which
   * flag internal and external waveform packets; LasVlrReader rejects a file with both set.
   */
  public boolean isWktEncoded() {
    return (globalEncoding & 16) != 0;
  }

  public boolean isWaveformInternal() {
    return (globalEncoding & 2) != 0;
  }

  public boolean isWaveformExternal() {
    return (globalEncoding & 4) != 0;
  }

  public int getCreationYear() {
    return creationYear;
  }

  public int getCreationDay() {
    return creationDay;
  }

  public long getOffsetToPointData() {
    return offsetToPointData;
  }

  /**
   * For LASzip data the end comes from laszipState. Otherwise it is the point count times the
   * record length, past the point data offset: 1000 records of 34 bytes from offset 1200 end at
   * 35200.
   */
  public long getPointDataEnd() {
    return hasLaszipData() ? getLaszipState().getPointDataEnd() : getNumberOfPointRecords() * getPointRecordLength() + getOffsetToPointData();
  }

  public int getPointRecordLength() {
    return pointRecordLength;
  }

  public LasDataModelFactory getPointFormat() {
    return pointFormat;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public double getScaleZ() {
    return scaleZ;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public double getOffsetZ() {
    return offsetZ;
  }

  /**
   * Builds bounds as an origin plus a size, so minX 10 and maxX 12 give width 2. A geodetic
   * reference yields lon-lat boxes and any other reference yields XY boxes. The box drops to 2D
   * when both Z extents are exactly 0.0.
   */
  public ILcdBounds toBounds(ILcdModelReference pReference) {
    double width = maxX - minX;
    double height = maxY - minY;
    double depth = maxZ - minZ;

    if(com.luciad.internal.reference.format.ReferenceFormats.isGeodeticReference(pReference)){
      return (minZ == 0.0 && maxZ == 0.0)
          ? (ILcdBounds) new LonLatBox(minX, minY, width, height)
          : (ILcdBounds) new LonLatHeightBox(minX, minY, minZ, width, height, depth);
    } else {
      return (minZ == 0.0 && maxZ == 0.0)
          ? (ILcdBounds) new XYBox(minX, minY, width, height)
          : new XYZBox(minX, minY, minZ, width, height, depth);
    }
  }

  public ILcdInterval getZRange() {
    return new SimpleValueRange(minZ, maxZ);
  }

  public boolean hasLaszipData() {
    return hasLaszip;
  }

  public LasHeader2 getLaszipState() {
    return laszipState;
  }
}
