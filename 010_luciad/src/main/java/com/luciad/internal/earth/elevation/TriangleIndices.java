/*
 * Generates triangle index lists for a square tile of width × width vertices. A grid vertex (x, y)
 * has id y * width + x, and extra vertices get ids above a caller-given bias: skirt vertices along
 * the four sides, or stitch vertices at every second grid position of chosen sides. buildIndices
 * writes two triangles per cell plus optional skirt quads, while buildEdgeIndices replaces the
 * cells along covered sides with fans that use the stitch vertices. filterIndices walks such a
 * list in place against a grid's visibility tests and relies on the builders' layout: cell and
 * skirt triangles come in adjacent pairs.
 */
package com.luciad.internal.earth.elevation;

import java.nio.IntBuffer;

/// Builds and filters triangle index buffers for square tile grids,
/// optionally with skirt triangles or stitched edges.
public class TriangleIndices {

  /**
   * The flags are distinct bits (1, 2, 4), so they can be combined with | and tested with &.
   */
  public static final int FLAG_NONE = 0;
  public static final int FLAG_EDGE_A = 1;
  public static final int FLAG_EDGE_B = 2;
  public static final int FLAG_EDGE_C = 4;

  /// Table allowing to quickly map an edge to its flag.
  public static final int[] EDGE_TABLE = {FLAG_NONE, FLAG_EDGE_A, FLAG_EDGE_B, FLAG_EDGE_B, FLAG_EDGE_C, FLAG_NONE};

  /**
   * Side numbers pick the block of stitch-vertex ids in addEdgeVertex and toGridIndex; side s
   * starts at indexBias + s * (width + 1) / 2.
   */
  private static final int SIDE_LEFT = 0;
  private static final int SIDE_BOTTOM = 1;
  private static final int SIDE_RIGHT = 2;
  private static final int SIDE_TOP = 3;

  public static final int CORNER_0 = 0;
  public static final int CORNER_2 = 2;
  public static final int CORNER_1 = 1;
  public static final int CORNER_3 = 3;

  /**
   * Private constructor: every member is static.
   */
  private TriangleIndices() {
  }

  /// Returns a new index array wrapped in a buffer
  public static IntBuffer wrapIndices(int width, boolean skirt) {
    // The array comes from createIndices, so skirt ids start at width * width.
    return IntBuffer.wrap(createIndices(width, skirt));
  }

  /// Returns a filtered version of the input index buffer
  public static IntBuffer filterIndexBuffer(IntBuffer data, ElevationGrid grid) {
    // The read-only duplicate has its own position, so rewinding it leaves the caller's buffer
    // position as it was; the copy is sized to the limit, so filterIndices sees exactly that many
    // indices.
    IntBuffer indexBuffer = data.asReadOnlyBuffer();
    indexBuffer.rewind();
    int[] buffer = new int[indexBuffer.limit()];
    indexBuffer.get(buffer);
    // filterIndices compacts the copy in place and returns the kept count, which becomes the
    // returned buffer's limit; the dropped tail stays in the backing array.
    return IntBuffer.wrap(buffer, 0, filterIndices(buffer, grid));
  }

  /// Creates a classic 2 triangles per grid cell index buffer
  public static int[] createIndices(int width, boolean skirt) {
    // A bias of width * width places skirt ids directly after the grid vertices: width 3 gives
    // grid ids 0..8 and skirt ids 9..20.
    int count = width * width;
    return buildIndices(width, skirt, count);
  }

