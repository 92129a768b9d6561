package com.luciad.internal.util;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * StringTable internally used to efficiently return the same string instance
 * for the same input array of bytes (read: for the same input string).
 */
public class TLinStringTable {
  /**
   * Internal hashtable
   */
  private ByteKeyTable table;
  /**
   * encoding used to transform bytes into string
   */
  public String fCharacterSet;

  /**
   * Flag indicating whether leading and trailing spaces in strings created by this StringTable should be trimmed or not.
   */
  private boolean trimValues;

  /**
   * Constructs a TLinStringTable for a given encoding
   * @param aCharacterSet the character set used for the string to byte array decoding
   */
  public TLinStringTable(String aCharacterSet, boolean aTrimStringValues) {
    table = new ByteKeyTable();
    fCharacterSet = aCharacterSet;
    trimValues = aTrimStringValues;
  }

  /**
   * Get the internalized string version of some string s
   * @param aString the string for which the canonicalized string is requested.
   * @return the internalized string version of some string s
   */
  public String intern(String aString) throws UnsupportedEncodingException {
    return (aString != null) ? getInternedString(fCharacterSet != null ? aString.getBytes(fCharacterSet) : aString.getBytes()) : null;
  }

  /**
   * Get the internalized string version of some array of bytes
   * @param aBuffer the buffer from which the canonicalized string is requested.
   * @param aOffset the offset in the buffer.
   * @param aLength the length of the data that should be interpreted as text.
   * @return the internalized string version of some buffer
   */
  public String getInternedString(byte[] aBuffer, int aOffset, int aLength) throws UnsupportedEncodingException {
    String intern;
    // Only trailing spaces are stripped before the lookup, so "ab" and "ab  " share one key.
    // Leading whitespace stays in the key and is removed later by trim(). If aLength drops to 0,
    // the empty byte sequence is looked up like any other key.
    while (trimValues && aLength > 0 && aBuffer[aOffset + aLength - 1] == ' ') {
      aLength--;
    }
    // The lookup reads the slice of the caller's buffer directly, so a hit needs no allocation and
    // no decoding.
    intern = (String) table.get(aBuffer, aOffset, aLength);
    if (intern == null) {
      // Without a character set, the platform default charset decodes the bytes.
      intern = (fCharacterSet != null) ? new String(aBuffer, aOffset, aLength, fCharacterSet) : new String(aBuffer, aOffset, aLength);
      if (trimValues) {
        // trim() also drops leading whitespace and control characters. Keys that differ only in
        // leading whitespace therefore each cache their own equal, but distinct, String.
        intern = intern.trim();
      }
      // the key must be the same bytes that are used for the lookup
      byte[] buffer_copy = new byte[aLength];
      // The copy matters because the caller may refill aBuffer; storing the buffer itself would
      // let later writes change a stored key.
      System.arraycopy(aBuffer, aOffset, buffer_copy, 0, aLength);
      table.put(buffer_copy, intern);
    }

    return intern;
  }

  /**
   * Get the internalized string version of some array of bytes
   * @param aBuffer the buffer from which the canonicalized string is requested.
   * @return the internalized string equivalent of the buffer
   */
  public String getInternedString(byte[] aBuffer) throws UnsupportedEncodingException {
    return getInternedString(aBuffer, 0, aBuffer.length);
  }

  /**
   * Hashtable that maps byte sequences to strings.
   */
  static class ByteKeyTable {

    /**
     * This is the same 31*h recurrence as String.hashCode, but over signed bytes. For example,
     * bytes {65, 66} give 31*65+66 = 2081, and bytes above 0x7F add negative values. Overflow
     * wraps silently.
     */
    private static int hashOf(byte[] buffer, int aStart, int aLength) {
      int h = 0;
      byte val[] = buffer;

      for (int i = 0; i < aLength; i++) {
        h = 31 * h + (int) val[aStart++];
      }

      return h;
    }

    /**
     * A stored key matches only when its array length equals aLength exactly, so it never matches
     * a shorter or longer slice.
     */
    private static boolean sameBytes(byte[] refBuffer, byte[] buffer, int aStart, int aLength) {
      if (refBuffer.length != aLength) return false;

      for (int i = 0; i < aLength; i++) {
        if (refBuffer[i] != buffer[aStart++]) return false;
      }
      return true;
    }

    /**
     * The hash table data.
     */
    private transient Entry buckets[];

