/*
 * A `StyledDescriptor` that also carries a readable byte channel. The channel is stored as given
 * and is never read or closed here.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.tiling.TileIndex;

import java.nio.channels.ReadableByteChannel;

public class StreamedDescriptor extends StyledDescriptor {

  private final ReadableByteChannel channel;

  public StreamedDescriptor(String name, String version, String url, TileIndex style, ReadableByteChannel channel) {
    super(name, version, url, style);
    this.channel = channel;
  }

  public ReadableByteChannel getChannel() {
    return channel;
  }

}
