package com.luciad.internal.format.e57.reader2;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads data points from an E57 compressed vector element.
 * Conceptually, a compressed vector is a table with some number of columns and rows.
 * Each column corresponds to some element in the prototype structure.
 * Under that model, each call to read() decodes the data for the next rows into the current source buffers.
 * <p>
 * To read a compressed vector, set a source buffer for every prototype element that needs to be read
 * (see {@link #readWithBuffers(List)}) and call {@link #read()} to decode the next batch of points.
 * </p>
 */
public class CompressedVectorReader implements Closeable {

  /**
   * Comments below are keyed to these line numbers.
   */
  private final static Logger LOGGER = LoggerFactory.getLogger(CompressedVectorReader.class);

  /**
   * The vector being read
   */
  private CompressedVectorNode compressedVector;
  /**
   * If the reader has been opened and close() not called
   */
  private boolean open;

  /**
   * The root of the prototype
   */
  private ElementNode rootNode;


  /**
   * Provides access to the packets of the binary section
   */
  private PacketStore packetPager;

  /**
   * For each bytestream in the file (by index), the source of the values
   */
  private List<DataBuffer> channels;

  /**
   * The current set of source buffers to read values into
   */
  private List<SourceBuffer> buffers;

  /**
   * logical addr of next thing to read
   */
  private long position;

  /**
   * Total points in this vector, across all reads
   */
  private long initialOffset;

  /**
   * file address beyond end of binary section.
   */
  private long sectionEndOffset;

  /**
   * Construct and open a reader for a compressed vector.
   * Exceptions thrown during open are thrown.
   *
   * @param compressedVector compressed vector
   * @param buffers          the set of source buffers to read into
   * @throws IOException if open does not succeed
   */
  CompressedVectorReader(CompressedVectorNode compressedVector, List<SourceBuffer> buffers) throws IOException {
    this.compressedVector = compressedVector;
    // Starts empty so that the first setBuffers call skips the compatibility check against earlier
    // buffers.
    this.buffers = Collections.emptyList();
    this.channels = new ArrayList<>(buffers.size());
    LOGGER.trace("CompressedVectorReader() called");
    // Fails before any state is built if the image file is closed.
    checkImageOpen();

    // At least one buffer is required; read() also relies on there being at least one channel when
    // it compares output counts.
    if (buffers.isEmpty()) {
      throw new IllegalArgumentException("imageFileName=" + compressedVector.getImageFileName() + " cvPathName=" + compressedVector.getPath());
    }

    rootNode = compressedVector.getPrototype();
    // Validates every buffer against the prototype: equal capacities, unique paths, paths that
    // exist. It does not collect paths.
    setBuffers(buffers);  // calls rootNode.validateBuffers()

    for (int dbufIndex = 0; dbufIndex < this.buffers.size(); dbufIndex++) {
      List<SourceBuffer> comboBufferList = Collections.singletonList(this.buffers.get(dbufIndex)); // One buffer list for each channel
      ValueDecoder decoder = ValueDecoder.createDecoder(dbufIndex, compressedVector, comboBufferList, "");
      // The bytestream number is the count of leaf elements before this node in depth-first order.
      // For a prototype {cartesianX, cartesianY, cartesianZ}, the buffer for cartesianZ reads
      // bytestream 2.
      ElementNode matchingNode = rootNode.getChild(buffers.get(dbufIndex).getPathName());
      long index = rootNode.getIndexOf(matchingNode);
      // Checks the range so the cast to int below cannot truncate; -1 means the node was not found
      // under the root.
      if ((index < 0) || (index > Integer.MAX_VALUE)) {
        throw new IllegalStateException("dbufIndex=" + dbufIndex);
      }
      // channel numbers match dbuf numbers in value decoders.
      channels.add(new DataBuffer(buffers.get(dbufIndex), decoder, (int) index, compressedVector.getRecordCount()));
    }

    position = 0;
    initialOffset = compressedVector.getRecordCount();

    ImageFileReader imf = compressedVector.getImageFile();

    this.packetPager = new PacketStore(imf.getStream(), 4);

    // Logical offset of the binary section of the compressed vector in the E57 file
    long binarySectionStart = compressedVector.getBinarySectionLogicalStart();
    // A zero start means the vector has no binary section to read.
    if (binarySectionStart == 0) {
      throw new IllegalStateException("imageFileName=" + compressedVector.getImageFileName() + " cvPathName=" + compressedVector.getPath());
    }

    // Read binary section header
    byte[] headerBuffer = new byte[CompressedVectorSectionHeader.getHeaderSize()];
    // The header is read at a logical address, so the stream maps it to the physical position.
    imf.getStream().seekTo(binarySectionStart, AddressSpace.LOGICAL);
    imf.getStream().readFully(headerBuffer);
    CompressedVectorSectionHeader testSectionHeader = new CompressedVectorSectionHeader(headerBuffer);
    if (LOGGER.isDebugEnabled()) {
      // Header validation runs only when debug logging is on, so a bad header may otherwise go
      // unnoticed until packets are decoded.
      testSectionHeader.validate(imf.getStream().getPosition(AddressSpace.PHYSICAL));
    }

    // Logical end of the section. For example, start 1000 plus length 500 gives 1500, and the
    // packet scan stops before 1500.
    sectionEndOffset = binarySectionStart + testSectionHeader.getSectionLogicalLength();  // find section end

    // We read the first packet and fill in initial packetOffset into
    // DataBuffer, and get first block size for each bytestream in first packet
    long firstPacketOffset = imf.getStream().toLogical(testSectionHeader.getDataPhysicalOffset()); // find first packet
    // Try-with-resources releases the packet handle back to the pager even if the header is
    // rejected.
    try (PacketHandle pktHandle = this.packetPager.getPacket(firstPacketOffset); ) {
      byte[] pkt = pktHandle.getData();
      CompressedVectorPacket packetHeader = new CompressedVectorPacket(pkt);
      // packet type 1 is a data packet
      if (packetHeader.getPacketType() != 1) {
        throw new IOException("Bad CV packet: packetType=" + packetHeader.getPacketType());
      }
      // Each channel starts at byte 0 of its own bytestream buffer inside the first packet.
      for (DataBuffer channel : channels) {
        // Each decoder gets a memory buffer location to read from in the first packet plus the block size
        channel.reset(firstPacketOffset, packetHeader.getByteStreamBufferLength(channel.getBytestreamNumber()));
      }
    }

    // Runs only after every step above succeeded, so a failed open leaves the reader count
    // unchanged. close() undoes this increment.
    imf.incrementReaderCount();
    this.open = true;
  }


  /**
   * Read some number of data points from compressed vector and
   * decode values into the current source buffers.
   *
   * @return The number of data points successfully decoded.  If <= 0, no more data points.
   * @throws IOException IO error, probably due to invalid E57 file
   * @see SourceBuffer
   */
  public int read() throws IOException {
    LOGGER.trace("CompressedVectorReaderImpl::read() called");

    checkImageOpen();
    checkReaderOpen();

    // Clear primitive record count for each dbuf
    for (SourceBuffer buffer : buffers) {
      // Each batch fills the buffers from index 0, and the next index afterwards is the batch's
      // point count.
      buffer.rewind();
    }

    // Ask each channel's decoder to initialize itself for decoding new points.
    for (DataBuffer channel : channels) {
      channel.getDecoder().decodeBytes(null, 0, 0);
    }

    long nextPacketLogicalOffset;

    // Decode bytes until any buffer that needs input runs out
    while ((nextPacketLogicalOffset = earliestPacketNeeded()) != Long.MAX_VALUE) {              // First order by packet
      processPacket(nextPacketLogicalOffset);                                                   // Process all channels from this packet
    }

    // All channels are either sources that ran out of bytes or outputs that filled up,
    // thus each channel should have the same number of values.
    int outputCount = 0;
    // Channel 0 sets the expected count, and every other channel must have decoded the same number
    // of values. Zero means the data is exhausted.
    for (int index = 0; index < channels.size(); index++) {
      DataBuffer channel = channels.get(index);
      if (0 == index) {
        outputCount = channel.getSource().getNextIndex();
      } else if (outputCount != channel.getSource().getNextIndex()) {
        throw new IllegalStateException("outputCount=" + outputCount + " nextIndex=" + channel.getSource().getNextIndex());
      }
    }
    // Return the number of output points
    return outputCount;
  }

  /**
   * Updates the source buffers and reads the next batch of records.
   *
   * @param buffers the new source buffers, compatible with the current ones
   * @return The number of data points successfully decoded.  If <= 0, no more data points.
   * @throws IOException IO error, probably due to invalid E57 file
   */
  public int readWithBuffers(List<SourceBuffer> buffers) throws IOException {
    // Checks the reader before touching the buffers, so a closed reader never swaps buffers.
    checkReaderOpen();
    // The new list must have the same size as the current one, and each buffer must be compatible
    // with the one at the same position.
    setBuffers(buffers); // calls rootNode.validateBuffers()

    return this.read();
  }

  /**
   * Check if this reader is currently open.
   *
   * @return If the reader is open.
   */
  public boolean isOpen() {
    return open;
  }

  /**
   * Close the reader.
   *
   * @throws IOException IO error; reader may still be considered closed.
   */
  @Override
  public void close() throws IOException {
    // A second close is a no-op and does not decrement the reader count again.
    if (!isOpen()) {
      return;
    }
    // Balances the incrementReaderCount done at the end of the constructor.
    compressedVector.getImageFile().decrementReaderCount();
    checkImageOpen();
    if (!this.open) {
      return;
    }

    channels.clear();

    // Clear other pointers to resources
    this.packetPager = null;
    this.open = false;
  }

  /**
   * Check if the file is open.
   */
  private void checkImageOpen() {
    ImageFileReader image = compressedVector.getImageFile();
    if (!image.isOpen()) {
      throw new IllegalStateException("Image file not open: fileName=" + image.getFileName());
    }
  }

  /**
   * Check if the {@link CompressedVectorReader} is still open.
   */
  private void checkReaderOpen() {
    if (!this.open) {
      throw new IllegalStateException("Reader not open: imageFileName=" + compressedVector.getImageFileName() + " cvPathName=" + compressedVector.getPath());
    }
  }

  /**
   * Internal method to set new buffers for the {@link CompressedVectorReader}.
   */
  private void setBuffers(List<SourceBuffer> buffers) {
    // Validation runs first, so an invalid list throws and leaves the current buffers in place.
    rootNode.validateBuffers(buffers, true);

    if (!this.buffers.isEmpty()) {
      if (this.buffers.size() != buffers.size()) {
        throw new IllegalArgumentException("Buffers not compatible: oldSize=" + this.buffers.size() + " newSize=" + buffers.size());
      }
      for (int i = 0; i < this.buffers.size(); i++) {
        this.buffers.get(i).checkCompatible(buffers.get(i));
      }
    }

    // The reader keeps its own copy, so later changes to the caller's list do not affect it.
    this.buffers = new ArrayList<>(buffers); // clone the list
  }

  /**
   * Find the logical offset of the earliest meaningful packet in the bytestream data section, for which at least one buffer needs processing.
   * This ignores channels where the output is blocked.
   * This ignores channels where the input has been finished.
   *
   * @return The logical offset of the next packet that needs processing, Long.MAX_VALUE if no buffer needs input.
   */
  private long earliestPacketNeeded() {
    long earliest = Long.MAX_VALUE;
    int earliestIndex = 0;           // for logging
    for (int channelIndex = 0; channelIndex < channels.size(); channelIndex++) {
      DataBuffer channel = channels.get(channelIndex);

      // Strict less-than keeps the lowest channel index when several channels wait on the same
      // packet.
      if (!channel.isOutputBlocked() && !channel.isInputFinished() && (channel.getCurrentPacketLogicalOffset() < earliest)) {
        earliest = channel.getCurrentPacketLogicalOffset();
        earliestIndex = channelIndex;
      }
    }

    if (Long.MAX_VALUE == earliest) {
      LOGGER.trace("earliestPacketNeededForInput returning none found");
    } else {
      LOGGER.trace("earliestPacketNeededForInput returning " + earliest + " for channel[" + earliestIndex + "]");
    }
    return earliest;
  }

  /**
   * Process packet at nextPacketLogicalOffset, for all channels with any unconsumed input in their current bsbs.
   * Selects only channels with current bsb in the specified packet whose output is not blocked.
   * Start decode of each stream.
   * Channels whose input is exhausted in this packet are moved to the next data packet, or marked finished if there is none.
   *
   * @param nextPacketLogicalOffset logical offset of packet to process.
   */
  private void processPacket(long nextPacketLogicalOffset) throws IOException {
    boolean anyBlockedAtNextPacket = false;
    long minNextPacketLogicalOffset = Long.MAX_VALUE;

    try (PacketHandle pktHandle = this.packetPager.getPacket(nextPacketLogicalOffset);) {
      byte[] pkt = pktHandle.getData();
      CompressedVectorPacket packetHeader = new CompressedVectorPacket(pkt);
      // packet type 1 is a data packet
      if (packetHeader.getPacketType() != 1) {
        throw new IOException("packetType=" + packetHeader.getPacketType());
      }

      for (final DataBuffer channel : channels) {
        if ((channel.getCurrentPacketLogicalOffset() == nextPacketLogicalOffset)
            && !channel.isOutputBlocked()) {
          int bsbLength = packetHeader.getByteStreamBufferLength(channel.getBytestreamNumber());
          int bsbOffset = packetHeader.getByteStreamBufferOffset(channel.getBytestreamNumber());
          byte[] bsb = packetHeader.getByteStreamBuffer(channel.getBytestreamNumber());

          // Offsets are into the whole packet array. For example, bsbOffset 40, bsbLength 100 and
          // 30 bytes already consumed give offset 70 and length 70.
          int unprocessedOffset = bsbOffset + channel.getCurrentBytestreamBufferIndex();
          int unprocessedLength = bsbLength - channel.getCurrentBytestreamBufferIndex();
          // A consumed index past the buffer length would give a negative remaining length.
          if (channel.getCurrentBytestreamBufferIndex() > bsbLength) {
            throw new IOException("currentBytestreamBufferIndex=" + channel.getCurrentBytestreamBufferIndex() + " bsbLength=" + bsbLength);
          }
          if (unprocessedOffset + unprocessedLength > bsbOffset + bsbLength) {
            throw new IOException("uneatenLength=" + unprocessedLength + " bsbLength=" + bsbLength);
          }
          LOGGER.traceLazily(() -> "  stream[" + channel.getBytestreamNumber() + "]: " + "feeding decoder " + unprocessedLength + " bytes\n" + (unprocessedLength == 0 ? channel.describe(8) : ""));

          // The decoder may take fewer bytes than offered, for example when its output buffer
          // fills. Only the bytes it reports are advanced.
          int bytesProcessed = channel.getDecoder().decodeBytes(bsb, unprocessedOffset, unprocessedLength);
          LOGGER.trace("  stream[" + channel.getBytestreamNumber() + "]: bytesProcessed=" + bytesProcessed);

          channel.advance(bytesProcessed);

          // Channels that used up their bytes here must continue in the packet that follows.
          if (channel.isInputBlocked()) {
            LOGGER.trace("  stream[" + channel.getBytestreamNumber() + "] has exhausted its input in current packet");
            anyBlockedAtNextPacket = true;
            // The next packet starts right after this one. A packet at 2048 with lengthMinus1 1023
            // gives 3072. This is the same for every channel in this packet.
            minNextPacketLogicalOffset = nextPacketLogicalOffset + packetHeader.getPacketLogicalLengthMinus1() + 1;
          }
        }
      }
    }
    // When no channel blocked, the value is still Long.MAX_VALUE, which is not below
    // sectionEndOffset, so no packet is scanned.
    minNextPacketLogicalOffset = findNextDataPacket(minNextPacketLogicalOffset);

    if (anyBlockedAtNextPacket) {
      if (minNextPacketLogicalOffset < Long.MAX_VALUE) {
        // Advance to next data packet, update blocked channels with new buffer info.
        try (PacketHandle pktHandle = this.packetPager.getPacket(minNextPacketLogicalOffset);) {
          byte[] pkt = pktHandle.getData();
          CompressedVectorPacket packetHeader = new CompressedVectorPacket(pkt);

          for (int channelIndex = 0; channelIndex < channels.size(); channelIndex++) {
            DataBuffer channel = channels.get(channelIndex);
            // Only channels that were reading the packet just processed move on. Channels in other
            // packets keep their position.
            if (channel.getCurrentPacketLogicalOffset() == nextPacketLogicalOffset) {
              // This channel started in current packet
              if (channel.isInputBlocked()) {
                // The blocked channel restarts at byte 0 of its bytestream buffer in the new
                // packet.
                channel.resetTo(minNextPacketLogicalOffset, packetHeader.getByteStreamBufferLength(channel.getBytestreamNumber()));
                LOGGER.trace("  set new stream buffer for channel[" + channelIndex + "], length=" + channel.getCurrentBytestreamBufferLength());
              }
            }
          }
        }
      } else {
        LOGGER.trace("  at end of data packets");
        // No data packet remains, so blocked channels are finished and earliestPacketNeeded skips
        // them from now on.
        if (minNextPacketLogicalOffset >= sectionEndOffset) {
          for (int channelIndex = 0; channelIndex < channels.size(); channelIndex++) {
            DataBuffer channel = channels.get(channelIndex);
            if (channel.getCurrentPacketLogicalOffset() == nextPacketLogicalOffset) {
              if (channel.isInputBlocked()) {
                LOGGER.trace("  Marking channel[" + channelIndex + "] as finished");
                channel.markInputFinished();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Find next data packet.  Return Long.MAX_VALUE if no more data packets.
   *
   * @param nextPacketLogicalOffset logicalOffset of the first packet to examine, not necessarily a data packet.
   * @return The logical offset of the next data packet, or Long.MAX_VALUE if there are none.
   */
  private long findNextDataPacket(long nextPacketLogicalOffset) throws IOException {

    LOGGER.trace("  searching for next data packet, nextPacketLogicalOffset=" + nextPacketLogicalOffset + " sectionEndLogicalOffset=" + sectionEndOffset);

    // Walks packet by packet from the given offset, skipping packets that are not data packets,
    // until the section end.
    while (nextPacketLogicalOffset < sectionEndOffset) {
      try (PacketHandle thisPktHandle = this.packetPager.getPacket(nextPacketLogicalOffset);) {
        byte[] pkt = thisPktHandle.getData();
        CvPacket packetHeader = new CvPacket(pkt);
        // packet type 1 is a data packet
        if (packetHeader.getPacketType() == 1) {
          LOGGER.trace("  Found next data packet at nextPacketLogicalOffset=" + nextPacketLogicalOffset);
          return nextPacketLogicalOffset;              // FOUND DATA PACKET
        }
        // Packet lengths are stored minus one, so the next packet is at offset + lengthMinus1 + 1.
        nextPacketLogicalOffset += packetHeader.getPacketLogicalLengthMinus1() + 1;
      }
    }

    // No more data packets
    return Long.MAX_VALUE;
  }

}
