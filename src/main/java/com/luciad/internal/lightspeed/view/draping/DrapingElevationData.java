package com.luciad.internal.lightspeed.view.draping;

public final class DrapingElevationData {

  private static boolean enabled = true;

  public static class PackedElevations {

    //We need 8 bits for the weight, so we can use 24 to store the height.

    private int[] packedValues;

    /**
     * Reads one stored elevation as a fraction in [0, 1], discarding the low 8 weight bits.
     */
    public float getValueAt(int aIndex) {
      return unpack(packedValues[aIndex]);
    }

    private float unpack(int aPackedValue) {
      // The top 24 bits hold the height scaled to 0..16777215, so 0xFFFFFF00 unpacks to 1.0 and
      // 0x80000000 to about 0.5; the unsigned shift keeps a set sign bit from turning the height
      // negative.
      return ((aPackedValue >>> 8) / (float) ((1 << 24) - 1));
    }
  }

}
