package com.luciad.internal.format.las;

import com.github.mreutegg.laszip4j.laslib.LASreaderLAS;
import com.github.mreutegg.laszip4j.laszip.LASpoint;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ObjectConsumer;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads points from a LAZ compressed stream.
 */
public class LazPointReader extends LasPointIterator {

  /**
   * Counts points passed over in whole chunk steps. It is used to find the distance to the next
   * chunk boundary.
   */
  private int skippedCount = 0;
  private final LASreaderLAS reader = new LASreaderLAS();

  public LazPointReader(TLcdDataType aDataType,
                        InputStream aDataInput,
                        LasHeader aHeader, long aNumberOfPointsToRead,
                        ObjectConsumer<ILcdDataObject> aDataObjectOutput,
                        Boolean anIncludeColor, boolean anIncludeExtraBytes
                        ) {
    super(aDataType, aHeader, aNumberOfPointsToRead, aDataObjectOutput, anIncludeColor, anIncludeExtraBytes);
    reader.open(aDataInput, -1);
  }

  @Override
  protected void readPoint(LasPoint aLasPoint) {
    readExtendedPoint(aLasPoint);
  }

  @Override
  protected void skipPoints(long aCount) {
    // A value of zero makes the modulo below throw ArithmeticException.
    int numberOfPointsPerChunk = getHeader().getLaszipState().getNumberOfVariableLengthRecords();
    // Example: with 100 per chunk, 30 already counted and aCount 250, steps of 70 and 100 leave
    // 80, which are read one by one below. Those single reads do not change skippedCount.
    int skipStep = numberOfPointsPerChunk - skippedCount % numberOfPointsPerChunk;
    while (aCount >= skipStep) {
      aCount -= skipStep;
      skippedCount += skipStep;
      skipStep = numberOfPointsPerChunk;
    }
    // If the requested count is not an exact multiple of the chunk size, read the remainder manually
    for (long i = 0; i < aCount; i++) {
      // Passing null decodes the point and discards it.
      readExtendedPoint(null);
    }
  }

  private void readExtendedPoint(LasPoint aLasPoint) {
    // Runs even for null so the decompressor advances past the point.
    reader.read_point();
    if (aLasPoint != null) {
      LASpoint lpoint = reader.point;
      aLasPoint.rawX = lpoint.getX();
      aLasPoint.rawY = lpoint.getY();
      aLasPoint.rawZ = lpoint.getZ();
      aLasPoint.intensity = lpoint.getIntensity();
      aLasPoint.returnNumber = lpoint.getReturn_number();
      aLasPoint.numberOfReturns = lpoint.getNumber_of_returns();
      aLasPoint.scanDirection = lpoint.getScan_direction_flag() != 0;
      aLasPoint.edgeOfFlightLine = lpoint.getEdge_of_flight_line() != 0;
      // The byte splits into the low 5 bits for the class and the top 3 bits for flags. For
      // example, 0b01000010 gives class 2 and flags 2.
      aLasPoint.classification = (byte) (lpoint.getClassification() & 0b00011111);
      aLasPoint.classificationFlags = (byte) ((lpoint.getClassification() & ~0b00011111) >> 5);
      aLasPoint.scanAngleRank = lpoint.getScan_angle_rank();
      aLasPoint.userData = (byte) lpoint.get_user_data();
      aLasPoint.pointSourceId = lpoint.getPoint_source_ID();

      aLasPoint.extraBytes = extractExtraBytes(lpoint);

      // GpsTime
      if (lpoint.haveGpsTime()) {
        aLasPoint.gpsTime = lpoint.getGps_time();
      }
      // Color
      if (lpoint.haveRgb()) {
        aLasPoint.red = lpoint.get_R();
        aLasPoint.green = lpoint.get_G();
        aLasPoint.blue = lpoint.get_B();
      }
      // Waveform
      if (lpoint.haveWavepacket()) {
        aLasPoint.returnPointWaveformLocation = lpoint.getWavepacketReturnPointWaveformLocation();
        aLasPoint.xt = lpoint.getWavepacketParametricDx();
        aLasPoint.yt = lpoint.getWavepacketParametricDy();
        aLasPoint.zt = lpoint.getWavepacketParametricDz();
        aLasPoint.wavepacketSize = lpoint.getWavepacketPacketSize();
        aLasPoint.wavepacketOffset = lpoint.getWavepacketOffsetToWaveformData();
        aLasPoint.wavepacketDescriptorIndex = lpoint.getWavepacketDescriptorIndex();
      }
    }
  }

  private byte[] extractExtraBytes(LASpoint lpoint) {
    // Attributes are packed in order into a buffer of the header's extra byte count. More bytes
    // than that throw BufferOverflowException, and fewer leave trailing zeros.
    ByteBuffer buf = ByteBuffer.allocate(getHeader().getExtraBytesPerRecord());
    for (int i = 0; i < lpoint.attributer.attribute_starts.size(); ++i) {
      byte extraByte[] = new byte[lpoint.attributer.attribute_sizes.get(i)];
      lpoint.get_attribute(i, extraByte);
      buf.put(extraByte);
    }
    return buf.array();
  }
}
