/*
 * Holds a lock on one store entry from getPacket until close.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * An open hold on a packet of a {@link PacketStore}: the packet stays in the store until it is
 * closed.
 */
final class PacketHandle implements AutoCloseable {

  private PacketStore.Entry entry;

  PacketHandle(PacketStore.Entry entry) {
    this.entry = entry;
  }

  byte[] getData() {
    return entry.data;
  }

  @Override
  public void close() {
    if (entry != null) {
      // Closing twice is harmless, since the entry is cleared on the first close; getData after
      // close fails because the entry is null.
      entry.lockCount--;
      entry = null;
    }
  }
}
