package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.pcap.DefragmentingPcapReader;
import com.luciad.internal.format.asterix.pcap.PcapReader;
import com.luciad.internal.format.asterix.pcap.info.PacketInfos;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;
import com.luciad.internal.io.TLinRestrictedInputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Reads a PCAP file and wraps the data portion of the PCAP packets as ASTERIX data records.
 */
class PcapAsterixReader implements BlockStream {

  /**
   * Reads ahead one record block at a time: the queue holds the records split from the last
   * ASTERIX block, and currentRecord is the one last handed out.
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(PcapAsterixReader.class.getName());

  /**
   * Maximal amount of packets to analyze while detecting the predominant packet type
   */
  private static final int MAX_ANALYZED_PACKETS = 50;

  /**
   * We do not allow the analysis to consume more than this amount of bytes.
   */
  private static final int MAX_BUFFER_BYTES = 51200;

  /**
   * Returns a block stream that contains the asterix records from the given stream of PCAP data
   * @param aInputStream stream of PCAP data
   */
  public static PcapAsterixReader open(InputStream aInputStream) throws IOException {
    BufferedInputStream bufferedInputStream = new BufferedInputStream(aInputStream);
    // Marks the start so the stream can be rewound after analysis. The restricted stream below
    // caps analysis at the same 51200 bytes, so the mark cannot be invalidated before reset.
    bufferedInputStream.mark(MAX_BUFFER_BYTES);
    TLinRestrictedInputStream restrictedStream = new TLinRestrictedInputStream(bufferedInputStream, MAX_BUFFER_BYTES);
    // Find the packet chain that appears most frequently with the asterix data
    DefragmentingPcapReader analysisIt = new DefragmentingPcapReader(restrictedStream);
    PacketStatistics stats = PacketStatsAnalyzer.analyze(analysisIt, MAX_ANALYZED_PACKETS);

    if (logger.isTraceEnabled()) {
      logger.trace("PCAP stats:\n" + stats);
    }

    // If not got any usable data, bail out.
    if (stats.getCount() == 0) {
      throw new IOException("Could not find ASTERIX data in the give PCAP file.");
    }

    PacketInfos mostFrequentInfo = stats.getMostFrequentInfo();

    // Create a packet filter based on the characteristics of the most frequent info.
    PacketFilter filter = mostFrequentInfo.toFilter();
    if (logger.isTraceEnabled()) {
      logger.trace("PCAP filter: " + filter);
    }

    // Rewinds to the start so the real reader also gets the packets consumed during analysis.
    bufferedInputStream.reset();

    // This reader wraps the unrestricted buffered stream, so the whole file is read. Only packets
    // matching the dominant chain pass the filter.
    DefragmentingPcapReader packetIt = new DefragmentingPcapReader(bufferedInputStream);
    packetIt.setFilter(filter);

    return new PcapAsterixReader(packetIt);
  }

  private final PcapBlockExtractor blockReader;
  private final Queue<RecordBlock> pendingRecords = new LinkedList<RecordBlock>();
  private RecordBlock currentRecord;

  PcapAsterixReader(PcapReader packetReader) throws IOException {
    blockReader = new PcapBlockExtractor(packetReader);
    // Fills the queue up front so hasNextBlock is correct before the first readNextBlock.
    advance();
  }

  @Override
  public boolean hasNextBlock() throws IOException {
    // The queue is refilled as soon as it drains, so an empty queue means no further ASTERIX block
    // was found.
    return !pendingRecords.isEmpty();
  }

  @Override
  public void readNextBlock() throws IOException {
    // Throws NoSuchElementException when the queue is empty; check hasNextBlock first.
    currentRecord = pendingRecords.remove();
    if (logger.isTraceEnabled()) {
      logger.trace("Read next block: " + currentRecord);
    }

    // Refill only once drained, so records from one block are delivered before the next block is
    // read.
    if (pendingRecords.isEmpty()) {
      advance();
    }
  }

  /**
   * Continues trying to read blocks from the underlying stream until a block with ASTERIX data is found or the
   * underlying stream is exhausted. The block will yield one or more ASTERIX records.
   */
  private void advance() throws IOException {
    while (blockReader.hasPacket()) {
      TimedBlock block = blockReader.readBlock();
      if (hasAsterixData(block)) {
        splitRecords(block);
        break;
      } else {
        if (logger.isTraceEnabled()) {
          logger.trace(
              "The following block was skipped as it does not appear to contains valid ASTERIX data:\n" + block);
        }
      }
    }
  }

  /**
   * Checks whether the data of the given block looks like valid ASTERIX data
   * @param aData the received ASTERIX data packet
   * @return true if the packet can contain ASTERIX data
   */
  private boolean hasAsterixData(TimedBlock aData) {
    return BlockValidator.isValidBlock(aData.getData(), 0);
  }

