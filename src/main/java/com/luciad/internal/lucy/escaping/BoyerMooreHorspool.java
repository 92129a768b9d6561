package com.luciad.internal.lucy.escaping;

/**
 * Boyer Moore Horspool searching of a pattern in two byte arrays that are treated as one concatenated sequence.
 */
class BoyerMooreHorspool {

  /**
   * Byte after a marker: b begins a part, e ends the stream, and a backslash escapes marker data.
   * The reader logs and drops any other byte.
   */
  static final int BEGIN_CODE =
      'b';

  static final int END_CODE =
      'e';

  static final int ESCAPE_CODE =
      '\\';

  /**
   * Finds the <em>first</em> occurrence of pattern starting anywhere within
   * the provided String
   *
   * @param str        string to be searched
   * @param pattern    pattern to search for
   * @param startIndex position within str to begin looking for pattern
   * @return the <em>first</em> index within str at which pattern was found, or -1 if not found
   */
  public static int indexOfPattern( byte[] str, byte[] pattern, int startIndex ) {
    long charMask = charMask( pattern );
    long shift = shift( pattern );
    return indexOf( str, pattern, startIndex, charMask, shift );
  }

  /**
   * For a given pattern, store a bitmap of the low six bits of every byte in the pattern,
   * mapped to bits in a <code>long</code>.
   *
   * @param pattern pattern to search for
   * @return set of bits indicating whether a byte occurs in pattern
   */
  public static long charMask( byte[] pattern ) {
    long mask = 0L;
    for ( int i = 0; i < pattern.length; i++ ) {
      // Bytes sharing the low six bits share a bit, e.g. 'A' and 0x01 both set bit 1; a false hit
      // only shortens a skip and never misses a match.
      mask |= 1L << ( pattern[ i ] & 077 );
    }
    return mask;
  }

  /**
   * Computes the shift used when the current character matches the last character of the pattern
   * but the rest of the pattern does not match.
   *
   * @param pattern search pattern
   * @return shift after a partial match
   */
  public static long shift( byte[] pattern ) {
    byte c = pattern[ pattern.length - 1 ];
    long shift = pattern.length;

    for ( int i = 0; i < pattern.length; i++ ) {
      if ( c == pattern[ i ] ) {
        shift = pattern.length - i;
      }
    }
    return shift;
  }

  /**
   * Indexes the concatenation of both arrays: indices below aLength come from the first, the rest
   * from the second, which may be null only if never reached.
   */
  public static byte byteAt( byte[] aResult, int aOff, int aLength, byte[] aResult2, int aOff2, int aIdx ) {
    if ( aIdx < aLength ) {
      return aResult[ aOff + aIdx ];
    }

    return aResult2[ aOff2 + aIdx - aLength ];
  }

  /**
   * Finds the <em>first</em> occurrence of pattern.
   *
   * @param str     string to search
   * @param pattern pattern to look for
   * @return the <em>first</em> index within str at which pattern was found, or -1 if not found
   */
  public static int indexOf( byte[] str, byte[] pattern, int start, long charMask, long shift ) {
    // The limit str.length - 1 keeps every index inside str, so the null second array is never
    // read.
    return search( str, 0, str.length, null, -1, pattern, start, str.length - 1, charMask, shift );
  }

  /**
   * Search in a byte array <code>result</code> for a given pattern
   *
   * @param aResult     Buffer to search in
   * @param aResultOff  Offset in the buffer to search
   * @param aResultLen  Length of the buffer to search
   * @param aResult2    Rest buffer to search in
   * @param aResult2Off offset in the second buffer
   * @param pattern     Pattern to search for
   * @param offset      Offset in which the pattern must start matching
   * @param length      Last index (inclusive) at which the pattern may end
   * @param charMask    Mask of the bytes in the pattern
   * @param shift       Shift after a partial match
   * @return -1 if not found, else the offset in which the pattern is found in the array {@code result}
   */
  public static int search( byte[] aResult, int aResultOff, int aResultLen, byte[] aResult2, int aResult2Off, byte[] pattern, int offset, int length, long charMask, long shift ) {
    int patLen = pattern.length;
    int last = patLen - 1;
    int end = length + 1;
    byte pLast = pattern[ last ];
    int end2 = offset + patLen - 1;
    // i is the concatenated index of the candidate window's last byte; starting at offset + patLen
    // - 1 keeps matches at or after offset, and no window may end past length.
    outer:
    for ( int i = end2; i < end; ) {
      byte ch = byteAt( aResult, aResultOff, aResultLen, aResult2, aResult2Off, i );
      if ( pLast == ch ) { // possible match
        for ( int j = 0; j < last; j++ ) {
          if ( pattern[ j ] == byteAt( aResult, aResultOff, aResultLen, aResult2, aResult2Off, i - patLen + 1 + j ) ) {
            continue;
          }

          // no match, so determine whether we skip ahead by shift
          // or by size of the non-matching portion of the pattern
          int shiftDist = 1;
          if ( 0 == ( charMask & 1L << ( ch & 077 ) ) ) {
            // if current character isn't in the charTable, skip
            shiftDist = j + 1;
          }
          i += Math.max( shift, shiftDist );
          continue outer;
        }
        return ( i - patLen + 1 );
      }
      // A byte not in the pattern rules out every window covering it, so jump a full pattern
      // length.
      if ( 0 == ( charMask & 1L << ( ch & 077 ) ) ) {
        // if current character isn't in the charTable, we can get big skip
        i += patLen;
      }
      else {
        i += 1;
      }
    }
    return -1;
  }
}
