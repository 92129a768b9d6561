/*
 * Extends `ResourceDescriptor` with a readable byte channel and a length, both fixed at
 * construction. The descriptor holds the channel but never opens, reads or closes it.
 */
package com.luciad.internal.fusion.core;

import java.nio.channels.ReadableByteChannel;

public class StreamDescriptor extends ResourceDescriptor {

  private final ReadableByteChannel channel;
  private final long length;

  public StreamDescriptor(String name, String version, String url, int resourceId, String type, ReadableByteChannel channel, long length) {
    super(name, version, url, resourceId, type);
    this.channel = channel;
    this.length = length;
  }

  public ReadableByteChannel getChannel() {
    return channel;
  }

  public long getLength() {
    return length;
  }

}
