package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

class Rgb565Color implements ColorSource {

    final PntsReader data;
    final int baseOffset;
    final int channel;

    /**
     * Creates a color source that is based on a packed RGB565 values.
     *
     * @param data the data
     * @param baseOffset the base offset
     * @param channel the channel to read (0: red, 1: green, 2: blue)
     */
    Rgb565Color(PntsReader data, int baseOffset, int channel) {
      this.data = data;
      this.baseOffset = baseOffset;
      this.channel = channel;
    }

    @Override
    public short getColor(int index) {
      // Each point takes two bytes, so point 5 starts at baseOffset + 10.
      int offset = baseOffset + index * 2;
      // The packed 16-bit value is split and the channel's component returned as 8 bits.
      return (short) PntsReader.readRgb565Channel(channel, data.binaryBody, offset);
    }
  }
