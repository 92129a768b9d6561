/*
 * Returns one 8-bit channel of a point's packed four-byte color, read from the owner's binary
 * feature table only when asked.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.internal.io.ByteDecoder;

class RgbaColorAccessor implements ColorSource {
  final int offset;
  final int channel;
  final PntsReader owner;

  RgbaColorAccessor(PntsReader owner, int offset, int channel) {
    this.owner = owner;
    this.offset = offset;
    this.channel = channel;
  }

  @Override
  public short getColor(int index) {
    // Offset 16, index 2 and channel 3 read byte 27; that byte is returned as an unsigned value
    // from 0 to 255.
    int bp = this.offset + index * 4 + this.channel;
    return (short) ByteDecoder.toUnsigned(this.owner.binaryBody[bp]);
  }
}
