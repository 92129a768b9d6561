package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.pcap.info.PacketInfos;

import java.util.Map;
import java.util.SortedMap;

/**
 * Describes packet statistics collected from a packet reader.
 */
class PacketStatistics {

  /**
   * ascending map of statistics
   */
  private SortedMap<Double, PacketInfos> statistics;

  /**
   * Creates a new PacketStatistics object and associates it with the given map of statistics.
   */
  PacketStatistics(SortedMap<Double, PacketInfos> aStatistics) {
    statistics = aStatistics;
  }

  /**
   * Retrieves the number of separate statistics described within this packet statistics object
   */
  public int getCount() {
    // This is the number of distinct frequency keys, and zero when no ASTERIX packet was found.
    return statistics.size();
  }

  /**
   * Returns the most frequent packet info associated with this set of statistics.
   */
  public PacketInfos getMostFrequentInfo() {
    // The map is ascending, so the last key is the highest frequency. lastKey throws
    // NoSuchElementException on an empty map; callers check getCount first.
    return statistics.get(statistics.lastKey());
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Statistics {").append("\n");
    for (Map.Entry<Double, PacketInfos> e : statistics.entrySet()) {
      // Prints each frequency with two decimals, for example 0.6 as "0.60".
      sb.append(String.format("\t%3.2f ", e.getKey())).append(e.getValue()).append("\n");
    }
    sb.append("}");
    return sb.toString();
  }
}
