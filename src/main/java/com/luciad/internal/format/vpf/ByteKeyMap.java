package com.luciad.internal.format.vpf;

/**
 * Hash table from byte ranges to Strings. A lookup can use a slice of a larger buffer without
 * allocating a key array. getValue and put are synchronized.
 */
class ByteKeyMap {
  /**
   * Same recurrence as String.hashCode, but over signed bytes. Example: bytes {1, 2} give 31 * 1 +
   * 2 = 33.
   */
  private static int hash(byte[] aBytes, int aOffset, int aLength) {
    int lHash = 0;
    byte[] lData = aBytes;
    for (int i = 0; i < aLength; i++) {
      lHash = 31 * lHash + lData[aOffset++];
    }
    return lHash;
  }

  private static boolean keysEqual(byte[] aStoredkey, byte[] aRequestedKey, int aOffset, int aLength) {
    // Ranges of a different length are rejected before any byte is compared.
    if (aStoredkey.length != aLength) {
      return false;
    }
    for (int i = 0; i < aLength; i++) {
      if (aStoredkey[i] != aRequestedKey[aOffset++]) {
        return false;
      }
    }
    return true;
  }

  /**
   * The hash table data.
   */
  private transient MapNode[] buckets;

  /**
   * The total number of entries in the buckets.
   */
  private transient int count;

  /**
   * Rehashes the table when count exceeds this threshold.
   */
  private int threshold;

  /**
   * The load factor for the buckets.
   */
  private float loadFactor;

  public ByteKeyMap(int aInitialCapacity, float aLoadFactor) {
    if (aInitialCapacity < 0) {
      throw new IllegalArgumentException("Illegal Capacity: " +
                                         aInitialCapacity);
    }
    if (aLoadFactor <= 0 || Float.isNaN(aLoadFactor)) {
      throw new IllegalArgumentException("Illegal Load: " + aLoadFactor);
    }

    // A capacity of 0 becomes 1, so the modulo in index computation never divides by zero.
    if (aInitialCapacity == 0) {
      aInitialCapacity = 1;
    }
    this.loadFactor = aLoadFactor;
    buckets = new MapNode[aInitialCapacity];
    // Example: 11 * 0.75 gives a threshold of 8.
    threshold = (int) (aInitialCapacity * aLoadFactor);
  }

  public ByteKeyMap(int aInitialCapacity) {
    this(aInitialCapacity, 0.75f);
  }

  public ByteKeyMap() {
    this(11, 0.75f);
  }

  public synchronized int size() {
    return count;
  }

  public synchronized String getValue(byte[] aBytes, int aOffset, int aLength) {
    MapNode[] lTable = buckets;
    int lHash = hash(aBytes, aOffset, aLength);
    // Masking the sign bit keeps the index non-negative for negative hashes.
    int lIndex = (lHash & 0x7FFFFFFF) % lTable.length;
    for (MapNode e = lTable[lIndex]; e != null; e = e.next) {
      if (e.hash == lHash && keysEqual(e.key, aBytes, aOffset, aLength)) {
        return e.value;
      }
    }
    return null;
  }

  /**
   * Rehashes the contents of the table into a table with a larger capacity.
   * This method is called automatically when the number of keys
   * in the table exceeds the threshold.
   */
  protected void rehash() {
    // Called only from put, which already holds the lock. Capacity grows to 2n + 1 (11 becomes
    // 23). Entries are relinked by their stored hash, which reverses chain order.
    int lOldCapacity = buckets.length;
    MapNode[] lOldTable = buckets;

    int lNewCapacity = lOldCapacity * 2 + 1;
    MapNode[] lNewTable = new MapNode[lNewCapacity];

    threshold = (int) (lNewCapacity * loadFactor);
    buckets = lNewTable;

    for (int i = lOldCapacity; i-- > 0; ) {
      for (MapNode old = lOldTable[i]; old != null; ) {
        MapNode e = old;
        old = old.next;

        int index = (e.hash & 0x7FFFFFFF) % lNewCapacity;
        e.next = lNewTable[index];
        lNewTable[index] = e;
      }
    }

  }

  /**
   * Returns the previous value when the key exists, and null for a new key. The key array is
   * stored as given.
   */
  public synchronized Object put(byte[] aKey, String aValue) {
    // Null values are not allowed
    if (aValue == null) {
      throw new NullPointerException();
    }

    // Replaces the value if the key is already in the table
    MapNode[] lTable = buckets;
    int lHash = hash(aKey, 0, aKey.length);
    int lIndex = (lHash & 0x7FFFFFFF) % lTable.length;
    for (MapNode e = lTable[lIndex]; e != null; e = e.next) {
      if ((e.hash == lHash) && keysEqual(e.key, aKey, 0, aKey.length)) {
        Object lOld = e.value;
        e.value = aValue;
        return lOld;
      }
    }

    // Growth is checked before inserting. The index is recomputed because the capacity changed.
    if (count >= threshold) {
      // Rehashes the table if the threshold is exceeded
      rehash();

      lTable = buckets;
      lIndex = (lHash & 0x7FFFFFFF) % lTable.length;
    }

    // Creates the new entry.
    MapNode e = lTable[lIndex];
    lTable[lIndex] = new MapNode(lHash, aKey, aValue, e);
    count++;
    return null;
  }
}
