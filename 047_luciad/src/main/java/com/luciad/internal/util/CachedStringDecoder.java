package com.luciad.internal.util;

import java.io.UnsupportedEncodingException;

/**
 * An optimized string decoder. It caches the results of previous calls to it so that if the same
 * arguments are passed to the method decode a second time a cached instance is returned.
 * <p/>
 * It also deals with the possible trailing space issue by only returning Strings which have been
 * trimmed of any trailing spaces. It does take care to cache the trimmed string so the String
 * instance returned by "Lucifer" will be the same as the one returned by "Lucifer " since they
 * decode to the same value.
 */
public class CachedStringDecoder {
  private ByteKeyHashtable cache;
  /**
   * Changing the charset after decoding leaves earlier cache entries decoded with the old one.
   */
  public String charsetName;
  private boolean trimTrailing;

  /**
   * Create a CachedStringDecoder for the character set specified.
   *
   * @param aCharsetName The character set name to use.
   * @param trimTrailing trim or not trailing spaces of each string
   */
  public CachedStringDecoder( String aCharsetName, boolean trimTrailing ) {
    cache = new ByteKeyHashtable();
    charsetName = aCharsetName;
    this.trimTrailing = trimTrailing;
  }

  /**
   * Normalize the string <code>aString</code> using this decoder. This method works in two
   * steps: first it calls String.getBytes() and then the decode() method that returns the
   * String instance associated to these bytes. Depending on the trimTrailing flag, the string
   * will be trimmed.
   *
   * @param aString the string to normalize
   * @return the normalized string, or null if the given string is null
   * @throws UnsupportedEncodingException
   */
  public String normalize( String aString )
      throws UnsupportedEncodingException {
    if ( aString == null ) {
      return null;
    }
    // getBytes uses the platform default charset, so the result can differ from aString when
    // charsetName differs from the default.
    byte[] bytes = aString.getBytes();
    return decode( bytes, 0, bytes.length );
  }

  public String decode( byte[] aArray,
                        int aBegin,
                        int aCount )
      throws UnsupportedEncodingException {

    // Trailing 0x20 bytes are stripped before lookup, so "ab " and "ab" share one entry.
    while ( trimTrailing && aCount > 0 && aArray[aBegin + aCount - 1] == 0x20 ) {
      aCount--;
    }
    String packet = cache.get( aArray, aBegin, aCount );

    if ( packet == null ) {
      if ( charsetName != null ) {
        packet = new String( aArray, aBegin, aCount, charsetName );
      }
      else {
        packet = new String( aArray, aBegin, aCount );
      }
      if ( trimTrailing ) {
        // trim also drops leading whitespace and control characters, while the cache key keeps
        // those leading bytes.
        packet = packet.trim();
      }
      // Copying the range keeps the key stable if the caller later reuses aArray.
      byte[] shrinked = new byte[aCount];
      System.arraycopy( aArray, aBegin, shrinked, 0, aCount );
      cache.put( shrinked, packet );
    }
    return packet;
  }

  /**
   * Decodes a string from a whole byte array.
   *
   * @param aArray Array of bytes to decode
   * @return the decoded string
   * @throws UnsupportedEncodingException
   */
  public String decodeAll( byte[] aArray ) throws UnsupportedEncodingException {
    // A null array throws a NullPointerException.
    return decode( aArray, 0, aArray.length );
  }

}
