package com.luciad.internal.util;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Maps byte regions to decoded Strings, so a repeated byte sequence returns the same String
 * instance without decoding it again.
 */
public class TLinStringTable {

  private ByteHashtable table = new ByteHashtable();

  public String fCharacterSet;
  private boolean trimStringValues;

  public TLinStringTable(String aCharacterSet, boolean aTrimStringValues) {
    fCharacterSet = aCharacterSet;
    trimStringValues = aTrimStringValues;
  }

  public String intern(String aString) throws UnsupportedEncodingException {
    // A null input returns null. The bytes are encoded with the same charset that new entries
    // are decoded with: fCharacterSet, or the platform default charset when it is null.
    return aString != null ? getInternedString(fCharacterSet != null ? aString.getBytes(fCharacterSet) : aString.getBytes()) : null;
  }

  public String getInternedString(byte[] aBuffer, int aOffset, int aLength) throws UnsupportedEncodingException {

    // Only trailing 0x20 bytes are stripped before the lookup, so "AB  " and "AB" share one entry.
    // An all-space region shrinks to length 0.
    while (trimStringValues && aLength > 0) {
      if (aBuffer[aOffset + aLength - 1] != 0x20) {
        break;
      }

      --aLength;
    }

    String s = table.get(aBuffer, aOffset, aLength);

    if (s == null) {
      if (fCharacterSet != null) {
        // An unknown charset name throws UnsupportedEncodingException, and nothing is stored.
        s = new String(aBuffer, aOffset, aLength, fCharacterSet);
      }
      else {
        s = new String(aBuffer, aOffset, aLength);
      }

      // trim also removes leading whitespace, so the bytes " AB" are stored under their own key
      // with the value "AB".
      if (trimStringValues) {
        s = s.trim();
      }

      // The key is copied because the caller's buffer may be reused after this call returns.
      byte[] buffer_copy = new byte[aLength];
      System.arraycopy(aBuffer, aOffset, buffer_copy, 0, aLength);
      table.put(buffer_copy, s);
    }

    return s;
  }

  public String getInternedString(byte[] aBuffer) throws UnsupportedEncodingException {
    return getInternedString(aBuffer, 0, aBuffer.length);
  }

  /**
   * This is a custom hashtable class, that maps byte[] keys to java.lang.String values.
   * Lookups can be done on a region of a buffer, so no key objects need to be created.
   */
  static class ByteHashtable {

    /**
     * Uses the String.hashCode polynomial over signed byte values. For example, bytes {1, 2} give
     * 31 * 1 + 2 = 33.
     */
    private static int hash(byte[] buffer, int aStart, int aLength) {
      int h = 0;
      byte[] val = buffer;

      for (int i = 0; i < aLength; i++) {
        h = 31 * h + val[aStart++];
      }

      return h;
    }

    private static boolean arrayRegionEquals(byte[] refBuffer, byte[] buffer, int aStart, int aLength) {
      // Keys of a different length never match, even when one is a prefix of the other.
      if (refBuffer.length != aLength) {
        return false;
      }

      for (int i = 0; i < aLength; i++) {
        if (refBuffer[i] != buffer[aStart++]) {
          return false;
        }
      }

      return true;
    }

    /**
     * The hash table's buckets.
     */
    private transient Entry[] buckets;

    /**
     * The total number of entries in the hash table.
     */
    private transient int count;

