package com.luciad.internal.earth.elevation;

import java.util.BitSet;

/**
 * The PackedNormal record represents a packed normal edge, ie a reference to a continuous edge segment between two adjacent grid cells in a regular grid.
 */
public final class PackedNormal {
  private final int startX;
  private final int startY;
  private final int endX;
  private final int endY;

  /**
   * Create a PackedNormal from two grid cell coordinates.
   *
   * @param startX the x-coordinate of the first cell
   * @param startY the y-coordinate of the first cell
   * @param endX   the x-coordinate of the second cell
   * @param endY   the y-coordinate of the second cell
   */
  public PackedNormal(int startX, int startY, int endX, int endY) {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
  }

  /**
   * Cell coordinates may extend this many cells beyond the tile on every side, so -1 to width + 1
   * is accepted.
   */
  private static int margin = 1;
  /**
   * Indexed by (dx + 1) + (dy + 1) * 3. Opposite directions carry negated codes, so both orders of
   * a cell pair map to the same bit. Code 0 (same cell) is rejected before use.
   */
  private static final int[] edgeCodes = new int[]{1, 2, 3, 4, 0, -4, -3, -2, -1};

  /**
   * Return the bit index of the packed edge between the two given adjacent cells.
   *
   * @param width the tile width
   * @param d0x   the x-coordinate of the first cell
   * @param d0y   the y-coordinate of the first cell
   * @param d1x   the x-coordinate of the second cell
   * @param d1y   the y-coordinate of the second cell
   * @return the edge index
   */
  static int edgeIndex(int width, int d0x, int d0y, int d1x, int d1y) {
    int dx = d1x - d0x;
    int dy = d1y - d0y;
    // Rejects identical cells, cells that are not 8-neighbours, and coordinates beyond the margin.
    if (dx < -1 || dx > 1 || dy < -1 || dy > 1 || (dx == 0 && dy == 0) || d0x < -margin || d0x > width + margin || d0y < -margin || d0y > width + margin || d1x < -margin || d1x > width + margin || d1y < -margin || d1y > width + margin) {
      throw new IllegalArgumentException("Invalid edge " + new PackedNormal(d0x, d0y, d1x, d1y));
    }
    int code = edgeCodes[dx + 1 + (dy + 1) * 3];

    // A positive code anchors the edge on the first cell, a negative one on the second. Each
    // padded cell owns 4 bits. For example, width 4 with cells (1,0) and (0,0): code 4 anchored at
    // (1,0) gives (2 + 1 * 6) * 4 + 3 = 35.
    return code > 0
           ? ((d0x + margin) + (d0y + margin) * (width + 2 * margin)) * 4 + code - 1
           : ((d1x + margin) + (d1y + margin) * (width + 2 * margin)) * 4 - code - 1;
  }

  static BitSet createEdgeSet(int width) {
    // Capacity of 4 bits per cell of the padded grid; width 4 gives 6 * 6 * 4 = 144 bits.
    return new BitSet((width + 2 * margin) * (width + 2 * margin) * 4);
  }

  /**
   * Determine whether the given bitset contains at least one matching bit that lies inside or overlaps the specified range
   *
   * @param width the tile width
   * @param d0x   the x-coordinate of the first cell
   * @param d0y   the y-coordinate of the first cell
   * @param d1x   the x-coordinate of the second cell
   * @param d1y   the y-coordinate of the second cell
   * @param isVisible whether to look for clear bits instead of set bits
   * @return true if the given range contains a matching bit
   */
  static boolean hasEdgeInRange(int width, BitSet edges, int d0x, int d0y, int d1x, int d1y, boolean isVisible) {
    int minx = Math.min(d0x, d1x) + margin;
    int miny = Math.min(d0y, d1y) + margin;
    int maxx = Math.max(d0x, d1x) + margin;
    int maxy = Math.max(d0y, d1y) + margin;

    // Cells per row of the mask made by buildVisibilityMask. The range is half-open: columns minx
    // to maxx - 1, rows miny to maxy - 1.
    int side = width + 2 * margin - 1;
    int next;
    // Continue with the row after the one that holds the found bit.
    for (int y = miny; y < maxy; y = (next - maxx) / side + 1) {
      int first = minx + y * side;
      int last = maxx + y * side;
      next = isVisible ? edges.nextClearBit(first) : edges.nextSetBit(first);
      // nextClearBit never returns -1; past the last set bit it returns an index beyond the grid,
      // which the second test catches.
      if (next < 0 || next >= side * side) return false;
      if (next >= first && next < last) return true;
    }
    return false;
  }

  static BitSet buildVisibilityMask(int width, BitSet edges) {
    // A set bit marks a cell that has at least one edge in edges; side cells are covered per axis,
    // starting at -margin.
    int side = width + 2 * margin - 1;
    BitSet visibility = new BitSet(side * side);
    for (int y = -margin; y < width + margin - 1; y++) {
      for (int x = -margin; x < width + margin - 1; x++) {
        boolean hasEdge = cellHasEdge(width, edges, x, y);
        visibility.set(x + margin + (y + margin) * side, hasEdge);
      }
    }
    return visibility;
  }

  private static boolean cellHasEdge(int width, BitSet invalidEdges, int x, int y) {
    // Checks the six edges of the quad with corner (x, y): its four sides and both diagonals. The
    // non-short-circuit | evaluates every edgeIndex call.
    return
        invalidEdges.get(edgeIndex(width, x, y, x + 1, y)) |
            invalidEdges.get(edgeIndex(width, x, y, x, y + 1)) |
            invalidEdges.get(edgeIndex(width, x, y, x + 1, y + 1)) |
            invalidEdges.get(edgeIndex(width, x + 1, y, x + 1, y + 1)) |
            invalidEdges.get(edgeIndex(width, x, y + 1, x + 1, y + 1)) |
            invalidEdges.get(edgeIndex(width, x + 1, y, x, y + 1));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof PackedNormal)) {
      return false;
    }

    PackedNormal other = (PackedNormal) obj;
    // Edges are undirected: the same endpoints in reverse order are equal.
    if (this.startX == other.startX && (this.startY == other.startY) && (this.endX == other.endX) && (this.endY == other.endY)) {
      return true;
    }
    if (this.startX == other.endX && (this.startY == other.endY) && (this.endX == other.startX) && (this.endY == other.startY)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Symmetric in start and end, so reversed edges that are equal also hash the same.
    return 31 * startX + startY + 31 * endX + endY;
  }

  @Override
  public String toString() {
    return "Edge{" + "[" + startX + "," + startY + "]<->[" + endX + "," + endY + "]}";
  }

  public int getStartX() {
    return startX;
  }

  public int getStartY() {
    return startY;
  }

  public int getEndX() {
    return endX;
  }

  public int getEndY() {
    return endY;
  }

}
