/*
 * Holds the vertices of one terrain tile in a float buffer, each vertex fVertexSize floats: the
 * resolution-squared grid vertices in row-major order, followed by optional stitch and curtain
 * vertices at recorded offsets. An optional bit set marks invalid edges between neighbouring
 * vertices, and the cell queries derive from it a cached set of cells that touch an invalid edge.
 * Edge supplies the encoding that maps an undirected edge to one bit. Elevation statistics and an
 * identity-keyed property map are kept with the buffer.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;
import java.util.BitSet;
import java.util.IdentityHashMap;

/**
 * Internal class. Not to be used by clients.
 */
public abstract class ALinEarthVertexGrid {

  protected final int fTileResolution;
  protected final int fVertexSize;
  protected final FloatBuffer fBuffer;
  /**
   * Bits indexed by Edge.encodeEdge; when null every edge counts as valid and no cell set is
   * built.
   */
  protected BitSet fInvalidEdges;
  /**
   * Cache the cells that have invalid edges. Some methods want to know about
   * those cells.
   * Avoid computing them over and over again, and create them only on demand.
   */
  private BitSet invalidEdgeCells;
  protected boolean fRegularlySampledGrid = true;
  protected ILcdPoint fOrigin;
  protected final int fStitchVertexOffset;
  protected final int fCurtainVertexOffset;

  /**
   * Keys are compared by identity, not equals; the map is created on the first setProperty when
   * none was set.
   */
  private IdentityHashMap<Object, Object> properties;

  /**
   * NaN until the matching setter is called.
   */
  private double minimumZ = Double.NaN;
  private double maximumZ = Double.NaN;

  private double averageZ = Double.NaN;

  protected ALinEarthVertexGrid(int aVertexSize, FloatBuffer aBuffer, int aTileResolution, int aStitchVertexOffset, int aCurtainVertexOffset) {
    fVertexSize = aVertexSize;
    fBuffer = aBuffer;
    fTileResolution = aTileResolution;
    fStitchVertexOffset = aStitchVertexOffset;
    fCurtainVertexOffset = aCurtainVertexOffset;
  }

  public final int getTileResolution() {
    return fTileResolution;
  }

  public final int getVertexSize() {
    return fVertexSize;
  }

  public final boolean isRegularlySampledGrid() {
    return fRegularlySampledGrid;
  }

  public void setAverageZ(double aAverageZ) {
    averageZ = aAverageZ;
  }

  public void setMinimumZ(double aMinimumZ) {
    minimumZ = aMinimumZ;
  }

  public void setMaximumZ(double aMaximumZ) {
    maximumZ = aMaximumZ;
  }

  public double getAverageZ() {
    return averageZ;
  }

  public double getMinimumZ() {
    return minimumZ;
  }

  public double getMaximumZ() {
    return maximumZ;
  }

  /**
   * Row-major: with resolution 4, vertex (1,2) has index 2*4+1 = 9, and with a vertex size of 5
   * its floats sit at 45 to 49.
   */
  public final int vertexIndex(int aI, int aJ) {
    return aJ * fTileResolution + aI;
  }

  /**
   * Reads aVertex.length floats, so a shorter array receives only the leading components; absolute
   * gets leave the buffer position untouched.
   */
  public void getVertex(int aI, int aJ, float[] aVertex) {
    int index = vertexIndex(aI, aJ) * fVertexSize;
    for (int i = 0; i < aVertex.length; i++) {
      aVertex[i] = fBuffer.get(index + i);
    }
  }

  /**
   * Copies aVecLength floats from aVec starting at aVecOffset into the vertex starting at
   * component aOffset, using absolute puts.
   */
  public void setVec(int aOffset, int aVertexIndex, float[] aVec, int aVecOffset, int aVecLength) {
    int index = aVertexIndex * fVertexSize + aOffset;
    for (int i = 0; i < aVecLength; i++) {
      fBuffer.put(index + i, aVec[aVecOffset + i]);
    }
  }

  public final boolean isEdgeValid(Edge aEdge) {
    return isEdgeValid(aEdge.getFirstI(), aEdge.getFirstJ(), aEdge.getSecondI(), aEdge.getSecondJ());
  }

  public final boolean isEdgeValid(int aI1, int aJ1, int aI2, int aJ2) {
    return fInvalidEdges == null || !fInvalidEdges.get(Edge.encodeEdge(fTileResolution, aI1, aJ1, aI2, aJ2));
  }

  /**
   * True when any cell inside the vertex rectangle spanned by the two corners has at least one
   * invalid edge; the cell set is built on the first such query and reused afterwards.
   */
  public final boolean containsInvalidCell(int aI1, int aJ1, int aI2, int aJ2) {
    if (fInvalidEdges == null) {
      return false;
    }
    if (invalidEdgeCells == null) {
      invalidEdgeCells = Edge.buildInvalidCellSet(fTileResolution, fInvalidEdges);
    }
    return Edge.containsCell(fTileResolution, invalidEdgeCells, aI1, aJ1, aI2, aJ2, false);
  }