    /**
     * The total number of entries in the hash table.
     */
    private transient int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Constructs a new, empty hashtable with the specified initial
     * capacity and the specified load factor.
     *
     * @param     initialCapacity   the initial number of buckets.
     * @param     loadFactor        a number between 0.0 and 1.0, it defines
     *              the threshold for rehashing the hashtable into
     *              a bigger one.
     * @exception     IllegalArgumentException if the initial capacity is less
     *              than zero, or if the load factor is nonpositive.
     */
    public ByteKeyTable(int initialCapacity, float loadFactor) {
      if (initialCapacity < 0)
        throw new IllegalArgumentException("Illegal Capacity: " +
                                           initialCapacity);
      if (loadFactor <= 0 || Float.isNaN(loadFactor))
        throw new IllegalArgumentException("Illegal Load: " + loadFactor);

      // A zero capacity is raised to 1 so the modulo in get and put never divides by zero. The
      // threshold is truncated: the default 11 * 0.75 = 8.25 gives 8.
      if (initialCapacity == 0)
        initialCapacity = 1;
      this.loadFactor = loadFactor;
      buckets = new Entry[initialCapacity];
      threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial capacity
     * and default load factor.
     *
     * @param   initialCapacity   the initial number of buckets.
     */
    public ByteKeyTable(int initialCapacity) {
      this(initialCapacity, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with a default capacity and load
     * factor.
     */
    public ByteKeyTable() {
      this(11, 0.75f);
    }

    /**
     * Returns the number of elements in this hashtable.
     */
    public synchronized int size() {
      return count;
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     * The key is specified by an offset in the byte array and a length.
     *
     * @param   aBuffer       the byte array containing the string
     * @param   aOffset       the offset within the byte array
     * @param   aLength       the length
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in
     *          this hashtable.
     */
    public synchronized String get(byte[] aBuffer, int aOffset, int aLength) {
      Entry tab[] = buckets;
      int hash = ByteKeyTable.hashOf(aBuffer, aOffset, aLength);
      // Masking the sign bit keeps the index non-negative for negative hashes; % alone could yield
      // a negative index.
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (Entry e = tab[index]; e != null; e = e.next) {
        // Comparing the stored hash first skips the byte-by-byte compare for most chain entries.
        if ((e.hash == hash) && sameBytes(e.key, aBuffer, aOffset, aLength)) {
          return e.value;
        }
      }
      return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity.  This method is called automatically when the
     * number of keys in the hashtable exceeds this hashtable's capacity
     * and load factor.
     */
    protected void rehash() {
      int oldCapacity = buckets.length;
      Entry oldMap[] = buckets;

      // Capacity grows as 2n+1: 11, 23, 47, 95. At 0.75 the thresholds become 17, 35 and 71.
      int newCapacity = oldCapacity * 2 + 1;
      Entry newMap[] = new Entry[newCapacity];

      // rehash holds no lock of its own; it is only called from put, which holds the table's lock.
      threshold = (int) (newCapacity * loadFactor);
      buckets = newMap;

      // The stored hash is reused, so keys are not hashed again. Entries are relinked in place,
      // which reverses their order within a bucket.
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
     * <p>
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param   key     the hashtable key.
     * @param   value   the value.
     * @return  the previous value of the specified key in this hashtable,
     *              or <code>null</code> if it did not have one.
     * @exception  NullPointerException  if the key or value is
     *               <code>null</code>.
     */
    public synchronized Object put(byte[] key, String value) {
      // get returns null to mean "absent", so a stored null value would look like a miss.
      if (value == null) {
        throw new NullPointerException();
      }

      Entry tab[] = buckets;

      // The whole key array is hashed, so the key must hold exactly the bytes that later lookups
      // pass.
      int hash = hashOf(key, 0, key.length);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (Entry e = tab[index]; e != null; e = e.next) {
        // An equal key only replaces the value; the existing key array stays in the entry.
        if ((e.hash == hash) && sameBytes(e.key, key, 0, key.length)) {
          Object old = e.value;
          e.value = value;
          return old;
        }
      }

      // Growth is checked only when a new key is added. With threshold 8, the ninth distinct key
      // triggers a rehash before it is linked in.
      if (count >= threshold) {
        rehash();
        tab = buckets;
        // The index must be recomputed because the capacity just changed.
        index = (hash & 0x7FFFFFFF) % tab.length;
      }

      Entry e = tab[index];
      tab[index] = new Entry(hash, key, value, e);
      count++;
      return null;
    }

    /**
     * A hashtable entry.
     */
    static private class Entry {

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
        // The whole chain is copied recursively, but key arrays and values are shared.
        return new Entry(hash, key, value, (next == null ? null : (Entry) next.clone()));
      }

      public Object getKey() {
        return key;
      }

      public Object getValue() {
        return value;
      }

      public Object setValue(String value) {
        if (value == null) {
          throw new NullPointerException();
        }

        Object oldValue = this.value;
        this.value = value;
        return oldValue;
      }

      @Override
      public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
          return false;
        }
        Map.Entry e = (Map.Entry) o;

        return (key == null ? e.getKey() == null : key.equals(e.getKey())) &&
          (value == null ? e.getValue() == null : value.equals(e.getValue()));
      }

      @Override
      public int hashCode() {
        return hash ^ (value == null ? 0 : value.hashCode());
      }
    }
  }
}
