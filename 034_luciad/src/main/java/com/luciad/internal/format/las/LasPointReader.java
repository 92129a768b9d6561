/*
 * Reads uncompressed LAS point records in sequence from a binary stream into LasPoint instances.
 * The constructor first advances the stream to the header's point-data offset, so later reads
 * start at the first record. The superclass drives iteration through readPoint and skipPoints.
 * readPoint picks one of two record layouts by whether the header's point format is legacy. Each
 * layout reads its fields strictly in file order and ends with any bytes the record holds beyond
 * the format's own size.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.BinaryInputStream;
import com.luciad.util.ObjectConsumer;

import java.io.IOException;

/**
 * Reads points from an uncompressed LAS data stream.
 */
public class LasPointReader extends LasPointIterator {

  /**
   * The two masks for bits 0-3 apply to different packed bytes of the non-legacy record.
   */
  private static final byte RETURN_NUMBER_MASK = 0b00001111; // bits 0-3
  private static final byte CLASSIFICATION_FLAGS_MASK = 0b00001111; // bits 0-3
  /**
   * Cast to byte because 0b11110000 exceeds the byte range. In use it sign-extends to int, which
   * readBasicPoint undoes with & 0xFF.
   */
  private static final byte RETURN_COUNT_MASK = (byte) 0b11110000; // bits 4-7
  private static final byte SCANNER_CHANNEL_MASK = 0b00110000; // bits 4-5
  private static final byte SCAN_DIRECTION_MASK = 0b01000000; // bit 6
  private static final byte EDGE_OF_FLIGHT_LINE_MASK = (byte) 0b10000000; // bit 7

  private final BinaryInputStream stream;

  public LasPointReader(TLcdDataType aDataType,
                        BinaryInputStream aDataInput,
                        LasHeader aHeader, long aNumberOfPointsToRead,
                        ObjectConsumer<ILcdDataObject> aDataObjectOutput,
                        boolean anIncludeColor, boolean anIncludeExtraBytes) throws IOException {
    super(aDataType, aHeader, aNumberOfPointsToRead, aDataObjectOutput, anIncludeColor, anIncludeExtraBytes);
    stream = aDataInput;
    // Skipping here, before any readPoint call, keeps the stream aligned with the first point
    // record.
    LasStreamUtil.skipTo(aDataInput, aHeader.getOffsetToPointData());
  }

  protected BinaryInputStream getStream() {
    return stream;
  }

  @Override
  protected void readPoint(LasPoint aLasPoint) throws IOException {
    // The layout is chosen from the header, which is the same for every record of the stream.
    if (getHeader().getPointFormat().getFormat().isLegacyFormat()) {
      readExtendedPoint(aLasPoint);
    } else {
      readBasicPoint(aLasPoint);
    }
  }

  @Override
  protected void skipPoints(long aCount) throws IOException {
    // The int record length is promoted to long by aCount, so large skips do not overflow int;
    // 34-byte records and 1000 points skip 34000 bytes.
    getStream().skipBytes(getHeader().getPointRecordLength() * aCount);
  }

  private void readExtendedPoint(LasPoint aLasPoint) throws IOException {
    BinaryInputStream in = getStream();

    LasHeader header = getHeader();
    int pointRecordLength = header.getPointRecordLength();
    LasPointFormat pointFormat = header.getPointFormat().getFormat();

    // Record Header
    readHeader(in, aLasPoint, true);

    // Optional sections follow the record header in this fixed order. Reading them in any other
    // order would misalign every later field.
    if (pointFormat.hasGpsTime()) {
      aLasPoint.gpsTime = in.readFloat64();
    }
    if (pointFormat.hasColor()) {
      readColor(in, aLasPoint, isIncludeColor());
    }
    if (pointFormat.hasWaveform()) {
      readExtended(in, aLasPoint, true);
    }
    // extraBytes
    final int remainingBytesInRecord = pointRecordLength - pointFormat.getRecordSize();
    // Bytes past the format's own size are kept as extra bytes: a 34-byte record of a 30-byte
    // format reads 4. When the record is not longer, extraBytes is left as it was.
    if (remainingBytesInRecord > 0) {
      aLasPoint.extraBytes = new byte[remainingBytesInRecord];
      in.readFully(aLasPoint.extraBytes);
    }
  }

