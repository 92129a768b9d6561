/*
 * Decodes fixed-width byte fields as ISO-8859-1 Strings and keeps them in one of four static
 * ByteKeyMap pools chosen by slot. Equal byte sequences in the same slot therefore return the same
 * String instance. Any slot value other than 1 to 3 uses the default pool. clear replaces all four
 * pools, which drops every cached string.
 */
package com.luciad.internal.format.vpf;

import java.io.UnsupportedEncodingException;

/**
 * <p>Class that creates unique references to strings to avoid excessive memory use.</p>
 * <p/>
 * <p>Decoded strings are kept in one of a set of caches, so that equal byte sequences share the same String instance.</p>
 *
 */
class VpfStringCache {
  public final static int SLOT_DEFAULT = 0;
  public final static int SLOT_1 = 1;
  public final static int SLOT_2 = 2;
  public final static int SLOT_3 = 3;

  private static ByteKeyMap defaultPool = new ByteKeyMap();
  private static ByteKeyMap pool1 = new ByteKeyMap();
  private static ByteKeyMap pool2 = new ByteKeyMap();
  private static ByteKeyMap pool3 = new ByteKeyMap();

  public static void clear() {
    defaultPool = new ByteKeyMap();
    pool1 = new ByteKeyMap();
    pool2 = new ByteKeyMap();
    pool3 = new ByteKeyMap();
  }

  public static String decodeString(byte[] aBytes, int aOffset, int aLength, int aSlot) throws UnsupportedEncodingException {

    // trim right
    while (aLength > 0) {
      // Trailing spaces are cut before lookup, so "AB  " and "AB" share one key. A field of only
      // spaces gets length 0.
      if (aBytes[aOffset + aLength - 1] == ' ') {
        --aLength;
      } else {
        break;
      }
    }
    String lReturn;
    byte[] lStore;
    switch (aSlot) {
    case SLOT_1:

      lReturn = pool1.getValue(aBytes, aOffset, aLength);
      if (lReturn == null) {
        // trim also removes leading whitespace from the cached string, but the stored key keeps
        // those bytes, so " A" and "A" are different entries that map to equal strings.
        lReturn = new String(aBytes, aOffset, aLength, "ISO-8859-1").trim();
        // The key is copied so that later changes to the caller's array cannot alter a stored key
        // or its hash.
        lStore = new byte[aLength];
        System.arraycopy(aBytes, aOffset, lStore, 0, aLength);
        pool1.put(lStore, lReturn);
      }
      return lReturn;

    case SLOT_2:
      lReturn = pool2.getValue(aBytes, aOffset, aLength);
      if (lReturn == null) {
        lReturn = new String(aBytes, aOffset, aLength, "ISO-8859-1").trim();
        lStore = new byte[aLength];
        System.arraycopy(aBytes, aOffset, lStore, 0, aLength);
        pool2.put(lStore, lReturn);
      }
      return lReturn;

    case SLOT_3:
      lReturn = pool3.getValue(aBytes, aOffset, aLength);
      if (lReturn == null) {
        lReturn = new String(aBytes, aOffset, aLength, "ISO-8859-1").trim();
        lStore = new byte[aLength];
        System.arraycopy(aBytes, aOffset, lStore, 0, aLength);
        pool3.put(lStore, lReturn);
      }
      return lReturn;
    default:
      lReturn = defaultPool.getValue(aBytes, aOffset, aLength);
      if (lReturn == null) {
        lReturn = new String(aBytes, aOffset, aLength, "ISO-8859-1").trim();
        lStore = new byte[aLength];
        System.arraycopy(aBytes, aOffset, lStore, 0, aLength);
        defaultPool.put(lStore, lReturn);
      }
      return lReturn;
    }
  }
}
