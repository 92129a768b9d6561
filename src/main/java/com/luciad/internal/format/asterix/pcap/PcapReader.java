/*
 * Sequential reader over a PCAP capture: readPacket returns the next packet the filter accepts, or
 * null at the end, and the timestamp getters describe the packet last read.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;

import java.io.IOException;
import java.nio.ByteOrder;

public interface PcapReader {

  void setFilter( PacketFilter aFilter );

  String getVersion();

  ByteOrder getByteOrder();

  PrimaryNamedNumber getNetwork();

  AsterixPacket readPacket() throws IOException;

  long getTimestampSeconds();

  long getTimestampMicroseconds();

}