  protected void readBasicPoint(LasPoint aLasPoint) throws IOException {
    BinaryInputStream in = getStream();

    LasHeader header = getHeader();
    int pointRecordLength = header.getPointRecordLength();
    LasPointFormat pointFormat = header.getPointFormat().getFormat();

    // Core point record
    aLasPoint.rawX = in.readInt32();
    aLasPoint.rawY = in.readInt32();
    aLasPoint.rawZ = in.readInt32();
    aLasPoint.intensity = in.readUnsignedShort();
    byte returnNumberReturnCountByte = in.readByte();
    aLasPoint.returnNumber = (byte) (returnNumberReturnCountByte & RETURN_NUMBER_MASK);
    // Both operands are sign-extended to int, so & 0xFF clears the upper bits before the shift.
    // Byte 0x81 gives return number 1 and 8 returns.
    aLasPoint.numberOfReturns = (byte) ((returnNumberReturnCountByte & RETURN_COUNT_MASK & 0xFF) >> 4);
    byte classificationFlagsAndScannerChannelAndScanDirectionFlagAndEdgeOfFlightLineByte = in.readByte();
    // Example: flags byte 0xD5 yields classification flags 5 and scanner channel 1, with scan
    // direction and edge of flight line both true.
    aLasPoint.classificationFlags = (byte) (classificationFlagsAndScannerChannelAndScanDirectionFlagAndEdgeOfFlightLineByte & CLASSIFICATION_FLAGS_MASK);
    aLasPoint.scannerChannel = (byte) ((classificationFlagsAndScannerChannelAndScanDirectionFlagAndEdgeOfFlightLineByte & SCANNER_CHANNEL_MASK) >> 4);
    aLasPoint.scanDirection = (classificationFlagsAndScannerChannelAndScanDirectionFlagAndEdgeOfFlightLineByte & SCAN_DIRECTION_MASK) != 0;
    aLasPoint.edgeOfFlightLine = (classificationFlagsAndScannerChannelAndScanDirectionFlagAndEdgeOfFlightLineByte & EDGE_OF_FLIGHT_LINE_MASK) != 0;
    aLasPoint.classification = in.readByte();
    aLasPoint.userData = in.readByte();
    // Stored signed; LasPoint scales it by 0.006 for non-legacy formats.
    aLasPoint.rawScanAngle = in.readInt16();
    aLasPoint.pointSourceId = in.readUnsignedShort();
    // GPS Time
    aLasPoint.gpsTime = in.readFloat64();
    // Color
    if (pointFormat.hasColor()) {
      // The include-color setting is passed along, so readColor decides how the color bytes are
      // handled.
      readColor(in, aLasPoint, isIncludeColor());
    }
    // NIR
    if (pointFormat.hasNir()) {
      aLasPoint.nir = in.readUnsignedShort();
    }
    // Waveform
    if (pointFormat.hasWaveform()) {
      // The wave packet fields take 1 + 8 + 4 + 4 * 4 = 29 bytes in total.
      aLasPoint.wavepacketDescriptorIndex = (short) in.readUnsignedByte();
      aLasPoint.wavepacketOffset = in.readInt64();
      aLasPoint.wavepacketSize = in.readInt32();
      aLasPoint.returnPointWaveformLocation = in.readFloat32();
      aLasPoint.xt = in.readFloat32();
      aLasPoint.yt = in.readFloat32();
      aLasPoint.zt = in.readFloat32();
    }
    // extraBytes
    int remainingBytesInRecord = pointRecordLength - pointFormat.getRecordSize();
    if (remainingBytesInRecord > 0) {
      aLasPoint.extraBytes = new byte[remainingBytesInRecord];
      in.readFully(aLasPoint.extraBytes);
    }
  }
}
