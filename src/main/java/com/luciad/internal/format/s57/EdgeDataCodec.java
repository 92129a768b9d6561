package com.luciad.internal.format.s57;

/**
 * Utility class to encode/decode edge reference data, to save space.
 */
public class EdgeDataCodec {
  /**
   * The three values share one byte: bits 0-1 hold the orientation, bits 2-3 the usage and bits
   * 4-5 the mask. Bits 6-7 are never written.
   */
  private EdgeDataCodec() {
    // cannot be instantiated.
  }

  /**
   * Decodes an integer indicating what the orientation of the referenced edge in a feature is.
   *
   * @param aEdgeData   The array containing the encoded orientation data.
   * @param aIndex      The index within the array at which the encoded data is located.
   * @return the original orientation for decoding.
   */
  public static int decodeOrientation(byte aEdgeData[], int aIndex) {
    int orient = aEdgeData[aIndex] & 3;
    // 255 is stored as 0, so a stored 0 decodes back to 255. Only 1, 2, 3 and 255 survive a round
    // trip, e.g. 5 is stored as 1.
    return orient == 0 ? 255 : orient;
  }

  /**
   * Decodes an integer indicating what the usage of the referenced edge in a feature is.
   *
   * @param aEdgeData   The array containing the encoded usage data.
   * @param aIndex      The index within the array at which the encoded data is located.
   * @return the original usage for decoding.
   */
  public static int decodeUsage(byte aEdgeData[], int aIndex) {
    // The sign extension from shifting a negative byte is removed by the mask with 3.
    int usage = (aEdgeData[aIndex] >> 2) & 3;
    return usage == 0 ? 255 : usage;
  }

  /**
   * Decodes an integer indicating what the mask  of the referenced edge in a feature is.
   *
   * @param aEdgeData   The array containing the encoded mask data.
   * @param aIndex      The index within the array at which the encoded data is located.
   * @return the original mask for decoding.
   */
  public static int decodeMask(byte aEdgeData[], int aIndex) {
    int usage = (aEdgeData[aIndex] >> 4) & 3;
    return usage == 0 ? 255 : usage;
  }

  /**
   * Encodes in an integer the orientation of the referenced edge in a feature.
   *
   * @param aEdgeData   The array in which the orientation data must be encoded into.
   * @param aIndex      The index within the array where the value can be stored.
   * @param aOrientation       The original orientation of this edge.
   */
  public static void encodeOrientation(byte aEdgeData[], int aIndex, int aOrientation) {
    if (aOrientation == 255) {
      aOrientation = 0;
    }
    // The field is cleared before OR-ing in the new value, so an earlier value cannot leak, e.g.
    // 0x03 with orientation 1 gives 0x01.
    aEdgeData[aIndex] &= 0xFC;
    aEdgeData[aIndex] |= aOrientation & 3;
  }

  /**
   * Encodes in an integer the usage of the referenced edge in a feature.
   *
   * @param aEdgeData   The array in which the usage data must be encoded into.
   * @param aIndex      The index within the array where the value can be stored.
   * @param aUsage    The original type of usage of this edge.
   */
  public static void encodeUsage(byte aEdgeData[], int aIndex, int aUsage) {
    if (aUsage == 255) {
      aUsage = 0;
    }
    aEdgeData[aIndex] &= 0xF3;
    // e.g. usage 2 sets 0x08 and leaves the other bits unchanged.
    aEdgeData[aIndex] |= (aUsage & 3) << 2;
  }

  /**
   * Encodes in an integer the mask of the referenced edge in a feature.
   *
   * @param aEdgeData   The array in which the mask data must be encoded into.
   * @param aIndex      The index within the array where the value can be stored.
   * @param aMask    The original type of masking of this edge.
   */
  public static void encodeMask(byte aEdgeData[], int aIndex, int aMask) {
    if (aMask == 255) {
      aMask = 0;
    }
    aEdgeData[aIndex] &= 0xCF;
    // e.g. mask 1 sets 0x10, and mask 255 clears bits 4-5.
    aEdgeData[aIndex] |= (aMask & 3) << 4;
  }
}
