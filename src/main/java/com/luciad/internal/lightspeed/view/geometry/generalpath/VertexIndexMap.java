/*
 * Maps exact x, y, z positions to mesh vertex indices in a HashMap keyed by a small mutable
 * Position value. Lookups reuse one key object, while insertions create a fresh one, because a key
 * stored in the map must never change afterwards. Positions are compared bit-exactly, except that
 * the two zeros count as equal, so points that differ only by rounding get separate vertices.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;

import java.util.HashMap;

/**
 * Remembers, for one mesh, which vertex index holds which position, so that a discretizer adds a
 * position that occurs several times (shared contour points, the top and bottom of an extrusion)
 * only once. The map is reused between shapes: {@link #prepare} binds it to the next mesh and
 * forgets the positions of the previous one.
 */
public class VertexIndexMap {

  /**
   * Not final, because prepare may replace it with a smaller table.
   */
  private HashMap<Position, Integer> indices = new HashMap<>();
  /**
   * Recorded for the caller only; this class itself never reads or writes the mesh.
   */
  private ALspEditable3DMesh mesh;
  // Reused key for lookups, so a lookup allocates nothing.
  private final Position lookupKey = new Position();

  public VertexIndexMap() {
  }

  /**
   * Clears this map and binds it to the given mesh.
   *
   * @param aMesh          the mesh whose vertex indices this map records
   * @param aExpectedCount the number of vertices that is expected to be added
   * @return this map
   */
  public VertexIndexMap prepare(ALspEditable3DMesh aMesh, int aExpectedCount) {
    mesh = aMesh;
    // Sizes the table for the expected count at HashMap's default load factor, with a minimum of
    // 16 and a maximum of Integer.MAX_VALUE / 2. For example, 100 expected vertices give 100 /
    // 0.75 = 133.3, so a capacity of 134.
    int capacity = (int) Math.min(Integer.MAX_VALUE / 2, Math.max(16L, (long) (aExpectedCount / 0.75f) + 1));
    // With a capacity of 134, a map still holding more than 536 entries is replaced. Otherwise
    // clear keeps the existing table and its capacity.
    if (indices.size() > 4 * capacity) {
      // Do not keep a huge table alive after one big shape.
      indices = new HashMap<>(capacity);
    } else {
      indices.clear();
    }
    return this;
  }

  /**
   * @return the mesh this map was last prepared for, or null
   */
  public ALspEditable3DMesh getMesh() {
    return mesh;
  }

  /**
   * @return the index of the vertex at the given position, or -1 if no vertex at that position was recorded
   */
  public int get(double aX, double aY, double aZ) {
    lookupKey.set(aX, aY, aZ);
    Integer index = indices.get(lookupKey);
    // Returns -1 rather than null, which lets MeshVertexUtil test index >= 0.
    return index == null ? -1 : index;
  }

  /**
   * Records that the vertex with the given index is at the given position.
   */
  public void put(double aX, double aY, double aZ, int aIndex) {
    // Uses a fresh key because lookupKey is rewritten by every get and would corrupt an entry
    // stored under it.
    Position key = new Position();
    key.set(aX, aY, aZ);
    indices.put(key, aIndex);
  }

  public int size() {
    return indices.size();
  }

  /**
   * Keeps the mesh binding; only prepare changes it.
   */
  public void clear() {
    indices.clear();
  }

  private static final class Position {
    private double x;
    private double y;
    private double z;

    /**
     * Folding the zeros is needed because equals uses Double.compare, which treats -0.0 and 0.0 as
     * different. NaN coordinates are left as they are.
     */
    void set(double aX, double aY, double aZ) {
      // +0.0 and -0.0 are the same position.
      x = aX == 0 ? 0 : aX;
      y = aY == 0 ? 0 : aY;
      z = aZ == 0 ? 0 : aZ;
    }

    @Override
    public boolean equals(Object aObject) {
      if (!(aObject instanceof Position)) {
        return false;
      }
      Position other = (Position) aObject;
      // Double.compare also treats NaN as equal to NaN, so a NaN position finds its own entry
      // again.
      return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
      long h = Double.doubleToLongBits(x);
      h = 31 * h + Double.doubleToLongBits(y);
      h = 31 * h + Double.doubleToLongBits(z);
      // Folds the 64-bit combination of the three bit patterns into an int. This agrees with
      // equals, since both work on the same bit patterns after the zero folding.
      return (int) (h ^ (h >>> 32));
    }
  }
}
