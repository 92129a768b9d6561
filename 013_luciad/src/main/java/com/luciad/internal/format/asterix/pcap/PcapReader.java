package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.DataLinkType;
import com.luciad.internal.format.asterix.pcap.packet.Packet;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;

import java.io.IOException;
import java.nio.ByteOrder;

public interface PcapReader {

  void setFilter( PacketFilter aFilter );

  String getVersion();

  ByteOrder getByteOrder();

  DataLinkType getNetwork();

  Packet readPacket() throws IOException;

  long getTimestampSeconds();

  long getTimestampMicroseconds();

}
