/*
 * Reads the point records of an LAS file one after another from a stream and hands them out as a
 * single reused LasPoint. The constructor moves the stream to the header's point data offset. Each
 * step decodes one record in one of two layouts, chosen by the point format's 20-byte core flag;
 * points the optional filter rejects are passed over, and records that follow an accepted point
 * may be skipped at random to thin the cloud. hasNext reads ahead and caches the result for
 * nextPoint, while the minimum and maximum color values seen feed hasValidColorRange.
 */
package com.luciad.internal.format.las;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;

/**
 * Reads the points of an LAS file in sequence.
 */
public class LasPointIterator implements Iterator {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);

  /**
   * Seeded with a fixed value, so the same file and threshold always select the same subset of
   * points.
   */
  private final Random random = new Random(1l);

  private final TLcdDataInputStream input;
  private final LasReader.Header header;
  private final ILcdFilter<ILcdDataObject> filter;
  /**
   * Fraction of records to keep after each accepted point; 1.0 or more disables thinning.
   */
  private final double threshold;

  /**
   * Starts at the opposite extremes so the first color values read replace both bounds.
   */
  private int minColorValue = Short.MAX_VALUE;
  private int maxColorValue = Short.MIN_VALUE;
  private final boolean colorIsLittleEndian;

  /**
   * A single instance is overwritten by every record read, so callers must copy any values they
   * need before advancing.
   */
  private final LasPoint currentPoint;
  private long pointsRead = 0L;

  private boolean nextPointPrepared = false;
  private boolean nextPointAccepted;

  public LasPointIterator(TLcdDataType aDataType, TLcdDataInputStream aInput, LasReader.Header aHeader,
                          double aThreshold, ILcdFilter<ILcdDataObject> aFilter,
                          boolean aColorIsLittleEndian) throws IOException {
    input = aInput;
    header = aHeader;
    threshold = aThreshold;
    colorIsLittleEndian = aColorIsLittleEndian;
    currentPoint = new LasPoint(aDataType, header.getPointFormat(),
                                aHeader.getOffsetX(), aHeader.getOffsetY(), aHeader.getOffsetZ(),
                                aHeader.getScaleFactorX(), aHeader.getScaleFactorY(), aHeader.getScaleFactorZ());
    filter = aFilter;

    // The header gives an absolute offset; subtracting the current stream position turns it into
    // the number of bytes still to skip.
    long offset = aHeader.getOffsetToPointData();
    long currentPos = aInput.getPosition();
    offset -= currentPos;
    // Point records are little-endian; readColor relies on this being the mode it restores.
    aInput.setLittleEndianMode(true);
    // skip to the point data in chunks that fit in an int
    while (true) {
      // skipBytes takes an int, so large offsets are skipped in chunks. Example: 5,000,000,000
      // bytes are skipped as 2,147,483,647, then 2,147,483,647, then 705,032,706.
      if (offset < Integer.MAX_VALUE) {
        aInput.skipBytes((int) offset);
        return;
      }
      aInput.skipBytes(Integer.MAX_VALUE);
      offset -= Integer.MAX_VALUE;
    }
  }

  @Override
  public boolean hasNext() {
    // Repeated calls do not advance the stream; the cached answer holds until nextPoint consumes
    // it.
    if (nextPointPrepared) {
      return nextPointAccepted;
    }

    nextPointPrepared = true;

    boolean tmp = false;

    try {
      // Stops at the first record the filter accepts, or returns false once the header's point
      // count has been read.
      while (pointsRead < header.getPointCount()) {
        pointsRead++;
        if (header.getPointFormat().getCoreSize20()) {
          readPointRecordV1();
        } else {
          readPointRecordV2();
        }
        if (filter == null || filter.accept(currentPoint)) {
          tmp = true;
          break;
        }
      }
      nextPointAccepted = tmp;

      // After an accepted point, each following record is skipped, without being decoded or
      // filtered, while a random draw exceeds the threshold. Example: with 0.25, about three out
      // of four records are passed over. Skipped records still count towards the point count.
      if (threshold < 1.0) {
        while (pointsRead < header.getPointCount() && random.nextDouble() > threshold) {
          input.skipBytes(header.getPointRecordLength());
          pointsRead++;
        }
      }
      return nextPointAccepted;

    } catch (IOException e1) {
      // Iterator methods cannot throw checked exceptions, so read failures are wrapped.
      throw new IllegalStateException(e1);
    }
  }

  /**
   * Returns the point prepared by hasNext if there is one; otherwise it reads the next record
   * itself, with the same filtering and thinning.
   */
  public LasPoint nextPoint() {
    if (nextPointPrepared) {
      nextPointPrepared = false;
      return currentPoint;
    }

    try {
      while (pointsRead < header.getPointCount()) {
        pointsRead++;
        if (header.getPointFormat().getCoreSize20()) {
          readPointRecordV1();
        } else {
          readPointRecordV2();
        }
        if (filter == null || filter.accept(currentPoint)) {
          break;
        }
      }

      if (threshold < 1.0) {
        while (pointsRead < header.getPointCount() && random.nextDouble() > threshold) {
          input.skipBytes(header.getPointRecordLength());
          pointsRead++;
        }
      }
      return currentPoint;

    } catch (IOException e1) {
      throw new IllegalStateException(e1);
    }
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  private static final byte RETURN_NUMBER_MASK = 7;
  private static final byte NUMBER_OF_RETURNS_MASK = 56;
  private static final byte CLASSIFICATION_MASK = 31;
  private static final byte EDGE_OF_FLIGHT_LINE_MASK = (byte) (~31);
  private static final byte SCAN_DIRECTION_MASK = (1 << 6);
  private static final byte EDGE_OF_FLIGHT_LINE_FLAG_MASK = (byte) (1 << 7);

  private static final byte CHANNEL_MASK = (3 << 4);
  private static final byte CLASSIFICATION_FLAGS_MASK = 15;
  private static final byte SCANNER_CHANNEL_MASK = (byte) (~15);

  private static final byte RETURNS_MASK = 15;
  private static final byte SCAN_DIRECTION_FLAG_MASK = (SCAN_DIRECTION_MASK);
  private static final byte EDGE_FLAG_MASK = (EDGE_OF_FLIGHT_LINE_FLAG_MASK);

  /**
   * Decodes the layout with a 20-byte core: coordinates, intensity, a packed return byte, a
   * classification byte, an 8-bit scan angle rank, user data and point source id, then the
   * optional GPS time, color and waveform parts the format declares.
   */
  private void readPointRecordV1() throws IOException {
    TLcdDataInputStream aInput = input;
    int aRecordSize = header.getPointRecordLength();
    final PointFormat fFormat = header.getPointFormat();

    currentPoint.rawX = aInput.readLIInt();
    currentPoint.rawY = aInput.readLIInt();
    currentPoint.rawZ = aInput.readLIInt();
    currentPoint.intensity = aInput.readUnsignedShort();
    byte flag = aInput.readByte();
    // Bits 0-2 hold the return number, bits 3-5 the number of returns, bit 6 the scan direction
    // and bit 7 the edge of flight line. Example: 0x4A gives return 2, 1 return, scan direction
    // set and edge not set.
    currentPoint.returnNumber = (byte) (flag & RETURN_NUMBER_MASK);
    currentPoint.numberOfReturns = (byte) ((flag & NUMBER_OF_RETURNS_MASK) >> 3);
    currentPoint.scanDirection = (flag & SCAN_DIRECTION_MASK) != 0;
    currentPoint.edgeOfFlightLine = (flag & EDGE_OF_FLIGHT_LINE_FLAG_MASK) != 0;

    // the lower five bits hold the classification, the upper three bits the classification flags.
    flag = aInput.readByte();
    currentPoint.classification = (byte) (flag & CLASSIFICATION_MASK);
    // The mask keeps the top three bits, and masking with 0xFF removes the sign extension before
    // the shift. Example: 0xA2 gives classification 2 and flags 5.
    currentPoint.classificationFlags = (byte) ((flag & EDGE_OF_FLIGHT_LINE_MASK & 0xFF) >> 5);

    currentPoint.scanAngleRank = aInput.readByte();
    currentPoint.userData = aInput.readByte();
    currentPoint.pointSourceId = aInput.readUnsignedShort();

    if (fFormat.getGpsTime()) {
      currentPoint.gpsTime = aInput.readLIDouble();
    }

    if (fFormat.hasColor()) {
      readColor(aInput);
    }

    if (fFormat.getWaveData()) {
      currentPoint.waveformPacketDescriptorIndex = (short) aInput.readUnsignedByte();
      currentPoint.waveformOffset = LasReader.readNonNegativeLong(aInput);
      currentPoint.waveformPacketSize = aInput.readLIInt();
      currentPoint.returnPointWaveformLocation = aInput.readLIFloat();
      currentPoint.xt = aInput.readLIFloat();
      currentPoint.yt = aInput.readLIFloat();
      currentPoint.zt = aInput.readLIFloat();
    }

    // bytes beyond the size of the point format are kept as extra bytes
    if (aRecordSize > fFormat.getRecordSize()) {
      currentPoint.extraBytes = new byte[aRecordSize - fFormat.getRecordSize()];
      aInput.read(currentPoint.extraBytes);
    }

  }

  /**
   * Decodes the layout without the 20-byte core: four-bit return fields, a second flag byte, a
   * full classification byte, a 16-bit scan angle and a GPS time that is always present.
   */
  protected void readPointRecordV2() throws IOException {
    TLcdDataInputStream aInput = input;
    int aRecordSize = header.getPointRecordLength();
    final PointFormat fFormat = header.getPointFormat();

    currentPoint.rawX = aInput.readLIInt();
    currentPoint.rawY = aInput.readLIInt();
    currentPoint.rawZ = aInput.readLIInt();
    currentPoint.intensity = aInput.readUnsignedShort();
    byte flag = aInput.readByte();
    // The low four bits hold the return number and the high four bits the number of returns;
    // masking with 0xFF again prevents sign extension before the shift.
    currentPoint.returnNumber = (byte) (flag & RETURNS_MASK);
    currentPoint.numberOfReturns = (byte) ((flag & SCANNER_CHANNEL_MASK & 0xFF) >> 4);

    flag = aInput.readByte();
    // Bits 0-3 are classification flags, bits 4-5 the scanner channel, bit 6 the scan direction
    // and bit 7 the edge of flight line.
    currentPoint.classificationFlags = (byte) (flag & CLASSIFICATION_FLAGS_MASK);
    currentPoint.scannerChannel = (byte) ((flag & CHANNEL_MASK) >> 4);
    currentPoint.scanDirection = (flag & SCAN_DIRECTION_MASK) != 0;
    currentPoint.edgeOfFlightLine = (flag & EDGE_FLAG_MASK) != 0;

    currentPoint.classification = aInput.readByte();
    currentPoint.userData = aInput.readByte();
    currentPoint.rawScanAngle = aInput.readLIShort();
    currentPoint.pointSourceId = aInput.readUnsignedShort();
    currentPoint.gpsTime = aInput.readLIDouble();

    if (fFormat.hasColor()) {
      readColor(aInput);
    }

    // near infra red
    if (fFormat.getNirData()) {
      currentPoint.nir = aInput.readUnsignedShort();
    }

    if (fFormat.getWaveData()) {
      currentPoint.waveformPacketDescriptorIndex = (short) aInput.readUnsignedByte();
      currentPoint.waveformOffset = aInput.readLILong();
      currentPoint.waveformPacketSize = aInput.readLIInt();
      currentPoint.returnPointWaveformLocation = aInput.readLIFloat();
      currentPoint.xt = aInput.readLIFloat();
      currentPoint.yt = aInput.readLIFloat();
      currentPoint.zt = aInput.readLIFloat();
    }

    // bytes beyond the size of the point format are kept as extra bytes
    if (aRecordSize > fFormat.getRecordSize()) {
      currentPoint.extraBytes = new byte[aRecordSize - fFormat.getRecordSize()];
      aInput.read(currentPoint.extraBytes);
    }

  }

  private void readColor(TLcdDataInputStream aAInput) throws IOException {
    // Color may use a different byte order than the rest of the record, so the mode is switched
    // only for these three values and then set back to little-endian.
    aAInput.setLittleEndianMode(colorIsLittleEndian);
    currentPoint.redColor = aAInput.readUnsignedShort();
    currentPoint.greenColor = aAInput.readUnsignedShort();
    currentPoint.blueColor = aAInput.readUnsignedShort();
    aAInput.setLittleEndianMode(true);

    // The bounds span all three channels, so one bright channel in any point raises the maximum.
    minColorValue = Math.min(minColorValue, currentPoint.redColor);
    minColorValue = Math.min(minColorValue, currentPoint.greenColor);
    minColorValue = Math.min(minColorValue, currentPoint.blueColor);
    maxColorValue = Math.max(maxColorValue, currentPoint.redColor);
    maxColorValue = Math.max(maxColorValue, currentPoint.greenColor);
    maxColorValue = Math.max(maxColorValue, currentPoint.blueColor);
  }

  /**
   * Returns false only when colors were read, they vary, and none exceeds 255. Example: values
   * between 0 and 200 give false, because the upper byte of every 16-bit value was zero.
   */
  public boolean hasValidColorRange() {
    if (!this.header.getPointFormat().hasColor()) {
      // if there is no color, then it doesn't matter whether the color range is valid or not.
      return true;
    }

    if (pointsRead == 0) {
      // at least one point must be read to determine the color range
      return true;
    }

    if (minColorValue >= maxColorValue) {
      // in this case we log a warning and treat the color as little endian.
      sLogger.warn("The LAS file has color information, but the actual colors are all the same.");
      return true;
    }

    if (maxColorValue > 255) {
      // at least one color uses the upper byte, so the color is treated as little endian.
      return true;
    }

    sLogger.warn("The color range of the LAS file (" + minColorValue + ", " + maxColorValue + ") indicates that the color is stores as big-endian instead of little-endian.");
    return false;

  }

  // <Implementation of Iterator>
  @Override
  public Object next() {
    return nextPoint();
  }
  // </Implementation of Iterator>

}
