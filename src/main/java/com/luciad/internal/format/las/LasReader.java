/*
 * Parses the fixed header block of a LAS point cloud file and its variable length records from a
 * TLcdDataInputStream that is already set to the file's byte order. Callers run readHeader first
 * and then readVariableLengthRecords on the same stream, because records are read from wherever
 * the stream currently stands. readExtendedVariableLengthRecords then skips forward to the offset
 * that the header gives. The Header object carries the version, counts, offsets and encoding bits
 * that steer every later read. Each raw record becomes a descriptor object through the shared
 * static vlrFactory, which must be assigned before any record is read.
 */
package com.luciad.internal.format.las;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the LAS header and variable length records.
 * <p>
 * The VLR records are created by a {@link LasReader.VariableLengthRecordFactory}.
 * </p>
 */
public class LasReader {

  /**
   * Shared by every read in the process; readVariableLengthRecord calls create on it once per
   * record, so a null value fails at the first record with a NullPointerException.
   */
  public static VariableLengthRecordFactory vlrFactory;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);

  /**
   * Header.read rejects any stream whose first four bytes, read as characters and trimmed, differ
   * from this value.
   */
  private static final String fileSignature = "LASF";

  /**
   * Bit masks tested against the header's global encoding field; for example, an encoding of 0x12
   * sets the internal waveform bit and the WKT bit but not the external waveform bit.
   */
  private static final int waveformInternalBit = 1 << 1;
  private static final int waveformExternalBit = 1 << 2;
  private static final int wktBit = 1 << 4;

  /**
   * LasHeader read method which assumes DataInputStream will return the bytes in the correct order.
   */
  public static Header readHeader(TLcdDataInputStream aInput) throws IOException {
    Header header = new Header();
    header.read(aInput);
    return header;
  }

  /**
   * LasVariableLengthRecord read method which assumes DataInputStream will return the bytes in the correct order.
   */
  public static TLcdLASModelDescriptor.VariableLengthRecord[] readVariableLengthRecords(Header aHeader, TLcdDataInputStream aInput) throws IOException {
    sLogger.debug("VLR count : " + aHeader.variableLengthRecordCount);
    // Classic records have a two-byte length field, hence false for aExtended.
    return readRecords(aHeader, aInput, aHeader.variableLengthRecordCount, false);
  }

  private static TLcdLASModelDescriptor.VariableLengthRecord[] readRecords(Header aHeader, TLcdDataInputStream aInput, long aCount, boolean aExtended) throws IOException {
    // The counts come from unsigned 32-bit header fields and can reach 4294967295, more than an
    // int loop index or a Java list can hold, so anything above Integer.MAX_VALUE is rejected
    // before any record is read. A count of zero yields an empty array.
    if (aCount < 0 || aCount > Integer.MAX_VALUE) {
      throw new IOException("Invalid Variable Length Record count : " + aCount);
    }
    List<TLcdLASModelDescriptor.VariableLengthRecord> vlrs = new ArrayList<TLcdLASModelDescriptor.VariableLengthRecord>();
    for (int i = 0; i < aCount; i++) {
      vlrs.add(readVariableLengthRecord(aHeader, aInput, i, aExtended));
    }
    return vlrs.toArray(new TLcdLASModelDescriptor.VariableLengthRecord[0]);
  }

  /**
   * LasVariableLengthRecord read method which assumes DataInputStream will return the bytes in the correct order.
   */
  private static TLcdLASModelDescriptor.VariableLengthRecord readVariableLengthRecord(Header aHeader, TLcdDataInputStream aInput, int aIndex, boolean aExtended) throws IOException {
    // Only version 1.0 treats the first two bytes as a record signature that must equal 0xAABB; in
    // every later version they are a reserved value that is read and only logged.
    boolean version10 = aHeader.versionMajor == 1 && aHeader.versionMinor == 0;
    int fReserved = aInput.readUnsignedShort();
    if (version10 && fReserved != (0xAABB)) {
      String hexSignature = "0x" + Integer.toHexString(fReserved).toUpperCase();
      throw new IOException("Invalid Variable Length Record signature : " + hexSignature + ", should be 0xAABB");
    }

    // After the leading two bytes come a 16-byte user ID, a 2-byte record ID, the length and a
    // 32-byte description. The record header is therefore 54 bytes with the classic 2-byte length
    // and 60 bytes with the 8-byte extended length.
    String userID = readString(aInput, 16);
    int recordID = aInput.readUnsignedShort();
    long recordLengthAfterHeader = aExtended ? readNonNegativeLong(aInput) : aInput.readUnsignedShort();
    String description = readString(aInput, 32);

    // A Java byte array is indexed by int, so longer payloads cannot be buffered and are refused;
    // the classic 2-byte length is at most 65535 and never reaches this check.
    if (recordLengthAfterHeader > Integer.MAX_VALUE) {
      throw new IOException("Invalid Variable Length Record length : " + recordLengthAfterHeader);
    }
    // readFully fails at end of stream instead of returning a short array, so the payload always
    // has the announced length.
    byte[] data = readBytes(aInput, (int) recordLengthAfterHeader);

    if (sLogger.isDebugEnabled()) {
      // The payload is decoded with the platform default charset only for the log, so binary
      // payloads show up as garbled text.
      String dataString = data == null ? null : new String(data);
      sLogger.debug((aExtended ? "Extended " : "") + "VLR " + aIndex + "\n"
                    + (version10 ?
                       ("  Record signature : 0x" + Integer.toHexString(fReserved).toUpperCase()) :
                       ("  Reserved : " + fReserved))
                    + "\n"
                    + "  User ID : " + userID + "\n"
                    + "  Record ID : " + recordID + "\n"
                    + "  Record Length after Header : " + recordLengthAfterHeader + "\n"
                    + "  Description : " + description + "\n"
                    + "  " + dataString
      );
    }
    // Interpreting the raw payload bytes is left to the factory, which receives the trimmed user
    // ID and description alongside them.
    return vlrFactory.create(userID, recordID, description, data);
  }

  private static byte[] readBytes(TLcdDataInputStream aInput, int aRecordLengthAfterHeader) throws IOException {
    byte[] data = new byte[aRecordLengthAfterHeader];
    aInput.readFully(data, 0, aRecordLengthAfterHeader);
    return data;
  }

  /**
   * LasExtendedVariableLengthRecord read method which assumes DataInputStream will return the bytes in the correct order.
   */
  public static TLcdLASModelDescriptor.VariableLengthRecord[] readExtendedVariableLengthRecords(Header aHeader, TLcdDataInputStream aInput) throws IOException {
    // Versions up to 1.2 have no extended records. A 1.3 file holds at most one, the waveform data
    // record, and a waveform offset of zero means it has none. Setting both waveform bits
    // contradicts the header, so reading aborts.
    if (aHeader.versionMajor <= 1 && aHeader.versionMinor <= 2) {
      return new TLcdLASModelDescriptor.VariableLengthRecord[0];
    } else if (aHeader.versionMajor == 1 && aHeader.versionMinor == 3 && aHeader.waveformDataOffset == 0) {
      return new TLcdLASModelDescriptor.VariableLengthRecord[0];
    } else if (aHeader.isWaveformInternal() && aHeader.isWaveformExternal()) {
      throw new IOException("Waveform Data Packets Internal and External data bit are both set");
    }

    // For 1.3 the single record starts at waveformDataOffset; for later versions the extended
    // records start at firstExtendedVlrOffset.
    boolean version13 = aHeader.versionMajor == 1 && aHeader.versionMinor == 3;
    long startPosition = version13 ? aHeader.waveformDataOffset : aHeader.firstExtendedVlrOffset;
    // The stream only moves forward. At position 1200 with a start of 5000, for example, 3800
    // bytes are skipped, possibly over several calls, because skipBytes may skip fewer bytes than
    // asked. If the start lies behind the current position, nothing is skipped. The loop stops
    // early when skipBytes makes no progress, and reading then continues from wherever the stream
    // stopped.
    long toSkip = startPosition - aInput.getPosition();
    while (toSkip > 0) {
      int skipped = aInput.skipBytes((int) Math.min(toSkip, Integer.MAX_VALUE));
      if (skipped <= 0) {
        break;
      }
      toSkip -= skipped;
    }

    if (version13) {
      // The 1.3 waveform record is read with the 8-byte extended length field and logged as index
      // 0.
      return new TLcdLASModelDescriptor.VariableLengthRecord[]{readVariableLengthRecord(aHeader, aInput, 0, true)};
    } else {
      sLogger.debug("Extended VLR count : " + aHeader.extendedVlrCount);
      return readRecords(aHeader, aInput, aHeader.extendedVlrCount, true);
    }
  }

  /**
   * Each byte becomes one char in the range 0 to 255, so no charset decoding happens. trim then
   * removes NUL padding and spaces at both ends, since String.trim drops every char up to U+0020.
   */
  private static String readString(TLcdDataInputStream aInput, int aLength) throws IOException {
    int[] data = new int[aLength];
    for (int i = 0; i < data.length; i++) {
      data[i] = aInput.readUnsignedByte();
    }
    return new String(data, 0, data.length).trim();
  }

  /**
   * readLong is signed, so an unsigned 64-bit field above Long.MAX_VALUE arrives as a negative
   * number; such values are rejected rather than wrapped.
   */
  static long readNonNegativeLong(TLcdDataInputStream aInput) throws IOException {
    long value = aInput.readLong();
    if (value < 0) {
      throw new IOException("Value exceeds 9223372036854775807 : " + value);
    }
    return value;
  }

  /**
   * A creator must implement this interface to construct {@link TLcdLASModelDescriptor.VariableLengthRecord}s
   */
  public interface VariableLengthRecordFactory {
    /**
     * Called once per record; the payload length always equals the record's length field.
     */
    TLcdLASModelDescriptor.VariableLengthRecord create(String userId, int recordId, String description, byte[] payload);
  }

  /**
   * LAS Header Block.
   */
  public static class Header {
    private String signature;

    private int fileSourceId;
    private int globalEncoding;

    private long projectIdData1;
    private int projectIdData2;
    private int projectIdData3;
    private int[] projectIdData4;

    private int versionMajor;
    private int versionMinor;

    private String systemIdentifier;
    private String generatingSoftware;

    private int creationDay;
    private int creationYear;

    /**
     * Read and logged only; the stream is not moved to this size, so any header bytes beyond the
     * fields read in read stay in the stream.
     */
    private int headerSize;
    private long offsetToPointData;
    private long variableLengthRecordCount;
    private int pointFormatId;
    private int pointRecordLength;

    private long pointCount;
    private long[] pointCountByReturn;

    private double scaleFactorX;
    private double scaleFactorY;
    private double scaleFactorZ;

    private double offsetX;
    private double offsetY;
    private double offsetZ;

    public double maxX;
    public double minX;
    public double maxY;
    public double minY;
    public double maxZ;
    public double minZ;

    /**
     * Stays zero unless the version check in read fills it; readExtendedVariableLengthRecords
     * treats zero in a 1.3 file as having no waveform record.
     */
    private long waveformDataOffset;

    /**
     * These stay zero or null for files that fail the second version check in read, which
     * getPointCount and getPointCountByReturn rely on to fall back to the legacy counts.
     */
    private long firstExtendedVlrOffset;
    private long extendedVlrCount;
    private long extendedPointCount;
    private long[] extendedPointCountByReturn;

    /**
     * LasHeader read method which assumes DataInputStream will return the bytes in the correct order.
     */
    public void read(TLcdDataInputStream aInput) throws IOException {
      // Fields are read strictly in file order with no seeking, so the order of these statements
      // is the header layout. The fixed part totals 227 bytes, the waveform offset adds 8, and the
      // extended block adds 8 + 4 + 8 + 15 × 8 = 140.
      signature = readString(aInput, 4);
      if (!(fileSignature.equals(signature))) {
        throw new IOException("Unknown file signature : " + signature);
      }

      fileSourceId = aInput.readUnsignedShort();
      globalEncoding = aInput.readUnsignedShort();

      // The project ID is a GUID split into one 4-byte part, two 2-byte parts and eight 1-byte
      // parts, each stored unsigned.
      projectIdData1 = aInput.readUnsignedInt();
      projectIdData2 = aInput.readUnsignedShort();
      projectIdData3 = aInput.readUnsignedShort();
      projectIdData4 = new int[8];
      for (int i = 0; i < projectIdData4.length; i++) {
        projectIdData4[i] = aInput.readUnsignedByte();
      }

      versionMajor = aInput.readUnsignedByte();
      versionMinor = aInput.readUnsignedByte();

      systemIdentifier = readString(aInput, 32);
      generatingSoftware = readString(aInput, 32);

      creationDay = aInput.readUnsignedShort();
      creationYear = aInput.readUnsignedShort();

      headerSize = aInput.readUnsignedShort();

      offsetToPointData = aInput.readUnsignedInt();

      variableLengthRecordCount = aInput.readUnsignedInt();
      pointFormatId = aInput.readUnsignedByte();
      // readUnsignedByte yields 0 to 255, so the lower bound never triggers. The upper bound
      // limits the ID to the 11 PointFormat constants, 0 through 10, so an ID of 11 throws.
      if (pointFormatId < 0 || pointFormatId >= PointFormat.values().length) {
        throw new IOException("Invalid format ID");
      }
      pointRecordLength = aInput.readUnsignedShort();

      pointCount = aInput.readUnsignedInt();
      pointCountByReturn = new long[5];
      for (int i = 0; i < pointCountByReturn.length; i++) {
        pointCountByReturn[i] = aInput.readUnsignedInt();
      }

      scaleFactorX = aInput.readDouble();
      scaleFactorY = aInput.readDouble();
      scaleFactorZ = aInput.readDouble();

      offsetX = aInput.readDouble();
      offsetY = aInput.readDouble();
      offsetZ = aInput.readDouble();

      maxX = aInput.readDouble();
      minX = aInput.readDouble();
      maxY = aInput.readDouble();
      minY = aInput.readDouble();
      maxZ = aInput.readDouble();
      minZ = aInput.readDouble();

      // With major version 1, the waveform offset is present from minor version 3 on and the
      // extended block from minor version 4 on; any major version above 1 reads both.
      if (versionMajor > 1 || (versionMinor > 2)) {
        waveformDataOffset = readNonNegativeLong(aInput);
      }

      if (versionMajor > 1 || (versionMinor > 3)) {
        firstExtendedVlrOffset = readNonNegativeLong(aInput);
        extendedVlrCount = aInput.readUnsignedInt();
        extendedPointCount = readNonNegativeLong(aInput);
        extendedPointCountByReturn = new long[15];
        for (int i = 0; i < extendedPointCountByReturn.length; i++) {
          extendedPointCountByReturn[i] = readNonNegativeLong(aInput);
        }
      }

      if (sLogger.isDebugEnabled()) {
        String debugInfo = "Header :\n"
                           + "  File source ID : " + fileSourceId + "\n"
                           + "  Global Encoding : " + globalEncoding + "\n"
                           + "\n"
                           + "  Project ID - GUID data 1 : " + projectIdData1 + "\n";
        debugInfo += "  Project ID - GUID data 2 : " + projectIdData2 + "\n";
        debugInfo += "  Project ID - GUID data 3 : " + projectIdData3 + "\n";
        debugInfo += "  Project ID - GUID data 4 : " + Arrays.toString(projectIdData4) + "\n"
                     + "\n"
                     + "  Version : " + versionMajor + "." + versionMinor + "\n"
                     + "  System Identifier : " + systemIdentifier + "\n"
                     + "  Generating Software : " + generatingSoftware + "\n"
                     + "  Creation data : day " + creationDay + ", " + creationYear + "\n"
                     + "  Header size : " + headerSize + "\n"
                     + "  \n"
                     + "  Offset to point data : " + offsetToPointData + "\n"
                     + "  Number of variable length records : " + variableLengthRecordCount + "\n"
                     + "  Point data format ID : " + pointFormatId + "\n"
                     + "  Point data record length : " + pointRecordLength + "\n";
        debugInfo += "  Number of point records : " + getPointCount() + "\n"
                     + "  Number of points by return : ";
        debugInfo += Arrays.toString(getPointCountByReturn());

        debugInfo += "  \n"
                     + "\n"
                     + "  Scale factor : " + scaleFactorX + ", " + scaleFactorY + ", " + scaleFactorZ + "\n"
                     + "  Offset : " + offsetX + ", " + offsetY + ", " + offsetZ + "\n"
                     + "  Min/Max X : " + minX + ", " + maxX + "\n"
                     + "  Min/Max Y : " + minY + ", " + maxY + "\n"
                     + "  Min/Max Z : " + minZ + ", " + maxZ + "\n"
                     + "\n";
        if (versionMajor > 1 || (versionMinor > 2)) {
          debugInfo += "  Start Of Waveform Data Packet Record : " + waveformDataOffset + "\n";
        }
        if (versionMajor > 1 || (versionMinor > 3)) {
          debugInfo += "  Start Of First Extended Variable Length Record : " + firstExtendedVlrOffset + "\n";
          debugInfo += "  Number Of Extended Variable Length Records : " + extendedVlrCount + "\n";
        }
        sLogger.debug(debugInfo);
      }
    }

    public int getExtraBytesSize() {
      // For example, format 3 has a 34-byte record, so a point record length of 38 leaves 4 extra
      // bytes per point. A record length below the format size gives a negative result, which
      // hasExtraBytes also reports as true.
      return pointRecordLength - getPointFormat().getRecordSize();
    }

    public boolean hasExtraBytes() {
      return getExtraBytesSize() != 0;
    }

    public long getPointCount() {
      if (extendedPointCount > 0) { // << 1.4+ (the extended fields are zero when the file is pre 1.4)
        return extendedPointCount;
      }
      return pointCount;
    }

    private long[] getPointCountByReturn() {
      // Callers get the 15-entry extended array when any entry is positive and otherwise the
      // 5-entry legacy array, so the array length depends on the file.
      if (extendedPointCountByReturn != null && hasNonZeroValue(extendedPointCountByReturn)) { // << 1.4+
        return extendedPointCountByReturn;
      }
      return pointCountByReturn;
    }

    private boolean hasNonZeroValue(long[] aNumber) {
      if (aNumber == null) {
        return false;
      }
      for (int i = 0; i < aNumber.length; i++) {
        if (aNumber[i] > 0) {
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
     * Returns the header's own array, so changes made by the caller alter this header.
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

    public boolean isWkt() {
      return (globalEncoding & wktBit) != 0;
    }

    public boolean isWaveformInternal() {
      return (globalEncoding & waveformInternalBit) != 0;
    }

    public boolean isWaveformExternal() {
      return (globalEncoding & waveformExternalBit) != 0;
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

    public int getPointRecordLength() {
      return pointRecordLength;
    }

    public PointFormat getPointFormat() {
      // Cannot fail after read, which already validated the ID; on a Header that was never read,
      // pointFormatId is 0 and format 0 is returned.
      return PointFormat.fromFormatId(pointFormatId);
    }

    public double getScaleFactorX() {
      return scaleFactorX;
    }

    public double getScaleFactorY() {
      return scaleFactorY;
    }

    public double getScaleFactorZ() {
      return scaleFactorZ;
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

    public double getMinX() {
      return minX;
    }

    public double getMaxX() {
      return maxX;
    }

    public double getMinY() {
      return minY;
    }

    public double getMaxY() {
      return maxY;
    }

    public double getMinZ() {
      return minZ;
    }

    public double getMaxZ() {
      return maxZ;
    }
  }
}