    /**
     * The table is rehashed when the number of entries reaches this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Constructs a new, empty Hashtable with the specified initial capacity and the specified load factor.
     *
     * @param initialCapacity the initial capacity of the Hashtable.
     * @param loadFactor      the load factor of the Hashtable.
     * @throws IllegalArgumentException if the initial capacity is less than zero, or if the load factor is non-positive.
     */
    public ByteHashtable(int initialCapacity, float loadFactor) {
      if (initialCapacity < 0) {
        throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
      }

      if (loadFactor <= 0 || Float.isNaN(loadFactor)) {
        throw new IllegalArgumentException("Illegal Load: " + loadFactor);
      }

      // A capacity of 0 is raised to 1 so that the index modulo tab.length never divides by zero.
      if (initialCapacity == 0) {
        initialCapacity = 1;
      }

      this.loadFactor = loadFactor;
      buckets = new Entry[initialCapacity];
      // With the defaults, 11 * 0.75 = 8.25 truncates to 8.
      threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * Constructs a new, empty Hashtable with a default capacity and load factor, which is <code>0.75</code>.
     */
    public ByteHashtable() {
      this(11, 0.75f);
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param aBuffer a buffer containing the keys to search for
     * @param aOffset an offset in the buffer
     * @param aLength a length of the keys in the buffer
     * @return the value to which the key is mapped in this hashtable; <code>null</code> if the key is not mapped to any value in this hashtable.
     */
    public synchronized String get(byte[] aBuffer, int aOffset, int aLength) {
      Entry[] tab = buckets;
      int hash = hash(aBuffer, aOffset, aLength);
      // Clearing the sign bit keeps the index non-negative when the hash is negative.
      int index = (hash & 0x7FFFFFFF) % tab.length;

      for (Entry e = tab[index]; e != null; e = e.next) {
        if ((e.hash == hash) && arrayRegionEquals(e.key, aBuffer, aOffset, aLength)) {
          return e.value;
        }
      }

      return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a larger capacity. This method is called automatically when the number of keys in the hashtable
     * exceeds this hashtable's capacity and load factor.
     */
    protected void rehash() {
      int oldCapacity = buckets.length;
      Entry[] oldMap = buckets;

      // The capacity stays odd as it grows: 11, 23, 47.
      int newCapacity = oldCapacity * 2 + 1;
      Entry[] newMap = new Entry[newCapacity];

      threshold = (int) (newCapacity * loadFactor);
      buckets = newMap;

      for (int i = oldCapacity; i-- > 0;) {
        for (Entry old = oldMap[i]; old != null;) {
          Entry e = old;
          old = old.next;

          int index = (e.hash & 0x7FFFFFFF) % newCapacity;
          e.next = newMap[index];
          newMap[index] = e;
        }
      }
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. The key cannot be
     * <code>null</code>.
     * <p/>
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param key   the hashtable key.
     * @param value the value.
     * @return the previous value of the specified key in this hashtable, or <code>null</code> if it did not have one.
     * @throws NullPointerException if the key or value is <code>null</code>.
     * @see #get(byte[], int, int)
     */
    public synchronized Object put(byte[] key, String value) {
      // Make sure the value is not null
      if (value == null) {
        // A null key also fails, with a NullPointerException at key.length below.
        throw new NullPointerException();
      }

      Entry[] tab = buckets;

      int hash = hash(key, 0, key.length);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      Entry e = tab[index];

      for (; e != null; e = e.next) {
        if ((e.hash == hash) && arrayRegionEquals(e.key, key, 0, key.length)) {
          Object old = e.value;
          e.value = value;
          return old;
        }
      }

      // The check runs before the insert. With the defaults, adding the 9th entry (count 8)
      // doubles the table first.
      if (count >= threshold) {
        // Rehash the table if the threshold is exceeded
        rehash();

        // The index must be recomputed because the table length has changed.
        tab = buckets;
        index = (hash & 0x7FFFFFFF) % tab.length;
      }

      // Creates the new entry.
      e = tab[index];
      // New entries go at the head of their bucket's chain.
      tab[index] = new Entry(hash, key, value, e);
      count++;

      return null;
    }

    /**
     * Hashtable collision list.
     */
    private static class Entry {

      int hash;
      byte[] key;
      String value;
      Entry next;

      protected Entry(int hash, byte[] key, String value, Entry next) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
      }

      @Override
      protected Object clone() {
        return new Entry(hash, key, value,
                         (next == null ? null : (Entry) next.clone()));
      }

      // Map.Entry Ops

      @Override
      public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
          return false;
        }

        Map.Entry e = (Map.Entry) o;

        return (key == null ? e.getKey() == null : key.equals(e.getKey()))
            && (this.value == null ? e.getValue() == null : this.value.equals(e.getValue()));
      }

      @Override
      public int hashCode() {
        return hash ^ (value == null ? 0 : value.hashCode());
      }
    }

  }

}