  /**
   * True when any cell inside the rectangle has all six of its edges valid.
   */
  public boolean containsValidCell(int aI1, int aJ1, int aI2, int aJ2) {
    if (fInvalidEdges == null) {
      return true;
    }
    if (invalidEdgeCells == null) {
      invalidEdgeCells = Edge.buildInvalidCellSet(fTileResolution, fInvalidEdges);
    }
    return Edge.containsCell(fTileResolution, invalidEdgeCells, aI1, aJ1, aI2, aJ2, true);
  }

  public final boolean hasInvalidEdges() {
    return fInvalidEdges != null;
  }

  public final ILcdPoint getOrigin() {
    return fOrigin;
  }

  public final int getStitchVertexOffset() {
    return fStitchVertexOffset;
  }

  public int getCurtainVertexOffset() {
    return fCurtainVertexOffset;
  }

  public boolean hasStitches() {
    return fStitchVertexOffset != -1;
  }

  public boolean hasCurtains() {
    return fCurtainVertexOffset != -1;
  }

  /**
   * The duplicate shares the content but has its own position and limit, so readers do not move
   * this grid's buffer.
   */
  public FloatBuffer getBuffer() {
    return fBuffer.duplicate();
  }

  /**
   * Stores the given map itself, so later setProperty calls write into that same map.
   */
  public void setProperties(IdentityHashMap<Object, Object> aProperties) {
    properties = aProperties;
  }

  public IdentityHashMap<Object, Object> getProperties() {
    return properties;
  }

  public void setProperty(Object aKey, Object aValue) {
    if (properties == null) {
      properties = new IdentityHashMap<Object, Object>();
    }
    properties.put(aKey, aValue);
  }

  public Object getProperty(Object aKey) {
    return (properties == null) ? null : properties.get(aKey);
  }

  /**
   * An edge between two grid vertices; equals treats the two endpoint orders as the same edge.
   */
  public static final class Edge {
    private final int firstI;
    private final int firstJ;
    private final int secondI;
    private final int secondJ;

    public Edge(int aI1, int aJ1, int aI2, int aJ2) {
      firstI = aI1;
      firstJ = aJ1;
      secondI = aI2;
      secondJ = aJ2;
    }

    /**
     * Extra border, in vertices, around the tile grid in which edges can still be encoded.
     */
    private static int border = 1;


    /**
     * Maps the offset (di, dj), indexed as di + 1 + (dj + 1) * 3, to a signed direction.
     * Positive values are encoded from the first vertex, negative values from the second one;
     * the zero offset maps to 0.
     */
    private static final int[] directionMapping = new int[]{1, 2, 3, 4, 0, -4, -3, -2, -1};

    //2D case
    static int encodeEdge(int aTileResolution, int aI1, int aJ1, int aI2, int aJ2) {
      // Endpoints must be neighbours, diagonals included; an offset outside -1..1 or a zero offset
      // throws.
      int di = aI2 - aI1;
      int dj = aJ2 - aJ1;
      if (di < -1 || di > 1 || dj < -1 || dj > 1 || (di == 0 && dj == 0)) {
        throw new IllegalArgumentException("Invalid edge " + new Edge(aI1, aJ1, aI2, aJ2));
      }
      if (aI1 < -border || aI1 > aTileResolution + border ||
          aJ1 < -border || aJ1 > aTileResolution + border ||
          aI2 < -border || aI2 > aTileResolution + border ||
          aJ2 < -border || aJ2 > aTileResolution + border) {
        throw new IllegalArgumentException("Invalid edge " + new Edge(aI1, aJ1, aI2, aJ2));
      }

      // Each of the eight offsets is paired with its opposite: an offset maps to slot k encoded
      // from the first vertex, and its reverse maps to -k encoded from the other end, so both
      // directions land on the same bit.
      int dirMapping = directionMapping[di + 1 + (dj + 1) * 3];

      // Example with resolution 4: edge (0,0)-(1,0) has offset (1,0), mapping -4, so it is encoded
      // from (1,0) as ((1+1)+(0+1)*6)*4+3 = 35; the reversed edge has offset (-1,0), mapping 4,
      // encoded from its first vertex (1,0) to the same 35.
      if (dirMapping > 0) {
        return ((aI1 + border) + (aJ1 + border) * (aTileResolution + 2 * border)) * 4 + (dirMapping - 1);
      } else {
        return ((aI2 + border) + (aJ2 + border) * (aTileResolution + 2 * border)) * 4 + (-dirMapping - 1);
      }
    }

