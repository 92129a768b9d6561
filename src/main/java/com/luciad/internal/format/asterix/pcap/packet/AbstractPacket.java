/*
 * Base of the packet layers: each one holds a reference to the capture's byte array and the offset
 * where it starts. Byte copies are clipped to the bytes actually captured, and findPacket walks
 * down the payload chain.
 */
package com.luciad.internal.format.asterix.pcap.packet;

/**
 * A packet layer that starts at an offset in a buffer holding the captured bytes; the layers of
 * one capture share its buffer.
 */
public abstract class AbstractPacket implements AsterixPacket {

    /**
     * The array is stored as it is given, never copied, so every layer reads the same bytes.
     */
    protected final byte[] buffer;
    protected final int offset;

    protected AbstractPacket(final byte[] buffer, final int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    @Override
    public byte[] getBytes() {
        // A truncated capture holds fewer bytes than the header announces: only those are copied.
        final byte[] copy = new byte[Math.min(getLength(), buffer.length - offset)];
        System.arraycopy(buffer, offset, copy, 0, copy.length);
        return copy;
    }

    @Override
    public <T extends AsterixPacket> T findPacket(final Class<T> packetClass) {
        AsterixPacket packet = this;
        // Checks this layer first and then each payload in turn; reaching a null payload ends the
        // walk with null, which cast returns as null.
        while (packet != null && !packetClass.isInstance(packet)) {
            packet = packet.getPayload();
        }
        return packetClass.cast(packet);
    }
}
