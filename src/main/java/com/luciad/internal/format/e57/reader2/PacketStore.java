/*
 * getPacket first looks for an entry already holding the packet at the requested logical offset,
 * and otherwise takes an entry from makeRoom and reads the packet into it. Entries live in a list
 * that grows up to the capacity and are reused after that. A counter that only goes up stamps each
 * use, which gives the recency order. The lock count that each open handle adds is the only thing
 * keeping an entry from reuse.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last few packets of a binary section read, each in a buffer of the largest packet size
 * (64 kB), so that the channels of a compressed vector that work in the same packets read them
 * once. A packet stays while a handle on it is open; the least recently used one of the others
 * makes room for a new one.
 */
class PacketStore {

  private static final int MAX_PACKET_SIZE = 65536;

  private final PagedFile file;
  private final int capacity;
  private final List<Entry> entries = new ArrayList<>();
  /**
   * Increases on every getPacket, so a larger lastUse means a more recent use.
   */
  private long useCount;

  PacketStore(PagedFile file, int capacity) {
    this.file = file;
    this.capacity = capacity;
  }

  /**
   * The packet that starts at the given logical offset; close the handle when done with it.
   */
  PacketHandle getPacket(long logicalOffset) throws IOException {
    Entry entry = null;
    for (Entry candidate : entries) {
      if (candidate.logicalOffset == logicalOffset) {
        entry = candidate;
      }
    }
    if (entry == null) {
      entry = makeRoom();
      read(logicalOffset, entry.data);
      entry.logicalOffset = logicalOffset;
    }
    // Both a fresh read and a reuse count as a use and take a lock; the caller must close the
    // handle to release it.
    entry.lastUse = ++useCount;
    entry.lockCount++;
    return new PacketHandle(entry);
  }

  private Entry makeRoom() {
    // The list grows until it holds capacity entries; only after that are old ones reused.
    if (entries.size() < capacity) {
      Entry entry = new Entry();
      entries.add(entry);
      return entry;
    }
    Entry oldest = null;
    for (Entry candidate : entries) {
      // Locked entries are skipped; among the rest the smallest lastUse is reused, even one that
      // was never read.
      if (candidate.lockCount == 0 && (oldest == null || candidate.lastUse < oldest.lastUse)) {
        oldest = candidate;
      }
    }
    if (oldest == null) {
      // Every entry holds an open handle, so at least one must be closed before another packet can
      // be read.
      throw new IllegalStateException("All " + capacity + " packets in use: fileName=" + file.getFileName());
    }
    return oldest;
  }

  /**
   * Reads the packet header (type, flags and the logical length minus 1, little-endian) and then the
   * whole packet.
   */
  private void read(long logicalOffset, byte[] data) throws IOException {
    file.seek(logicalOffset);
    file.read(data, 0, PacketHeader.headerLength());
    // Bytes 2 and 3 give the length minus 1, low byte first: bytes 0xFF and 0x03 give 0x03FF + 1 =
    // 1024. The largest value, 0xFFFF + 1, equals MAX_PACKET_SIZE, so a packet always fits the
    // data array.
    int length = ((data[2] & 0xFF) | ((data[3] & 0xFF) << 8)) + 1;
    // Seeking back reads the whole packet from its start, so the data array also holds the header.
    file.seek(logicalOffset);
    file.read(data, 0, length);
  }

  static final class Entry {
    final byte[] data = new byte[MAX_PACKET_SIZE];
    /**
     * Starts at -1 and holds the offset of the packet last read into this entry.
     */
    long logicalOffset = -1;
    long lastUse;
    int lockCount;
  }
}