  /// Creates a classic 2 triangles per grid cell index buffer
  public static int[] buildIndices(int width, boolean skirt, int indexBias) {
    // Each cell yields (x,y),(x+1,y),(x+1,y+1) then (x+1,y+1),(x,y+1),(x,y); filterIndices reads
    // these two triangles back as one pair, so this order must stay.
    if (skirt) {
      /// Reset position
      int p = 0;
      // Six indices per cell plus six per skirt segment on four sides; width 3 gives 6*2*2 + 4*6*2
      // = 72.
      int[] buffer = new int[4 * 6 * (width - 1) + 6 * (width - 1) * (width - 1)];

      /// Inner triangles
      for (int y = 0; y < width - 1; y++) {
        for (int x = 0; x < width - 1; x++) {
          p = addTriangle(buffer, p, width, x, y);
          p = addTriangle(buffer, p, width, x + 1, y);
          p = addTriangle(buffer, p, width, x + 1, y + 1);

          p = addTriangle(buffer, p, width, x + 1, y + 1);
          p = addTriangle(buffer, p, width, x, y + 1);
          p = addTriangle(buffer, p, width, x, y);
        }
      }

      /// Skirt triangles along the first row
      for (int i = 0; i < width - 1; i++) {
        // Each skirt segment is two triangles: grid i, skirt i, skirt i+1, then skirt i+1, grid
        // i+1, grid i. filterIndices uses the first and third index of the first triangle to find
        // the grid edge the skirt hangs from.
        p = addTriangle(buffer, p, width, i, 0);
        p = addSideVertex(buffer, p, width, indexBias, 0, i);
        p = addSideVertex(buffer, p, width, indexBias, 0, i + 1);

        p = addSideVertex(buffer, p, width, indexBias, 0, i + 1);
        p = addTriangle(buffer, p, width, i + 1, 0);
        p = addTriangle(buffer, p, width, i, 0);
      }

      /// Skirt triangles along the last column
      for (int i = 0; i < width - 1; i++) {
        p = addTriangle(buffer, p, width, width - 1, i);
        // Side 1 ids are indexBias + width + i, which toGridIndexAlt maps back to grid (width-1,
        // i).
        p = addSideVertex(buffer, p, width, indexBias, 1, i);
        p = addSideVertex(buffer, p, width, indexBias, 1, i + 1);

        p = addSideVertex(buffer, p, width, indexBias, 1, i + 1);
        p = addTriangle(buffer, p, width, width - 1, i + 1);
        p = addTriangle(buffer, p, width, width - 1, i);
      }

      /// Skirt triangles along the last row, walking backwards
      for (int i = 0; i < width - 1; i++) {
        // The last two sides are walked backwards, so skirt entry i of side 2 belongs to grid
        // (width-1-i, width-1); toGridIndexAlt undoes this reversal.
        p = addTriangle(buffer, p, width, width - 1 - i, width - 1);
        p = addSideVertex(buffer, p, width, indexBias, 2, i);
        p = addSideVertex(buffer, p, width, indexBias, 2, i + 1);

        p = addSideVertex(buffer, p, width, indexBias, 2, i + 1);
        p = addTriangle(buffer, p, width, width - 1 - i - 1, width - 1);
        p = addTriangle(buffer, p, width, width - 1 - i, width - 1);
      }

      /// Skirt triangles along the first column, walking backwards
      for (int i = 0; i < width - 1; i++) {
        p = addTriangle(buffer, p, width, 0, width - 1 - i);
        p = addSideVertex(buffer, p, width, indexBias, 3, i);
        p = addSideVertex(buffer, p, width, indexBias, 3, i + 1);

        p = addSideVertex(buffer, p, width, indexBias, 3, i + 1);
        p = addTriangle(buffer, p, width, 0, width - 1 - i - 1);
        p = addTriangle(buffer, p, width, 0, width - 1 - i);
      }

      // Confirms that the cell loop and the four skirt loops filled exactly the computed size.
      assert p == buffer.length;
      return buffer;
    } else {
      /// No skirt
      /// Reset position
      int p = 0;
      int[] buffer = new int[6 * (width - 1) * (width - 1)];

      /// Inner triangles
      for (int y = 0; y < width - 1; y++) {
        for (int x = 0; x < width - 1; x++) {
          p = addTriangle(buffer, p, width, x, y);
          p = addTriangle(buffer, p, width, x + 1, y);
          p = addTriangle(buffer, p, width, x + 1, y + 1);

          p = addTriangle(buffer, p, width, x + 1, y + 1);
          p = addTriangle(buffer, p, width, x, y + 1);
          p = addTriangle(buffer, p, width, x, y);
        }
      }

      return buffer;
    }
  }

