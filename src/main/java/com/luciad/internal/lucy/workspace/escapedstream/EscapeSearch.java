package com.luciad.internal.lucy.workspace.escapedstream;

/**
 * Search of a byte pattern in binary data, which may span two arrays.
 */
class EscapeSearch {

  /**
   *
   * @param aSource
   * @param aPattern
   * @param aStartIndex
   * @return the next index found
   */
  public static int indexOf(byte[] aSource, byte[] aPattern, int aStartIndex) {
    long cache = buildMask(aPattern);
    long md2 = buildShift(aPattern);

    int result = indexOfWithMasks(aSource, aPattern, aStartIndex, cache, md2);
    return result;
  }

  public static long buildMask(byte[] aPattern) {
    long cache = 0;
    for (int i = 0; i < aPattern.length; i++) {
      // one bit for the lowest 6 bits of each pattern byte
      cache |= (1L << (aPattern[i] & 0x3F));
    }
    return cache;
  }

  /**
   * Distance from the last occurrence of the last pattern byte to the end; for "abcb" the result
   * is 2, for "abc" it is 1.
   */
  public static long buildShift(byte[] aPattern) {
    byte last_pattern = aPattern[aPattern.length - 1];
    long md2 = aPattern.length;
    for (int i = 0; i < aPattern.length; i++) {
      if (last_pattern == aPattern[i]) {
        md2 = aPattern.length - i;
      }
    }
    return md2;
  }

  public static byte byteAt(byte[] aSource1, int aSource1Offset, int aSource1Length, byte[] aSource2, int aSource2Offset, int aIndex) {
    // Indexes beyond the first array continue into the second, which lets a match span both
    // arrays.
    if (aIndex < aSource1Length) {
      return aSource1[aSource1Offset + aIndex];
    } else {
      return aSource2[aSource2Offset + aIndex - aSource1Length];
    }
  }

  /**
   *
   * @param aSource
   * @param aPattern
   * @param aStartIndex
   * @return the next index found
   */
  public static int indexOfWithMasks(byte[] aSource, byte[] aPattern, int aStartIndex, long aCache, long aMD2) {
    return search(aSource, 0, aSource.length, null, -1, aPattern, aStartIndex, aSource.length - 1, aCache, aMD2);
  }

  /**
   * Control bytes written after the escape pattern: an escaped pattern in the data, a part begin
   * and a part end.
   */
  static final int ESCAPE_BYTE = '\\';
  static final int CONTROL_BEGIN = 'b';
  static final int CONTROL_END = 'e';

  /**
   *
   * @param aSource1
   * @param aSource1Offset
   * @param aSource1Length Length of the first array.
   * @param aSource2
   * @param aSource2Offset
   * @param aPattern
   * @param aStartIndex relative to first array
   * @param aMaxRightIndex relative to first array (note that this might point into the second array of there is an overflow).
   * @param aCache
   * @param aMD2
   * @return
   */
  public static int search(byte[] aSource1, int aSource1Offset, int aSource1Length, byte[] aSource2, int aSource2Offset, byte[] aPattern, int aStartIndex, int aMaxRightIndex, long aCache, long aMD2) {
    // Scans by comparing the last pattern byte first and skipping ahead whenever a byte cannot be
    // part of the pattern.
    int p = aPattern.length;
    int p_min_1 = p - 1;
    int s = aMaxRightIndex + 1;
    byte last_pattern = aPattern[p_min_1];
    outer:
    for (int i = aStartIndex + p - 1; i < s; ) {
      byte current_byte = byteAt(aSource1, aSource1Offset, aSource1Length, aSource2, aSource2Offset, i);
      if (last_pattern == (current_byte)) {
        for (int i2 = 0; i2 < p_min_1; i2++) {
          if (aPattern[i2] != byteAt(aSource1, aSource1Offset, aSource1Length, aSource2, aSource2Offset, i - p + 1 + i2)) {
            int altskip;
            if ((aCache & (1L << (current_byte & 0x3F))) == 0) {
              altskip = i2 + 1;
            } else {
              altskip = 1;
            }
            i = (int) (i + Math.max(aMD2, altskip));
            continue outer;
          }
        }
        // we found the pattern, return its index
        return i - p + 1;
      } else {
        // A byte that occurs nowhere in the pattern cannot lie inside a match, so the whole
        // pattern length is skipped.
        if ((aCache & (1L << (current_byte & 0x3F))) == 0) {
          i += p;
          continue;
        } else {
          i++;
          continue;
        }
      }
    }
    return -1;
  }

}
