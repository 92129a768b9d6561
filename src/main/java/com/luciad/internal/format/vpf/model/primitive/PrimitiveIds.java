package com.luciad.internal.format.vpf.model.primitive;

/**
 * Utility class for handling of primitive ids.
 * <p/>
 * Layout of primitive ids is as follows:
 * <pre>
 * +------------+-------+------------------------------------+
 * | Bit Offset | Count |  Meaning                           |
 * +------------+-------+------------------------------------+
 * | 0          | 20    | Primitive id                       |
 * | 20         | 12    | Tile id                            |
 * +------------+-------+------------------------------------+
 * </pre>
 * Limits:
 * <ul>
 * <li>Up to 1048576 primitives per tile</li>
 * <li>Up to 4096 tiles</li>
 * <li>Up to 4294967296 globally unique primitives in total</li>
 * </ul>
 */
class PrimitiveIds
{
  private PrimitiveIds() {
  }

  /**
   * Returns tile id from global VPF primitive id.
   * @param aGlobalPrimitiveId global VPF primitive id.
   * @return tile id from global VPF primitive id.
   */
  public static int tileIdOf(int aGlobalPrimitiveId)
  {
    // The logical shift fills with zeros, so the result is in the range 0 to 4095.
    // For example, tile 2048 reads back as 2048.
    return aGlobalPrimitiveId >>> 20;
  }

  /**
   * Returns VPF primitive id from global VPF primitive id.
   * @param aGlobalPrimitiveId global VPF primitive id.
   * @return VPF primitive id from global VPF primitive id.
   */
  public static int primitiveIdOf(int aGlobalPrimitiveId)
  {
    // The low 20 bits are always non-negative, in the range 0 to 1048575.
    return aGlobalPrimitiveId & 0xFFFFF;
  }

  /**
   * Returns global VPF primitive id from tile id and primitive id.
   * @param aTileId tile id
   * @param aPrimitiveId primitive id, unique in tile.
   * @return global VPF primitive id from tile id and primitive id.
   */
  public static int toGlobalId(int aTileId, int aPrimitiveId)
  {
    // Ids out of range wrap silently. For example, tile 4097 becomes tile 1, and primitive 1048577
    // becomes primitive 1, which can collide with real ids. Tile 3 with primitive 5 gives 3145733.
    return ((aTileId & 0xFFF) << 20) | (aPrimitiveId & 0xFFFFF);
  }
}