  /**
   * Splits up a block of data into one or more asterix records which are added to the internal queue.
   * @param aData a chunk of data
   */
  private void splitRecords(TimedBlock aData) {
    byte[] data = aData.getData();
    long timestamp = aData.getTimestamp();
    // Records are seperated with a one byte category field, followed by a two byte length field.
    // to successfully parse, we need at least 3 bytes left.
    for (int offset = 0; offset <= data.length - 3; ) {
      // Masking keeps the category in 0..255 instead of a negative byte value.
      int category = 0xFF & data[offset];
      int length = ByteUtil.readUint16(data, offset + 1, ByteOrder.BIG_ENDIAN);
      // A length below 3 would not advance the offset past the header. A length beyond the
      // remaining bytes would overrun the array. Either stops splitting, and trailing bytes are
      // dropped.
      if (length < 3 || length > data.length - offset) {
        break;
      }
      byte[] record = new byte[length - 3];
      // Just extract the payload data to be passed to the ASTERIX record parser.
      System.arraycopy(data, offset + 3, record, 0, record.length);
      pendingRecords.add(new RecordBlock(timestamp, category, record));

      // Start reading from first byte after the found length.
      offset = offset + length;
    }
  }

  @Override
  public int getCategory() {
    // Null until readNextBlock has been called once.
    return currentRecord.getCategory();
  }

  @Override
  public byte[] getBlockBytes() {
    return currentRecord.getRecordData();
  }

  @Override
  public long getBlockTime() {
    return currentRecord.getTimestamp();
  }

  @Override
  public void setReferenceTime(long aRecordTime) {
    // Ignored, time stamp is not a relative time value, but an absolute time value for Pcap files.
  }

  /**
   * Helper class to manage an ASTERIX record block as well as the time stamp that is associated with this block.
   * Typically, multiple ASTERIX blocks will all be associated with the same time stamp, namely the one of the
   * transport packets they come in.
   */
  private class RecordBlock {

    private final long timestamp;
    private final int category;
    private final byte[] recordData;

    private RecordBlock(long aTimestamp, int aCategroy, byte[] aBlock) {
      this.timestamp = aTimestamp;
      this.category = aCategroy;
      this.recordData = aBlock;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public int getCategory() {
      return category;
    }

    public byte[] getRecordData() {
      return recordData;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{ cat: ").append(category)
          .append(", length: ").append(recordData.length)
          .append(", data: ").append(ByteUtil.toHexString(recordData, 0, recordData.length))
          .append(" }");
      return sb.toString();
    }

  }

  /**
   * A helper class to associate a packet's time stamp with a certain block of data.
   */
  private class TimedBlock {

    private final long timestamp;
    private final byte[] data;

    private TimedBlock(long aTimestamp, byte[] aData) {
      this.timestamp = aTimestamp;
      this.data = aData;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public byte[] getData() {
      return data;
    }

    @Override
    public String toString() {
      return new StringBuilder()
          .append("timestamp: ").append(timestamp).append(", ")
          .append("data: ").append(ByteUtil.toHexString(data, 0, data.length)).toString();
    }

  }

  /**
   * Helper class to read blocks of data from a PCAP reader.
   */
  private class PcapBlockExtractor {

    private final PcapReader packetSource;
    private AsterixPacket nextPacket;
    /**
     * Remembers the last read failure so a later readBlock call can report why no packet is
     * available.
     */
    private Throwable lastError;

    private PcapBlockExtractor(PcapReader aInputStream) throws IOException {
      packetSource = aInputStream;
      // Reads one packet ahead. Unlike in readBlock, an IOException here propagates to the caller.
      nextPacket = packetSource.readPacket();
    }

    /**
     * @return <code>true</code> if there is a packet available, and <code>false</code> otherwise
     */
    public boolean hasPacket() {
      return nextPacket != null;
    }

    /**
     * Reads the payload of the current packet and associates it with the current time stamp.
     */
    public TimedBlock readBlock() throws IOException {
      if (nextPacket == null) {
        String reason = lastError == null
                        ? "Reached end of PCAP input stream"
                        : "Failed to read next packet from PCAP file: " + lastError.getMessage();
        throw new NoSuchElementException(reason);
      }
      // The timestamp is taken before the next readPacket call, since the source reports the time
      // of the last-read packet.
      long timestamp = readTimestamp();
      byte[] data = readPayload();

      // Try reading the next packet; when we fail, no packet is available anymore.
      try {
        // Cleared before each attempt so the stored error always belongs to the latest read.
        lastError = null;
        nextPacket = packetSource.readPacket();
      } catch (IOException e) {
        lastError = e;
        nextPacket = null;
      }
      return new TimedBlock(timestamp, data);
    }

    /**
     * Returns the payload from the current PCAP packet as an array of bytes. If the current packet has no payload, an
     * empty array is returned.
     */
    private byte[] readPayload() {
      RawPacket packet = nextPacket.findPacket(RawPacket.class);
      // A packet without a raw layer yields an empty array, which then goes through the normal
      // validity check.
      return packet != null ? packet.getBytes() : new byte[0];
    }

    /**
     * Returns an absolute time value, expressed in milliseconds since 1-1-1970, that represents the time at which the
     * last-read packet was received by the device that generated the pcap file
     */
    public long readTimestamp() {
      // A PCAP timestamp has a resolution of one microsecond. This means we have to be prepared for the case where the
      // timestamp is not even millisecond accurate. We simply round to the nearest millisecond.
      long secondsSinceEpoch = packetSource.getTimestampSeconds();
      long microseconds = packetSource.getTimestampMicroseconds();
      // Rounds half up to milliseconds. For 1 s and 1,499 µs the result is 1000 + 1999/1000 = 1001
      // ms; for 1,500 µs it is 1002 ms.
      return (1000 * secondsSinceEpoch) + ((microseconds + 500) / 1000);
    }
  }
}
