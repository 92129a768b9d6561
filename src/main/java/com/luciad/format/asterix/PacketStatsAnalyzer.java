package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.pcap.PcapReader;
import com.luciad.internal.format.asterix.pcap.info.PacketInfo;
import com.luciad.internal.format.asterix.pcap.info.PacketInfoFactories;
import com.luciad.internal.format.asterix.pcap.info.PacketInfos;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Builds a histogram of header chains over the first ASTERIX-looking packets a PCAP reader
 * delivers, and turns it into relative frequencies.
 */
class PacketStatsAnalyzer {

  /**
   * <p>
   * Analyzes the next <em>maxBlockCount</em> packets from the packet iterator to discover what kind of packets are
   * contained in the PCAP layer.
   * </p>
   * <p>
   * The implementation of this function uses the following strategy:
   * <ol>
   * <li>Skip all packets whose raw data does not look like ASTERIX data.</li>
   * <li>Create a histogram of occurrences of unique packet chains. One packet chain is represented by an instance of
   * PacketInfos which aggregates information about a chain of headers.
   * </li>
   * <li>Return the relative frequency of each packet chain.</li>
   * </ol>
   * </p>
   *
   * @param pcapReader a reader that reads PCAP packets
   * @param maxBlockCount maximum number of Asterix blocks to read to discover what kind of headers they are using
   * @return the packet chains sorted by their relative frequency; empty if no ASTERIX packets are found
   */
  public static PacketStatistics analyze(PcapReader pcapReader, int maxBlockCount) throws IOException {
    PacketStatsAnalyzer analyzer = new PacketStatsAnalyzer();

    try {
      int analyzedPacketCount = 0;
      AsterixPacket aPacket = pcapReader.readPacket();
      // Only packets that pass the ASTERIX check count toward maxBlockCount. A stream without such
      // packets is therefore read until readPacket returns null or throws EOFException.
      while (aPacket != null && analyzedPacketCount < maxBlockCount) {
        if (analyzer.countIfAsterix(aPacket)) { // Only count packets that look like Asterix
          analyzedPacketCount++;
        }
        aPacket = pcapReader.readPacket();
      }
    } catch (EOFException ignore) {
      // Done processing
    }

    // If no packet was counted, the map is empty and so are the returned statistics.
    return analyzer.buildStatistics();
  }

  // Keep count of how many times we encounter a certain packet type
  private final Map<PacketInfos, Integer> packetCounts = new HashMap<PacketInfos, Integer>();

  /**
   * Counts the given packet if it looks like a packet with raw ASTERIX data
   * @param aPacket a packet
   * @return true if the packet looks like ASTERIX and was counted in the statistics, false otherwise
   */
  private boolean countIfAsterix(AsterixPacket aPacket) {
    // The raw data of the packet has to look like an ASTERIX block
    RawPacket rawPacket = aPacket.findPacket(RawPacket.class);
    byte[] rawBytePacket = rawPacket.getBytes();
    // The raw bytes must start with a valid ASTERIX block at offset 0. Otherwise the packet is
    // ignored entirely.
    if (!BlockValidator.isValidBlock(rawBytePacket, 0)) {
      return false;
    }

    // The chain is used as a map key, so grouping of packets follows PacketInfos equality.
    PacketInfos pInfos = buildPacketKey(aPacket);

    Integer pCount = packetCounts.get(pInfos);
    if (pCount == null) {
      pCount = 1;
    } else {
      pCount = pCount + 1;
    }
    packetCounts.put(pInfos, pCount);

    return true;
  }

  /**
   * Walks down the packet chain; this base packet, its payload, the payload of the payload,
   * etc; and gathers information from all packets.
   */
  private PacketInfos buildPacketKey(AsterixPacket aPacket) {
    // Four is only the initial capacity; longer chains simply grow the list.
    List<PacketInfo> infos = new ArrayList<PacketInfo>(4);
    AsterixPacket curPacket = aPacket;
    while (curPacket != null) {
      // One info per layer, added outermost first, so the key reflects the header order.
      PacketInfo info = PacketInfoFactories.forPacketClass(curPacket.getClass()).create(curPacket);
      infos.add(info);
      curPacket = curPacket.getPayload();
    }

    return new PacketInfos(infos);
  }


  private PacketStatistics buildStatistics() {
    int totalCount = totalPacketCount();
    SortedMap<Double, PacketInfos> stats = new TreeMap<Double, PacketInfos>();
    for (Map.Entry<PacketInfos, Integer> statEntry : packetCounts.entrySet()) {
      // Multiplying by 1.0 forces floating-point division. Counts 30 and 20 out of 50 give keys
      // 0.6 and 0.4. With an empty map the loop never runs, so a zero total is never divided by.
      // Equal frequencies are moved down by the smallest step so that each chain keeps its own key.
      double frequency = 1.0 * statEntry.getValue() / totalCount;
      while (stats.containsKey(frequency)) {
        frequency = Math.nextAfter(frequency, Double.NEGATIVE_INFINITY);
      }
      stats.put(frequency, statEntry.getKey());
    }

    return new PacketStatistics(stats);
  }

  /**
   * @return the total number of packets registered so far
   */
  private int totalPacketCount() {
    int totalCount = 0;
    for (int count : packetCounts.values()) {
      totalCount += count;
    }
    return totalCount;
  }

}
