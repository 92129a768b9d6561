package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

class Rgb565Color implements ColorSource {

    final PntsReader data;
    final int baseOffset;
    final int byteOrder;

    /**
     * Creates a color source that is based on a packed RGB565 values.
     *
     * @param data the data
     * @param baseOffset the base offset
     * @param byteOrder the byte order
     */
    Rgb565Color(PntsReader data, int baseOffset, int byteOrder) {
      this.data = data;
      this.baseOffset = baseOffset;
      this.byteOrder = byteOrder;
    }

    @Override
    public short getColor(int index) {
      // Each point takes two bytes, so point 5 starts at baseOffset + 10.
      int offset = baseOffset + index * 2;
      // The whole packed 16-bit value is returned without being split into channels; a value above
      // 32767 wraps negative in the short cast.
      return (short) PntsReader.readUnsignedShort(byteOrder, data.bytes, offset);
    }
  }