  /// Builds index buffer for given edges
  public static int[] buildEdgeIndices(int width, StitchEdges edges, int indexBias) {
    // Covered sides are read once; how many are covered picks the array size from
    // countIndicesForEdges.
    boolean left = edges.covers(StitchEdges.LEFT);
    boolean bottom = edges.covers(StitchEdges.BOTTOM);
    boolean right = edges.covers(StitchEdges.RIGHT);
    boolean top = edges.covers(StitchEdges.TOP);

    int[] buffer = new int[countIndicesForEdges(width, (left ? 1 : 0) + (bottom ? 1 : 0) + (right ? 1 : 0) + (top ? 1 : 0))];
    /// Reset position
    int p = 0;
    /// Inner triangles
    for (int y = 0; y < width - 1; y++) {
      // Cells on a covered side are handled in pairs starting at even rows (left/right) or even
      // columns (bottom/top). Odd cells emit nothing from the side branch and also skip the
      // plain-cell branch, so a side needs an even number of cells: width 5 gives pairs starting
      // at 0 and 2.
      for (int x = 0; x < width - 1; x++) {
        boolean le = left && x == 0;
        boolean re = right && x == width - 2;
        boolean be = bottom && y == 0;
        boolean te = top && y == width - 2;

        // A left pair at rows y, y+1 becomes a fan of three triangles around inner vertex (1,
        // y+1). It uses stitch vertices y/2 and y/2+1, which toGridIndex maps to grid (0, y) and
        // (0, y+2). The first triangle is omitted at the bottom-left corner when bottom is
        // covered, and the last at the top-left corner when top is covered.
        if (le) {
          if ((y & 1) == 0) {
            int side = SIDE_LEFT;
            if (!bottom || y != 0) {
              p = addTriangle(buffer, p, width, x + 1, y + 0);
              p = addTriangle(buffer, p, width, x + 1, y + 1);
              p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2);
            }

            p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2 + 1);
            p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2);
            p = addTriangle(buffer, p, width, x + 1, y + 1);

            if (!top || y != width - 3) {
              p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2 + 1);
              p = addTriangle(buffer, p, width, x + 1, y + 1);
              p = addTriangle(buffer, p, width, x + 1, y + 2);
            }
          }
        } else if (re) {
          // Mirrors the left branch around column width-2, with the vertex order reversed.
          if ((y & 1) == 0) {
            int side = SIDE_RIGHT;
            if (!bottom || y != 0) {
              p = addTriangle(buffer, p, width, x, y + 1);
              p = addTriangle(buffer, p, width, x, y);
              p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2);
            }

            p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2);
            p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2 + 1);
            p = addTriangle(buffer, p, width, x, y + 1);

            if (!top || y != width - 3) {
              p = addEdgeVertex(buffer, p, width, indexBias, side, y / 2 + 1);
              p = addTriangle(buffer, p, width, x, y + 2);
              p = addTriangle(buffer, p, width, x, y + 1);
            }
          }
        }

        // Bottom and top are tested independently of left and right, so a corner cell gets
        // triangles from both branches; each branch omits its triangle next to the corner when the
        // other side is covered.
        if (be) {
          if ((x & 1) == 0) {
            int side = SIDE_BOTTOM;
            if (!left || x != 0) {
              p = addTriangle(buffer, p, width, x + 1, y + 1);
              p = addTriangle(buffer, p, width, x, y + 1);
              p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2);
            }

            p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2);
            p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2 + 1);
            p = addTriangle(buffer, p, width, x + 1, y + 1);

            if (!right || x != width - 3) {
              p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2 + 1);
              p = addTriangle(buffer, p, width, x + 2, y + 1);
              p = addTriangle(buffer, p, width, x + 1, y + 1);
            }
          }
        } else if (te) {
          if ((x & 1) == 0) {
            int side = SIDE_TOP;
            if (!left || x != 0) {
              p = addTriangle(buffer, p, width, x, y);
              p = addTriangle(buffer, p, width, x + 1, y);
              p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2);
            }

            p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2 + 1);
            p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2);
            p = addTriangle(buffer, p, width, x + 1, y);

            if (!right || x != width - 3) {
              p = addEdgeVertex(buffer, p, width, indexBias, side, x / 2 + 1);
              p = addTriangle(buffer, p, width, x + 1, y);
              p = addTriangle(buffer, p, width, x + 2, y);
            }
          }
        }

        /// Test if no side was added
        if (!le && !re && !be && !te) {
          // Cells touching no covered side get the same two-triangle split as buildIndices.
          p = addTriangle(buffer, p, width, x, y);
          p = addTriangle(buffer, p, width, x + 1, y);
          p = addTriangle(buffer, p, width, x + 1, y + 1);

          p = addTriangle(buffer, p, width, x + 1, y + 1);
          p = addTriangle(buffer, p, width, x, y + 1);
          p = addTriangle(buffer, p, width, x, y);
        }
      }
    }

    return buffer;
  }

  /// Returns the number of indices for the edge vertices set
  private static int countEdgeIndices(int width, StitchEdges edges) {
    // Counts covered sides the same way buildEdgeIndices does, so the result equals that method's
    // array size.
    int n = 0;
    n += edges.covers(StitchEdges.LEFT) ? 1 : 0;
    n += edges.covers(StitchEdges.BOTTOM) ? 1 : 0;
    n += edges.covers(StitchEdges.RIGHT) ? 1 : 0;
    n += edges.covers(StitchEdges.TOP) ? 1 : 0;

    return countIndicesForEdges(width, n);
  }

  /// Returns the number of indices for the given number of edges
  private static int countIndicesForEdges(int width, int n) {
    // Worked counts for width 5: with no sides, 6 * 16 = 96. With one side, its column of cells
    // becomes 9 indices per pair, so 6*4*3 + 9*2 = 90. With two adjacent sides, 6*3*3 + 36 - 6 =
    // 84, where 6 covers the two corner triangles omitted. For opposite sides the same sum holds,
    // because 6(w-1)(w-3) = 6(w-2)^2 - 6.
    if (n == 0) {
      return 2 * 3 * (width - 1) * (width - 1);
    } else if (n == 1) {
      return 6 * (width - 1) * (width - 2) +
             9 * ((width - 1) / 2);
    } else {
      return 6 * (width - 2) * (width - 2) +
             2 * (9 * ((width - 1) / 2)) - 6;
    }
  }

  /// Adds main index to buffer
  private static int addTriangle(int[] buffer, int pos, int width, int x, int y) {
    // Writes a single grid vertex id, not a whole triangle, and returns the next position; three
    // calls make one triangle. Width 5 and (2, 1) give 7.
    assert pos < buffer.length;
    assert x < width;
    assert y < width;
    int vertex = y * width + x;
    assert vertex < width * width;
    buffer[pos] = vertex;
    return pos + 1;
  }

  /// Adds edge index to buffer
  private static int addEdgeVertex(int[] buffer, int pos, int width, int indexBias, int side, int edge) {
    // Java multiplies side by (width + 1) before dividing by 2; with odd width this equals side *
    // halfSize(width), the block size toGridIndex decodes. Width 5, bias 25, right side, edge 1
    // give 25 + 6 + 1 = 32.
    int vertex = indexBias + side * (width + 1) / 2 + edge;
    assert vertex < buffer.length;
    assert vertex >= width * width;
    assert side >= SIDE_LEFT;
    assert side <= SIDE_TOP;
    assert edge < halfSize(width);

    buffer[pos] = vertex;
    return pos + 1;
  }

  /// Adds side index to buffer
  private static int addSideVertex(int[] buffer, int pos, int width, int indexBias, int side, int edge) {
    // Each side owns width consecutive ids. Width 3, bias 9, side 1, edge 2 give 14, which
    // toGridIndexAlt maps back to grid index 8, i.e. (2, 2).
    int vertex = indexBias + side * width + edge;
    assert vertex < buffer.length;
    assert vertex >= width * width;
    assert side >= SIDE_LEFT;
    assert side <= SIDE_TOP;
    assert edge < width;

    buffer[pos] = vertex;
    return pos + 1;
  }


  /// Filter the given indices based on the visibility mask.
  /// The given buffer is modified to contain the filtered result,
  /// the new buffer limit is returned.
  public static int filterIndices(int[] buffer, GridBase grid) {
    // Kept triangles are written over the front of buffer. p never passes i, because each branch
    // writes at most as many indices as it consumed, so no index still to be read is overwritten.
    int w = grid.getWidth();
    int p = 0;
    int m = w * w;

    /// Range of the skirt indices
    int bb = grid.getTileY();
    // Without tile Y data the range is empty (bt == bb), so no id takes the skirt branch.
    int bt = bb + (grid.hasTileY() ? sideIndexOffset(w) : 0);

    /// Range of the edge vertex indices
    int lb = grid.getTileX();
    // Without tile X data rb == lb, so no id takes the stitch branch.
    int rb = lb + (grid.hasTileX() ? TileSkirtBuilder.countSkirtVertices(w) : 0);

    for (int i = 0; i < buffer.length; i += 3) {
      // A triangle touching a stitch vertex has all three ids mapped to grid positions. It is kept
      // only if every side can be walked through visible grid edges; a side from (0, y) to (0, y +
      // 2) checks both unit edges.
      if ((buffer[i + 0] >= lb && buffer[i + 0] < rb) ||
          (buffer[i + 1] >= lb && buffer[i + 1] < rb) ||
          (buffer[i + 2] >= lb && buffer[i + 2] < rb)) {

        int a = toGridIndex(buffer[i + 0], w, lb);
        int b = toGridIndex(buffer[i + 1], w, lb);
        int c = toGridIndex(buffer[i + 2], w, lb);

        int ax = a % w;
        int ay = a / w;
        int bx = b % w;
        int by = b / w;
        int cx = c % w;
        int cy = c / w;

        if (canConnect(ax, ay, bx, by, grid) &&
            canConnect(bx, by, cx, cy, grid) &&
            canConnect(cx, cy, ax, ay, grid)) {
          buffer[p++] = buffer[i + 0];
          buffer[p++] = buffer[i + 1];
          buffer[p++] = buffer[i + 2];
        }
      } else if ((buffer[i + 0] >= bb && buffer[i + 0] < bt) ||
                 (buffer[i + 1] >= bb && buffer[i + 1] < bt) ||
                 (buffer[i + 2] >= bb && buffer[i + 2] < bt)) {

        // In a skirt pair, the first and third index of the first triangle give the grid edge the
        // skirt hangs from. One canConnect keeps or drops both triangles together, and the extra i
        // += 3 below skips the second one.
        int a = toGridIndexAlt(buffer[i + 0], w, bb);
        int c = toGridIndexAlt(buffer[i + 2], w, bb);

        int ax = a % w;
        int ay = a / w;
        int cx = c % w;
        int cy = c / w;

        if (canConnect(ax, ay, cx, cy, grid)) {
          buffer[p++] = buffer[i + 0];
          buffer[p++] = buffer[i + 1];
          buffer[p++] = buffer[i + 2];
          buffer[p++] = buffer[i + 3 + 0];
          buffer[p++] = buffer[i + 3 + 1];
          buffer[p++] = buffer[i + 3 + 2];
        }

        i += 3;
      } else if (buffer[i + 0] < m && buffer[i + 1] < m && buffer[i + 2] < m) {
        // In a plain cell pair, d is the middle index of the next triangle. In buildIndices order
        // this makes a, b, c, d the corners (x,y), (x+1,y), (x+1,y+1), (x,y+1), with a-c and b-d
        // as the diagonals.
        int a = buffer[i + 0];
        int b = buffer[i + 1];
        int d = buffer[i + 3 + 1];
        int c = buffer[i + 2];

        int ax = a % w;
        int ay = a / w;
        int bx = b % w;
        int by = b / w;
        int dx = d % w;
        int dy = d / w;
        int cx = c % w;
        int cy = c / w;

        boolean ab = grid.isEdgeVisibleAt(ax, ay, bx, by);
        boolean bc = grid.isEdgeVisibleAt(bx, by, cx, cy);
        boolean cd = grid.isEdgeVisibleAt(cx, cy, dx, dy);
        boolean da = grid.isEdgeVisibleAt(dx, dy, ax, ay);
        boolean ac = grid.isEdgeVisibleAt(ax, ay, cx, cy);
        boolean bd = grid.isEdgeVisibleAt(bx, by, dx, dy);

        // The split along diagonal a-c is tried first; if neither half survives, the split along
        // b-d is tried. With a-c hidden but b-d and all four sides visible, the cell comes out as
        // abd and dbc.
        int faces = 0;

        if (ab && bc && ac) {
          buffer[p++] = a;
          buffer[p++] = b;
          buffer[p++] = c;
          faces++;
        }
        if (cd && da && ac) {
          buffer[p++] = c;
          buffer[p++] = d;
          buffer[p++] = a;
          faces++;
        }
        if (faces == 0) {
          if (ab && bd && da) {
            buffer[p++] = a;
            buffer[p++] = b;
            buffer[p++] = d;
          }
          if (bd && bc && cd) {
            buffer[p++] = d;
            buffer[p++] = b;
            buffer[p++] = c;
          }
        }

        i += 3;
      } else {
        // Any other triangle, such as ids at or above width * width that fall in neither range, is
        // copied unchanged.
        buffer[p++] = buffer[i + 0];
        buffer[p++] = buffer[i + 1];
        buffer[p++] = buffer[i + 2];
      }
    }
    return p;
  }

  /// Returns true if both corners can connect without crossing invisible tiles
  private static boolean canConnect(int ax, int ay, int bx, int by, GridBase grid) {
    // Neighbouring corners need one visible edge; corners further apart must share a row or
    // column, and each unit step between them must be visible, so (0,0) to (3,0) checks three
    // edges.
    int dx = bx - ax;
    int dy = by - ay;

    if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
      return grid.isEdgeVisibleAt(ax, ay, bx, by);
    } else if (Math.abs(dx) > 1 && dy == 0) {
      /// Horizontal line
      int step = dx > 0 ? 1 : -1;

      for (int i = 0; i != dx; i += step) {
        if (!grid.isEdgeVisibleAt(ax + i, ay, ax + i + step, ay))
          return false;
      }

      return true;
    } else if (Math.abs(dy) > 1 && dx == 0) {
      /// Vertical line
      int step = dy > 0 ? 1 : -1;

      for (int i = 0; i != dy; i += step) {
        if (!grid.isEdgeVisibleAt(ax, ay + i, ax, ay + i + step))
          return false;
      }

      return true;
    } else {
      // Any other offset, such as (1, 2), has no straight path and is rejected with an exception.
      throw new IllegalStateException("Invalid edge: " + new PackedNormal(ax, ay, bx, by));
    }
  }

  /// Converts an edge vertex id to its grid index; ids below start are grid indices already.
  private static int toGridIndex(int id, int width, int start) {
    // Stitch ids come in blocks of halfSize(width) per side in SIDE order, and entry v sits at
    // every second grid vertex. With width 5 and start 25, id 31 is right entry 0, grid 4, and id
    // 27 is left entry 2, grid 20, i.e. (0, 4).
    if (id < start)
      return id;
    int v = id - start;
    int side = v / halfSize(width);
    v = v % halfSize(width);

    if (side == 0) {
      /// Left
      return v * 2 * width;
    } else if (side == 1) {
      /// Bottom
      return v * 2;
    } else if (side == 2) {
      /// Right
      return (width - 1) + v * 2 * width;
    } else {
      /// Top
      return (width - 1) * width + v * 2;
    }
  }

  /// Returns half tile size
  private static int halfSize(int width) {
    // Stitch vertices per side: width 5 gives 3.
    return (width + 1) / 2;
  }

  /// Converts a skirt vertex id to its grid index; ids below start are grid indices already.
  private static int toGridIndexAlt(int id, int width, int start) {
    // Skirt ids come in blocks of width per side, in the order the skirt loops walk them: bottom,
    // right, then top and left reversed. That is why top and left count back from the far corner.
    if (id < start)
      return id;
    int v = id - start;
    int side = v / width;
    v = v % gridWidth(width);

    if (side == 3) {
      /// left
      return (width - 1 - v) * width;
    } else if (side == 0) {
      /// bottom
      return v;
    } else if (side == 1) {
      /// right
      return width - 1 + v * width;
    } else {
      /// top
      return (width - 1) * width + (width - 1 - v);
    }
  }

  /// Returns the number of skirt indices of a tile
  private static int sideIndexOffset(int width) {
    // (width - 1) segments per side, four sides, six indices each; width 3 gives 48.
    return (width - 1) * 4 * 6;
  }

  /// Returns the number of vertices along a side
  private static int gridWidth(int width) {
    return width;
  }
}
