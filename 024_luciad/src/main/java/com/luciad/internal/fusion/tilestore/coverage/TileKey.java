package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.util.HexCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.regex.Matcher;

/**
 * This class defines a reversible mapping between a byte buffer and a tile path.
 */
public class TileKey {

  public static final int HEX_DIGITS = 3; // 3 hexadecimal digits are required to represent 4k values.

  /**
   * MAX_INDEX is 1 << 12 = 4096, so indices 0 to 4095 fit in HEX_DIGITS hex digits.
   */
  public static final int MAX_INDEX = 1 << (HEX_DIGITS * 4);

  /**
   * The path prefix.
   */
  private final String pathPrefix;

  /**
   * The hexadecimal index.
   */
  private final String hexIndex;

  /**
   * The integer index.
   */
  private final int index;

  public TileKey(String pathPrefix, String hexIndex) {
    this.pathPrefix = pathPrefix;
    this.hexIndex = hexIndex;
    // parseInt throws NumberFormatException for non-hex input; the length is not checked here.
    this.index = Integer.parseInt(this.hexIndex, 16);
  }

  public TileKey(String pathPrefix, int index) {
    this.pathPrefix = pathPrefix;
    // The index is left-padded to three digits, so 10 gives "a" and then "00a". An index above
    // 0xfff keeps its longer hex string.
    this.hexIndex = padHex(Integer.toHexString(index));
    this.index = index;
  }

  public String getPathPrefix() {
    return pathPrefix;
  }

  public String getHexIndex() {
    return hexIndex;
  }

  public int getIndex() {
    return index;
  }

  public ByteBuffer toByteBuffer() {
    CharBuffer paths = CharBuffer.allocate(pathPrefix.length() + hexIndex.length());
    // Separators are dropped so that prefix and index form one hex string. For example, "ab/cde"
    // with "00a" gives "abcde00a", which decodes to four bytes.
    for (int i = 0, len = pathPrefix.length(); i != len; ++i) {
      char c = pathPrefix.charAt(i);
      if (c != File.separatorChar) {
        paths.put(c);
      }
    }
    paths.put(hexIndex);
    paths.flip();
    return HexCodec.decodeHex(paths);
  }

  @Override
  public String toString() {
    return pathPrefix + ':' + index;
  }

  /**
   * Creates a tile key from the given byte buffer.
   */
  public static TileKey fromByteBuffer(ByteBuffer bb) {
    if (!bb.hasRemaining()) {
      throw new IllegalArgumentException("Empty tile key!");
    }
    // encode entire buffer to get in sync but clamp the index to the 3 least significant digits
    CharBuffer hex = HexCodec.encodeHex(bb);
    int pos = hex.position();
    // Each byte yields two hex digits. With a one-byte key, max keeps idx at pos, so both digits
    // go to the index and the prefix is empty.
    int idx = Math.max(pos, hex.limit() - HEX_DIGITS);
    hex.position(idx);
    StringBuilder hexChars = new StringBuilder(hex.remaining()).append(hex);
    // the remaining digits form the prefix path
    hex.position(pos);
    hex.limit(idx);
    StringBuilder prefixPath = new StringBuilder(hex.remaining() * 4 / 3)
        .append(hex);
    // prefix path contains an arbitrary hex string but is separated per 3 characters
    for (int i = prefixPath.length() - HEX_DIGITS; i > 0; i -= HEX_DIGITS) {
      prefixPath.insert(i, File.separatorChar);
    }
    return new TileKey(prefixPath.toString(), hexChars.toString());
  }

  public boolean isValid() {
    if (pathPrefix == null || hexIndex == null) {
      return false;
    }
    int pathLength = pathPrefix.replace(File.separator, "").length();
    // The actual pattern that is allowed for prefix and index
    String nibble = "[" + HexCodec.HEX_DIGITS + "]";
    String indexPattern = nibble + "{" + HEX_DIGITS + "}";
    // The # nibbles should be even for successful tile key decoding
    return ((pathLength + hexIndex.length()) % 2 == 0)
        && hexIndex.matches(indexPattern)
        && pathPrefix.matches(nibble + "{1," + HEX_DIGITS + "}" + "(" + Matcher
        .quoteReplacement(Character.toString(File.separatorChar)) + nibble + "{" + HEX_DIGITS + "})*");
  }

  private static String padHex(String hex) {
    StringBuilder sb = new StringBuilder();
    for (int i = hex.length(); i < HEX_DIGITS; ++i) {
      sb.append('0');
    }
    sb.append(hex);
    return sb.toString();
  }

}
