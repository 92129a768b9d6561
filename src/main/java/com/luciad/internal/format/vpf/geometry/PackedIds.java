package com.luciad.internal.format.vpf.geometry;

class PackedIds {
  private PackedIds() {
  }

  /**
   * @return Returns the top 12 bits of the id.
   */
  public static int highBits(int packed) {
    return (packed >>> 20);
  }

  /**
   * @return Returns the bottom 20 bits of the id.
   */
  public static int lowBits(int packed) {
    return packed & 1048575;
  }

  /**
   * Example: pack(3, 5) gives (3 << 20) | 5 = 3145733. highBits then returns 3 and lowBits returns
   * 5.
   */
  public static int pack(int highBits, int lowBits) {
    return ((highBits & 4095) << 20) | (lowBits & 1048575);
  }
}
