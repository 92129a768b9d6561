/*
 * Turns fixed-width VPF text fields into Strings, reusing one String per distinct byte sequence so
 * that repeated field values share an instance. Each of the four character set codes has its own
 * cache. Each cache is a small chained hash map keyed by byte arrays that can be probed with a
 * slice of a larger buffer without copying it; only a miss copies the bytes and stores them. All
 * four codes decode as ISO-8859-1, so they differ only in which cache they use.
 */
package com.luciad.internal.format.vpf;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Converts VPF text fields to Java strings, caching the decoded strings per character set.
 */
class VpfStringDecoder {

  // character sets for VPF string decodes
  public static final int ASCII = 0;
  public static final int CHARACTER_SET_1 = 1;
  public static final int CHARACTER_SET_2 = 2;
  public static final int CHARACTER_SET_3 = 3;

  // string caches
  private static ByteKeyStringMap defaultCache = new ByteKeyStringMap();
  private static ByteKeyStringMap charset1Cache = new ByteKeyStringMap();
  private static ByteKeyStringMap charset2Cache = new ByteKeyStringMap();
  private static ByteKeyStringMap charset3Cache = new ByteKeyStringMap();

  /**
   * Drops every cached string by replacing the four maps, so later decodes start from empty
   * caches.
   */
  public static void clear() {
    defaultCache = new ByteKeyStringMap();
    charset1Cache = new ByteKeyStringMap();
    charset2Cache = new ByteKeyStringMap();
    charset3Cache = new ByteKeyStringMap();
  }

  /**
   * Decodes a byte array to a Java string using the given character set.
   */
  public static String decode( byte[] aBuffer, int aOffset, int aLength, int aCharacterSet ) throws UnsupportedEncodingException {

    while ( ( aLength > 0 ) && ( aBuffer[ aOffset + aLength - 1 ] == ' ' ) ) aLength--;

    // Trailing spaces were stripped first, so padded and unpadded forms share one cache key;
    // String.trim then also drops leading whitespace and control characters. For example, bytes
    // "AB  " with length 4 are looked up as length 2 and return "AB".
    String result;
    switch ( aCharacterSet ) {
      case CHARACTER_SET_1:
        result = charset1Cache.lookup( aBuffer, aOffset, aLength );
        if ( result == null ) {
          // The cache keeps the key array it is given, so the slice is copied to stay independent
          // of aBuffer.
          result = ( new String( aBuffer, aOffset, aLength, "ISO-8859-1" ) ).trim();
          byte[] buffer_copy = new byte[ aLength ];
          System.arraycopy( aBuffer, aOffset, buffer_copy, 0, aLength );
          charset1Cache.put( buffer_copy, result );
        }
        return result;

      case CHARACTER_SET_2:
        result = charset2Cache.lookup( aBuffer, aOffset, aLength );
        if ( result == null ) {
          result = ( new String( aBuffer, aOffset, aLength, "ISO-8859-1" ) ).trim();
          byte[] buffer_copy = new byte[ aLength ];
          System.arraycopy( aBuffer, aOffset, buffer_copy, 0, aLength );
          charset2Cache.put( buffer_copy, result );
        }
        return result;

      case CHARACTER_SET_3:
        result = charset3Cache.lookup( aBuffer, aOffset, aLength );
        if ( result == null ) {
          result = ( new String( aBuffer, aOffset, aLength, "ISO-8859-1" ) ).trim();
          byte[] buffer_copy = new byte[ aLength ];
          System.arraycopy( aBuffer, aOffset, buffer_copy, 0, aLength );
          charset3Cache.put( buffer_copy, result );
        }
        return result;

      // Any code other than 1, 2 or 3, including ASCII, uses the default cache.
      default:
        result = defaultCache.lookup( aBuffer, aOffset, aLength );
        if ( result == null ) {
          result = ( new String( aBuffer, aOffset, aLength, "ISO-8859-1" ) ).trim();
          byte[] buffer_copy = new byte[ aLength ];
          System.arraycopy( aBuffer, aOffset, buffer_copy, 0, aLength );
          defaultCache.put( buffer_copy, result );
        }
        return result;
    }
  }

  /**
   * A Hashtable-style map specialised to byte-array keys and String values, whose lookup hashes a
   * buffer slice directly; lookup, put and size are synchronized.
   */
  static class ByteKeyStringMap {

    /**
     * Uses the same polynomial as String.hashCode, over signed bytes. For example, {'A','B'} gives
     * 31*65+66 = 2081, which lands in bucket 2081 % 11 = 2 of a fresh map.
     */
    private static int hashBytes( byte[] buffer, int aStart, int aLength ) {
      int h = 0;
      byte[] val = buffer;

      for ( int i = 0; i < aLength; i++ ) {
        h = 31 * h + val[ aStart++ ];
      }
      return h;
    }

    /**
     * The length check comes first; otherwise a shorter slice could match a prefix of the stored
     * key.
     */
    private static boolean bytesEqual( byte[] refBuffer, byte[] buffer, int aStart, int aLength ) {
      if ( refBuffer.length != aLength ) {
        return false;
      }
      for ( int i = 0; i < aLength; i++ ) {
        if ( refBuffer[ i ] != buffer[ aStart++ ] ) return false;
      }
      return true;
    }

