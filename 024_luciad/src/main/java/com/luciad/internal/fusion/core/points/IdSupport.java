package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.tiling.TileSRSHelper;

/**
 * Support for IDs with special encodings.
 * <p/>
 * IDs near the integer limits are special IDs that stand for a position on the border of a tile. Such IDs are compared
 * relative to the tiles they belong to.
 */
public class IdSupport {
  /**
   * MAX_SAFE_ID is 2147483646, NODE_ID_LIMIT is 2147483645 and NEG_MAX_SAFE_ID is -2147483647.
   */
  public static final int MAX_SAFE_ID = Integer.MAX_VALUE - 1;
  @SuppressWarnings("WeakerAccess")
  public static final int INT_MAX_MARKER = Integer.MAX_VALUE;
  @SuppressWarnings("WeakerAccess")
  public static final int INT_MIN_MARKER = Integer.MIN_VALUE;
  public static final int NEG_MAX_SAFE_ID = INT_MIN_MARKER + 1;

  public static final int NO_ID = -1;
  public static final int NODE_ID_LIMIT = MAX_SAFE_ID - 1;

  private IdSupport() {
  }

  public static int asId(int value) {
    return value;
  }

  public static int offsetId(int id, int offset) {
    // Moves the id away from zero. With offset 3, 10 becomes 13 and -10 becomes -13.
    return id >= 0 ? id + offset : id - offset;
  }

  public static int invertId(int id) {
    return ~id;
  }

  public static boolean isValidId(int id) {
    // Valid ids are 0..2147483645, which leaves out the two upper markers.
    return id >= 0 && id < MAX_SAFE_ID;
  }

  public static boolean isBoundedId(int id) {
    // Excludes exactly the four marker values at both integer ends.
    return id > NEG_MAX_SAFE_ID && id < MAX_SAFE_ID;
  }

  public static boolean isSpecialId(int id) {
    // Clearing bit 0 folds INT_MAX_MARKER onto MAX_SAFE_ID and NEG_MAX_SAFE_ID onto
    // INT_MIN_MARKER, so only the four markers match. Bit 0 then selects the x side.
    int masked = id & ~1;
    return masked == MAX_SAFE_ID || masked == INT_MIN_MARKER;
  }

  public static boolean isNegativeId(int id) {
    return id < 0 && id > NEG_MAX_SAFE_ID;
  }

  /**
   * Special ids match only special ids, on border coordinates at the finer level. The check
   * depends on which argument is special: a plain id1 uses ==.
   */
  public static boolean sameCode(int id1, TileIndex tile1, int id2, TileIndex tile2, TileSRSHelper tsrsh) {
    if (isSpecialId(id1)) {
      if (isSpecialId(id2)) {
        // Rewrite to a granularity that we can compare
        int targetLevel = Math.max(tile1.getLevel(), tile2.getLevel());

        return xCoordAtLevel(id1, tile1, tsrsh, targetLevel) == xCoordAtLevel(id2, tile2, tsrsh, targetLevel)
               && yCoordAtLevel(id1, tile1, targetLevel) == yCoordAtLevel(id2, tile2, targetLevel);
      } else {
        return false;
      }
    } else {
      // Regular comparison of simple codes
      return id1 == id2;
    }
  }

  private static long xCoordAtLevel(int id, TileIndex tile, TileSRSHelper tsrsh, int level) {
    // Scales to the target level, which is never coarser than the tile's. For example, row 3 at
    // level 2 viewed at level 4 gives xa 12 and xb 16.
    long xa = tile.getRow() << (level - tile.getLevel());
    long scale = 1L << (level - tile.getLevel());
    long xb = xa + scale;
    return ((id & 1) == 0) ? xa
                           : tsrsh.isWrapping()
                             ? tsrsh.wrap(level, xb)
                             : xb;
  }

  private static long yCoordAtLevel(int id, TileIndex tile, int level) {
    long ya = tile.getColumn() << (level - tile.getLevel());
    long scale = 1L << (level - tile.getLevel());
    long yb = ya + scale;
    // Positive markers take ya and the two negative markers take yb.
    return id > 0 ? ya : yb;
  }

  /**
   * North-west gives MAX_SAFE_ID, north-east INT_MIN_MARKER, south-west INT_MAX_MARKER and
   * south-east NEG_MAX_SAFE_ID.
   */
  public static int sentinelFor(boolean forNorth, boolean onWest) {
    if (forNorth) {
      return onWest ? IdSupport.MAX_SAFE_ID : IdSupport.INT_MIN_MARKER;
    } else {
      return onWest ? IdSupport.INT_MAX_MARKER : IdSupport.NEG_MAX_SAFE_ID;
    }
  }

  private static final boolean[] BOOL_PAIRS = { true, false };

  /**
   * Translates a marker from nodeTile into the marker for the same border point of edgeTile.
   * Corners are tried north-west first and the first match wins. Returns null when none match.
   */
  public static Integer resolveId(int id, TileIndex nodeTile, TileIndex edgeTile, TileSRSHelper tileSRSHelper) {
    if (isBoundedId(id)) {
      // Not a special ID, return as-is
      return id;
    }

    // Otherwise try each special ID
    for (boolean north : BOOL_PAIRS) {
      for (boolean west : BOOL_PAIRS) {
        int edgeId = sentinelFor(north, west);

        // Check if the retrieved ID matches the edge identifier for the edge tile
        if (sameCode(edgeId, edgeTile, id, nodeTile, tileSRSHelper)) {
          return edgeId;
        }
      }
    }

    return null;
  }

  public static boolean matches(int nodeLink, TileIndex nodeTile, int edgeId, TileIndex edgeTile, TileSRSHelper tsrsh) {
    return sameCode(nodeLink, nodeTile, edgeId, edgeTile, tsrsh);
  }
}
