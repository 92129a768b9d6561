package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.internal.io.ByteDecoder;

class InterleavedRgbColor implements ColorSource {

  final PntsReader data;
  final int baseOffset;
  final int channelOffset;

  /**
   * Creates interleaved, channel oriented RGB source.
   *
   * @param data the data
   * @param baseOffset the base offset
   * @param channelOffset the channel-specific offset
   */
  InterleavedRgbColor(PntsReader data, int baseOffset, int channelOffset) {
    this.data = data;
    this.baseOffset = baseOffset;
    this.channelOffset = channelOffset;
  }

  @Override
  public short getColor(int index) {
    // Channels are interleaved with three bytes per point, so the channel offset (0, 1 or 2) picks
    // the component; point 4 with channel offset 2 reads byte baseOffset + 14.
    int offset = baseOffset + index * 3 + channelOffset;
    // The stored byte is read as unsigned, so values stay in 0..255 instead of going negative
    // above 127.
    return (short) ByteDecoder.toUnsigned(data.binaryBody[offset]);
  }
}
