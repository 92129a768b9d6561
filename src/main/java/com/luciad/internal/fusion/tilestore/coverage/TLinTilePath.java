package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.util.HexCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.regex.Matcher;

/**
 * This class is used to represent {@link String}'s for tile names
 * and their corresponding container names.
 *
 * <p>This class will keep the strings for both the tile name
 * and the container and can be represented in numerous forms.</p>
 */
public class TLinTilePath {

  /**
   * Three hex digits per tile name give 16^3 = 4096 names, matching CONTAINER_CAPACITY.
   */
  public static final int TILE_NAME_LENGTH = 3;
  public static final int CONTAINER_CAPACITY = 4096;

  private final String containerPath;
  private final String tileName;
  private final int tileIndex;

  public TLinTilePath(String aContainerPath, String aTileName) {
    this.containerPath = aContainerPath;
    this.tileName = aTileName;
    // The tile name is hexadecimal: "0ff" gives index 255.
    this.tileIndex = Integer.parseInt(tileName, 16);
  }

  public TLinTilePath(String aContainerPath, int aTileIndex) {
    this.containerPath = aContainerPath;
    // Names are zero-padded to three digits, so index 10 becomes "00a". Longer hex strings are
    // neither padded nor truncated.
    tileName = padTileName(Integer.toHexString(aTileIndex));
    this.tileIndex = aTileIndex;
  }

  /*
     * Public methods
     */

  public String getContainerPath() {
    return containerPath;
  }

  public String getTileName() {
    return tileName;
  }

  public int getTileIndex() {
    return tileIndex;
  }

  public ByteBuffer toTileKey() {
    // The key is the container path without separators followed by the tile name, hex-decoded.
    // Container "0a/bcd" with tile "123" gives "0abcd123", which decodes to bytes 0a bc d1 23. The
    // digit count must be even, as verify() checks.
    CharBuffer cb = CharBuffer.allocate(containerPath.length() + tileName.length());
    int n = containerPath.length();
    for (int i = 0; i != n; ++i) {
      char c = containerPath.charAt(i);
      if (c != File.separatorChar) {
        cb.put(c);
      }
    }
    cb.put(tileName).flip();
    return HexCodec.decode(cb);
  }

  @Override
  public String toString() {
    // Prints the index in decimal, not the hex tile name.
    return containerPath + ':' + tileIndex;
  }

  /*
     * Static methods
     */

  public static TLinTilePath fromTileKey(ByteBuffer aTileKey) {
    if (!aTileKey.hasRemaining()) {
      throw new IllegalArgumentException("Empty tile key!");
    }

    CharBuffer tile = HexCodec.encode(aTileKey);
    int tilePosition = tile.position();
    // Inverse of toTileKey: the last three hex digits form the tile name, and the rest is split
    // into groups of three from the right. Bytes 0a bc d1 23 give tile "123" and container
    // "0a/bcd".
    int tileNamePosition = Math.max(tilePosition, tile.limit() - TLinTilePath.TILE_NAME_LENGTH); // the key may be shorter than a tile name

    tile.position(tileNamePosition);
    StringBuilder tileName = new StringBuilder(tile.remaining()).append(tile);

    tile.position(tilePosition);
    tile.limit(tileNamePosition);
    // The capacity is enlarged by a third to leave room for the inserted separators.
    StringBuilder containerPath = new StringBuilder(tile.remaining() * 4 / 3).append(tile);
    for (int i = containerPath.length() - TLinTilePath.TILE_NAME_LENGTH; i > 0; i -= TLinTilePath.TILE_NAME_LENGTH) {
      containerPath.insert(i, File.separatorChar);
    }
    return new TLinTilePath(containerPath.toString(), tileName.toString());
  }

  /**
   * Check if this tile path is valid.
   *
   * <p>The verification:
   * <ul>
   *   <li>tests if the container and tile name are available.
   *   <li>tests if the total number of symbols (excluding file separators) is even.
   *   <li>tests the tile name for correctness.
   *   <li>tests the container path for correctness.
   * </ul>
   * </p>
   *
   * @return <code>true</code> if this path is valid.
   */
  public boolean verify() {
    if (containerPath == null || tileName == null) {
      return false;
    }
    int totalSymbols = containerPath.replace(File.separator, "").length() + tileName.length();
    String alphabet = "[" + HexCodec.ALPHABET + "]";

    // quoteReplacement escapes a backslash separator so it matches literally. The first container
    // segment may have 1 to 3 digits, and every later one exactly 3.
    return totalSymbols % 2 == 0 &&
           tileName.matches(alphabet + "{" + TILE_NAME_LENGTH + "}") &&
           containerPath.matches(alphabet + "{1,3}(" + Matcher.quoteReplacement(Character.toString(File.separatorChar)) + alphabet + "{" + TILE_NAME_LENGTH + "})*");
  }

  private static String padTileName(String aTileName) {
    StringBuilder sb = new StringBuilder();
    for (int i = aTileName.length(); i < TLinTilePath.TILE_NAME_LENGTH; i++) {
      sb.append('0');
    }
    sb.append(aTileName);
    return sb.toString();
  }

}
