package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.internal.io.ByteEncoder;

import java.util.function.BiConsumer;

/**
 * The layout of the color components in a color vector
 */
public enum ColorLayout {
  /**
   * Three-component color: red, green, blue
   */
  RGB("RGB", 3, (RGB, data) -> {
    ByteEncoder.putByte(RGB[0], data, 0);
    ByteEncoder.putByte(RGB[1], data, 1);
    ByteEncoder.putByte(RGB[2], data, 2);
  }),
  /**
   * Four-component color: red, green, blue, alpha
   */
  RGBA("RGBA", 4, (RGBA, data) -> {
    ByteEncoder.putByte(RGBA[0], data, 0);
    ByteEncoder.putByte(RGBA[1], data, 1);
    ByteEncoder.putByte(RGBA[2], data, 2);
    ByteEncoder.putByte(RGBA[3], data, 3);
  });

  private final int componentCount;
  private final String name;
  /**
   * The packer takes the components and the output array; only the low byte of each int component
   * can fit in its slot.
   */
  private final BiConsumer<int[], byte[]> packer;

  ColorLayout(String name, int componentCount, BiConsumer<int[], byte[]> packer) {
    this.componentCount = componentCount;
    this.name = name;
    this.packer = packer;
  }

  /**
   * The number of components in color vector.
   *
   * @return number of components in the color vector
   */
  public int getComponentCount() {
    return componentCount;
  }

  /**
   * Name of the layout.
   *
   * @return The name of the layout.
   */
  public String getName() {
    return name;
  }

  /**
   * Pack the color components into an array in this layout.
   *
   * @param components the components
   * @param out the output array
   */
  public void pack(int[] components, byte[] out) {
    // components must have at least getComponentCount() entries, or the packer fails on an index
    // it does not find.
    packer.accept(components, out);
  }
}