    /**
     * Room for four direction bits for each of the (resolution+2) squared border-shifted vertex
     * positions.
     */
    static BitSet createCellBitSet(int aTileResolution) {
      return new BitSet((aTileResolution + 2 * border) * (aTileResolution + 2 * border) * 4);
    }

    /**
     * Cell (x,y) is the square between vertices (x,y) and (x+1,y+1), shifted by border; the vertex
     * rectangle covers cells x0 to x1-1 by y0 to y1-1, and aValid switches the search from set
     * (invalid) bits to clear ones. A zero-width or zero-height rectangle covers no cells and
     * yields false.
     */
    static boolean containsCell(int aTileResolution, BitSet aInvalidEdgeCells, int aI1, int aJ1, int aI2, int aJ2, boolean aValid) {
      int x0 = Math.min(aI1, aI2) + border;
      int y0 = Math.min(aJ1, aJ2) + border;

      int x1 = Math.max(aI1, aI2) + border; //i.e. BitSet exclusive
      int y1 = Math.max(aJ1, aJ2) + border; //i.e. BitSet exclusive

      // Cells per row after the border shift, resolution+1, matching buildInvalidCellSet.
      int s = aTileResolution + 2 * border - 1;
      int y = y0;
      while (y < y1) {
        int b0 = x0 + y * s;
        int b1 = x1 + y * s;
        // nextClearBit never returns -1 and can run past the last cell, hence the s*s bound.
        int nextCell = aValid ? aInvalidEdgeCells.nextClearBit(b0) : aInvalidEdgeCells.nextSetBit(b0);
        if (nextCell < 0 || nextCell >= s * s) {
          return false;
        } else if (nextCell >= b0 && nextCell < b1) {
          return true;
        }
        // Jumps to the row holding the found bit, or to the next row when it lies right of the
        // range; with resolution 4 (s=5) and vertices (0,0)-(2,2), row 1 spans bits 6 to 7, a
        // first invalid bit at 12 gives y = (12-3)/5+1 = 2, and row 2 spans 11 to 12, so the
        // result is true.
        y = (nextCell - x1) / s + 1;
      }
      return false;
    }

    static BitSet buildInvalidCellSet(int aTileResolution, BitSet aInvalidEdges) {
      int s = aTileResolution + 2 * border - 1;
      BitSet invalidEdgeCells = new BitSet(s * s);
      // Covers cells -1 to resolution-1 on each axis; with resolution 4, cell (0,0) is stored at
      // bit 1+1*5 = 6.
      for (int y = -border; y < aTileResolution + border - 1; y++) {
        for (int x = -border; x < aTileResolution + border - 1; x++) {
          boolean cellInvalid = isCellInvalid(aTileResolution, aInvalidEdges, x, y);
          int cellIndex = (x + border) + (y + border) * s;
          invalidEdgeCells.set(cellIndex, cellInvalid);
        }
      }
      return invalidEdgeCells;
    }

    private static boolean isCellInvalid(int aTileResolution, BitSet aInvalidEdges, int aCellX, int aCellY) {
      // A cell is invalid when any of its two sides along i, two sides along j or two diagonals is
      // invalid; the non-short-circuit | evaluates all six lookups.
      return (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX, aCellY, aCellX + 1, aCellY))) |
             (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX, aCellY, aCellX, aCellY + 1))) |
             (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX, aCellY, aCellX + 1, aCellY + 1))) |
             (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX + 1, aCellY, aCellX + 1, aCellY + 1))) |
             (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX, aCellY + 1, aCellX + 1, aCellY + 1))) |
             (aInvalidEdges.get(Edge.encodeEdge(aTileResolution, aCellX + 1, aCellY, aCellX, aCellY + 1)));
    }

    public int getFirstI() {
      return firstI;
    }

    public int getFirstJ() {
      return firstJ;
    }

    public int getSecondI() {
      return secondI;
    }

    public int getSecondJ() {
      return secondJ;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Edge)) {
        return false;
      }

      Edge edge = (Edge) o;

      if (firstI == edge.firstI && firstJ == edge.firstJ && secondI == edge.secondI && secondJ == edge.secondJ) {
        return true;
      }
      if (firstI == edge.secondI && firstJ == edge.secondJ && secondI == edge.firstI && secondJ == edge.firstJ) {
        return true;
      }

      return false;
    }

    @Override
    public int hashCode() {
      // A sum of one term per endpoint, so swapping the endpoints gives the same hash, consistent
      // with equals.
      int result = 31 * firstI + firstJ;
      result += 31 * secondI + secondJ;
      return result;
    }

    @Override
    public String toString() {
      return "Edge{" +
             "[" + firstI + "," + firstJ + "]<->[" + secondI + "," + secondJ + "]" +
             '}';
    }
  }
}