    private transient Entry[] buckets;
    private transient int count;
    /**
     * Entry count at which the next new key triggers rehash: capacity times loadFactor, truncated.
     */
    private int threshold;
    private float loadFactor;

    /**
     * A capacity of 0 becomes 1. With load 0.75 that gives threshold 0, so the first put grows the
     * table to 3 buckets.
     */
    public ByteKeyStringMap( int initialCapacity, float loadFactor ) {
      if ( initialCapacity < 0 )
        throw new IllegalArgumentException( "Illegal Capacity: " + initialCapacity );
      if ( ( loadFactor <= 0 ) || ( Float.isNaN( loadFactor ) ) )
        throw new IllegalArgumentException( "Illegal Load: " + loadFactor );

      if ( initialCapacity == 0 )
        initialCapacity = 1;
      this.loadFactor = loadFactor;
      buckets = new Entry[ initialCapacity ];
      threshold = (int)( initialCapacity * loadFactor );
    }

    public ByteKeyStringMap( int initialCapacity ) {
      this( initialCapacity, 0.75f );
    }

    public ByteKeyStringMap() {
      this( 11, 0.75f );
    }

    public synchronized int size() {
      return count;
    }

    public synchronized String lookup( byte[] aBuffer, int aOffset, int aLength ) {
      Entry[] tab = buckets;
      int hash = hashBytes( aBuffer, aOffset, aLength );
      // Masking off the sign bit keeps the index non-negative for negative hashes.
      int index = ( hash & 0x7FFFFFFF ) % tab.length;
      for ( Entry e = tab[ index ]; e != null; e = e.next ) {
        // The cheap hash comparison filters out most chain entries before the byte-by-byte check.
        if ( ( e.hash == hash ) ) {
          if ( bytesEqual( e.key, aBuffer, aOffset, aLength ) ) {
            return e.value;
          }
        }
      }
      return null;
    }

    /**
     * Grows to 2n+1 buckets (11 becomes 23) and relinks the existing entries instead of copying
     * them; entries that share a new bucket end up in reversed order.
     */
    protected void rehash() {
      int oldCapacity = buckets.length;
      Entry[] oldMap = buckets;

      int newCapacity = oldCapacity * 2 + 1;
      Entry[] newMap = new Entry[ newCapacity ];

      threshold = (int)( newCapacity * loadFactor );
      buckets = newMap;

      for ( int i = oldCapacity; i-- > 0; ) {
        for ( Entry old = oldMap[ i ]; old != null; ) {
          Entry e = old;
          old = old.next;

          int index = ( e.hash & 0x7FFFFFFF ) % newCapacity;
          e.next = newMap[ index ];
          newMap[ index ] = e;
        }
      }
    }

    /**
     * Replacing an existing key returns the old value and leaves count unchanged, while a new key
     * returns null. Null values are rejected because lookup uses null to mean absent.
     */
    public synchronized Object put( byte[] key, String value ) {
      if ( value == null ) {
        throw new NullPointerException();
      }

      Entry[] tab = buckets;
      int hash = hashBytes( key, 0, key.length );
      int index = ( hash & 0x7FFFFFFF ) % tab.length;
      for ( Entry e = tab[ index ] ; e != null ; e = e.next ) {
        if ( ( e.hash == hash ) ) {
          if ( bytesEqual( e.key, key, 0, key.length ) ) {
            Object old = e.value;
            e.value = value;
            return old;
          }
        }
      }

      // Checked before inserting: with the default 11 buckets, the ninth distinct key finds count
      // 8 >= 8 and grows the table first.
      if ( count >= threshold ) {
        // Rehash the table if the threshold is exceeded
        rehash();

        // The index must be recomputed because the bucket count has changed.
        tab = buckets;
        index = ( hash & 0x7FFFFFFF ) % tab.length;
      }

      // Creates the new entry.
      Entry e = tab[ index ];
      tab[ index ] = new Entry( hash, key, value, e );
      count++;
      return null;
    }

    /**
     * Chain node that stores the full hash, so rehash and lookups never recompute it from the key
     * bytes.
     */
    private static class Entry {
      int hash;
      byte[] key;
      String value;
      Entry next;

      protected Entry( int hash, byte[] key, String value, Entry next ) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
      }

      /**
       * Copies the whole chain recursively while sharing the key arrays and strings.
       */
      protected Object clone() {
        return new Entry( hash, key, value, ( next == null ? null : (Entry)next.clone() ) );
      }

      public Object getKey() {
        return key;
      }

      public Object getValue() {
        return value;
      }

      public Object setValue( String value ) {
        if ( value == null ) {
          throw new NullPointerException();
        }

        Object oldValue = this.value;
        this.value = value;
        return oldValue;
      }

      public boolean equals( Object o ) {
        if ( !( o instanceof Map.Entry ) ) {
          return false;
        }

        Map.Entry e = (Map.Entry)o;
        return ( key == null ? e.getKey() == null : key.equals( e.getKey() ) ) &&
               ( value == null ? e.getValue() == null : value.equals( e.getValue() ) );
      }

      public int hashCode() {
        return hash ^ ( value == null ? 0 : value.hashCode() );
      }
    }
  }
}
