package com.luciad.internal.earth.tileset.terrain;

import java.nio.IntBuffer;

/**
 * Helper class that generates an index buffer for terrain tiles.
 */
public class TLinEarthTerrainTileIndexBufferFactory {

  // Offsets of the corners of a quad within its six indices
  /**
   * The bottom left index. This index is used on all triangles.
   */
  public static final int QUAD_00_OFFSET = 0;
  /**
   * The bottom right index.
   */
  public static final int QUAD_10_OFFSET = 1;
  /**
   * The top right index.
   */
  public static final int QUAD_11_OFFSET = 2;

  /**
   * The top left index.
   */
  public static final int QUAD_01_OFFSET = 4;

  /**
   * The array the translates triangle indices to quad indices.
   */
  public static final int[] QUAD_INDICES = new int[]{QUAD_00_OFFSET, QUAD_10_OFFSET,
                                                     QUAD_11_OFFSET,
                                                     QUAD_11_OFFSET, QUAD_01_OFFSET, QUAD_00_OFFSET};

  // Edge identifiers of the stitches
  private static final int LEFT_EDGE_ID = 0;
  private static final int BOTTOM_EDGE_ID = 1;
  private static final int RIGHT_EDGE_ID = 2;
  private static final int TOP_EDGE_ID = 3;

  /**
   * The stitch buffer with stitch vertex index on the left edge.
   */
  public static final int STITCH_LEFT_INDEX = LEFT_EDGE_ID;
  /**
   * The stitch buffer with stitch vertex index on the right edge.
   */
  public static final int STITCH_RIGHT_INDEX = RIGHT_EDGE_ID;
  /**
   * The bottom stitch buffer with stitch vertex index on the bottom edge.
   */
  public static final int STITCH_BOTTOM_INDEX = BOTTOM_EDGE_ID;
  /**
   * The stitch buffer with stitch vertex index on the top edge.
   */
  public static final int STITCH_TOP_INDEX = TOP_EDGE_ID;

  private TLinEarthTerrainTileIndexBufferFactory() {
  }

  public static IntBuffer generateIndexBuffer(int aTileWidth, boolean aHasCurtains) {
    return IntBuffer.wrap(generateIndexArray(aTileWidth, aHasCurtains));
  }

  public static IntBuffer adaptIndexBuffer(IntBuffer aRegularIndexBuffer, TLinEarthVertexGrid aVertexGrid) {
    // A read-only view has its own position, so rewinding and reading leave the caller's buffer
    // untouched; all indices up to its limit are copied.
    IntBuffer roBuffer = aRegularIndexBuffer.asReadOnlyBuffer();
    roBuffer.rewind();
    // copy the input data into an int array
    int[] array = new int[roBuffer.limit()];
    roBuffer.get(array);
    int newLength = adaptIndexArray(array, aVertexGrid);
    // wrap the array in a new buffer with adapted length
    return IntBuffer.wrap(array, 0, newLength);
  }

  /**
   * Creates indices for a regular grid.
   *
   * @param aTileWidth   The number of vertices on one side of a tile.
   * @param aHasCurtains Whether the vertex array contains curtain vertices.
   *
   * @return An array with the indices.
   */
  public static int[] generateIndexArray(int aTileWidth, boolean aHasCurtains) {
    // By default, curtain vertices come directly after the w * w grid vertices.
    return generateIndexArray(aTileWidth, aHasCurtains, aTileWidth * aTileWidth);
  }

  public static int[] generateIndexArray(int aTileWidth, boolean aHasCurtains, int aCurtainVertexOffset) {
    int w = aTileWidth;

    if (aHasCurtains) {
      int i = 0;
      // Surface quads plus a strip of w - 1 quads per curtain edge, six indices each; w = 3 gives
      // 24 + 48 = 72.
      int[] indices = new int[(w - 1) * (w - 1) * 6 + (w - 1) * 4 * 6];
      // first, add surface
      for (int y = 0; y < w - 1; y++) {
        for (int x = 0; x < w - 1; x++) {
          // two triangles per quad
          i = addGridIndex(indices, i, w, x, y);
          i = addGridIndex(indices, i, w, x + 1, y);
          i = addGridIndex(indices, i, w, x + 1, y + 1);
          i = addGridIndex(indices, i, w, x + 1, y + 1);
          i = addGridIndex(indices, i, w, x, y + 1);
          i = addGridIndex(indices, i, w, x, y);
        }
      }

      // then, add curtains...

      // bottom curtain
      {
        // Curtains are emitted bottom, right, top, left as curtain edges 0 to 3, two triangles per
        // segment, which adaptIndexArray reads back as six-index pairs.
        for (int x = 0; x < w - 1; x++) {
          i = addGridIndex(indices, i, w, x, 0);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 0, x);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 0, x + 1);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 0, x + 1);
          i = addGridIndex(indices, i, w, x + 1, 0);
          i = addGridIndex(indices, i, w, x, 0);
        }
      }

      // right curtain
      {
        for (int y = 0; y < w - 1; y++) {
          i = addGridIndex(indices, i, w, w - 1, y);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 1, y);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 1, y + 1);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 1, y + 1);
          i = addGridIndex(indices, i, w, w - 1, y + 1);
          i = addGridIndex(indices, i, w, w - 1, y);
        }
      }

      // top curtain
      {
        for (int x = 0; x < w - 1; x++) {
          // Top and left curtains walk the grid edge in reverse, so curtain position x sits under
          // grid vertex w - 1 - x; toCurtainRegularIndex undoes this.
          i = addGridIndex(indices, i, w, w - 1 - x, w - 1);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 2, x);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 2, x + 1);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 2, x + 1);
          i = addGridIndex(indices, i, w, w - 1 - x - 1, w - 1);
          i = addGridIndex(indices, i, w, w - 1 - x, w - 1);
        }
      }
      // left curtain
      {
        for (int y = 0; y < w - 1; y++) {
          i = addGridIndex(indices, i, w, 0, w - 1 - y);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 3, y);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 3, y + 1);
          i = addCurtainIndex(indices, i, w, aCurtainVertexOffset, 3, y + 1);
          i = addGridIndex(indices, i, w, 0, w - 1 - y - 1);
          i = addGridIndex(indices, i, w, 0, w - 1 - y);
        }
      }

      // Every quad and curtain segment writes exactly six indices, so the array is filled
      // completely.
      assert (i == indices.length);
      return indices;
    } else {
      int i = 0;
      int[] indices = new int[(w - 1) * (w - 1) * 6];

      for (int y = 0; y < w - 1; y++) {
        for (int x = 0; x < w - 1; x++) {
          // two triangles per quad
          i = addGridIndex(indices, i, w, x, y);
          i = addGridIndex(indices, i, w, x + 1, y);
          i = addGridIndex(indices, i, w, x + 1, y + 1);
          i = addGridIndex(indices, i, w, x + 1, y + 1);
          i = addGridIndex(indices, i, w, x, y + 1);
          i = addGridIndex(indices, i, w, x, y);
        }
      }

      return indices;
    }
  }

  public static int[] generateIndexArray(int aTileWidth,
                                         TLinEarthStitchEdges aStitchEdges,
                                         int aStitchVertexOffset) {
    boolean leftStitch = aStitchEdges.includes(TLinEarthStitchEdges.LEFT);
    boolean bottomStitch = aStitchEdges.includes(TLinEarthStitchEdges.BOTTOM);
    boolean rightStitch = aStitchEdges.includes(TLinEarthStitchEdges.RIGHT);
    boolean topStitch = aStitchEdges.includes(TLinEarthStitchEdges.TOP);

    int w = aTileWidth;

    // The array length must equal the indices emitted below, because the array is returned without
    // trimming.
    int stitchCount = (leftStitch ? 1 : 0) + (bottomStitch ? 1 : 0) + (rightStitch ? 1 : 0) + (topStitch ? 1 : 0);
    int indexCount = computeIndexCount(w, stitchCount);
    int[] indices = new int[indexCount];
    int i = 0;

    for (int y = 0; y < w - 1; y++) {
      for (int x = 0; x < w - 1; x++) {
        boolean sl = leftStitch && x == 0;
        boolean sr = rightStitch && x == w - 2;
        boolean sb = bottomStitch && y == 0;
        boolean st = topStitch && y == w - 2;

        if (sl) {
          // Stitched edges emit triangles only on even rows. Each even row fans three triangles
          // over two cells, the third reaching row y + 2, so odd rows are covered. This needs an
          // odd tile width: for even w the last even row is w - 2, and y + 2 would leave the grid.
          if ((y & 1) == 0) {
            int si = STITCH_LEFT_INDEX;

            // When the bottom is also stitched, the corner cell gets this triangle from the bottom
            // stitch instead.
            if (!bottomStitch || y != 0) {
              i = addGridIndex(indices, i, w, x + 1, y);
              i = addGridIndex(indices, i, w, x + 1, y + 1);
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2);
            }

            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2 + 1);
            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2);
            i = addGridIndex(indices, i, w, x + 1, y + 1);

            // When the top is also stitched, the last row pair is finished by the top stitch at x
            // = 0, so the third triangle is skipped.
            if (!topStitch || y != w - 3) {
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2 + 1);
              i = addGridIndex(indices, i, w, x + 1, y + 1);
              i = addGridIndex(indices, i, w, x + 1, y + 2);
            }
          }
        } else if (sr) {
          if ((y & 1) == 0) {
            int si = STITCH_RIGHT_INDEX;

            if (!bottomStitch || y != 0) {
              i = addGridIndex(indices, i, w, x, y + 1);
              i = addGridIndex(indices, i, w, x, y);
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2);
            }

            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2);
            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2 + 1);
            i = addGridIndex(indices, i, w, x, y + 1);

            if (!topStitch || y != w - 3) {
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, y / 2 + 1);
              i = addGridIndex(indices, i, w, x, y + 2);
              i = addGridIndex(indices, i, w, x, y + 1);
            }
          }
        }

        if (sb) {
          if ((x & 1) == 0) {
            int si = STITCH_BOTTOM_INDEX;

            if (!leftStitch || x != 0) {
              i = addGridIndex(indices, i, w, x + 1, y + 1);
              i = addGridIndex(indices, i, w, x, y + 1);
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2);
            }

            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2);
            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2 + 1);
            i = addGridIndex(indices, i, w, x + 1, y + 1);

            if (!rightStitch || x != w - 3) {
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2 + 1);
              i = addGridIndex(indices, i, w, x + 2, y + 1);
              i = addGridIndex(indices, i, w, x + 1, y + 1);
            }
          }
        } else if (st) {
          if ((x & 1) == 0) {
            int si = STITCH_TOP_INDEX;

            if (!leftStitch || x != 0) {
              i = addGridIndex(indices, i, w, x, y);
              i = addGridIndex(indices, i, w, x + 1, y);
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2);
            }

            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2 + 1);
            i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2);
            i = addGridIndex(indices, i, w, x + 1, y);

            if (!rightStitch || x != w - 3) {
              i = addStitchIndex(indices, i, w, aStitchVertexOffset, si, x / 2 + 1);
              i = addGridIndex(indices, i, w, x + 1, y);
              i = addGridIndex(indices, i, w, x + 2, y);
            }
          }
        }

        // Quads on a stitched edge are fully replaced by stitch triangles, including odd rows or
        // columns that emit nothing themselves.
        if (sl || sr || sb || st) {
          continue;
        }

        // two triangles per quad
        i = addGridIndex(indices, i, w, x, y);
        i = addGridIndex(indices, i, w, x + 1, y);
        i = addGridIndex(indices, i, w, x + 1, y + 1);
        i = addGridIndex(indices, i, w, x + 1, y + 1);
        i = addGridIndex(indices, i, w, x, y + 1);
        i = addGridIndex(indices, i, w, x, y);
      }
    }

    return indices;
  }

  private static int getIndexCount(int aW, TLinEarthStitchEdges aStitchEdges) {
    boolean leftStitch = aStitchEdges.includes(TLinEarthStitchEdges.LEFT);
    boolean bottomStitch = aStitchEdges.includes(TLinEarthStitchEdges.BOTTOM);
    boolean rightStitch = aStitchEdges.includes(TLinEarthStitchEdges.RIGHT);
    boolean topStitch = aStitchEdges.includes(TLinEarthStitchEdges.TOP);
    int stitchCount = (leftStitch ? 1 : 0) + (bottomStitch ? 1 : 0) + (rightStitch ? 1 : 0) + (topStitch ? 1 : 0);
    return computeIndexCount(aW, stitchCount);
  }

  private static int computeIndexCount(int aW, int aStitchCount) {
    int indexCount;

    // Worked for w = 5: no stitch gives 4 * 4 * 6 = 96; one stitch gives 4 * 3 * 6 + 2 * 9 = 90,
    // with two fans of three triangles replacing a column of quads; two stitches give 3 * 3 * 6 +
    // 2 * 18 - 6 = 84.
    if (aStitchCount == 0) {
      indexCount = (aW - 1) * (aW - 1) * 6;
    } else if (aStitchCount == 1) {
      indexCount = (aW - 1) * (aW - 2) * 6 + ((aW - 1) / 2) * 9;
    } else {
      indexCount = (aW - 2) * (aW - 2) * 6 + 2 * (((aW - 1) / 2) * 9) - 6;
    }

    return indexCount;
  }

  private static int addGridIndex(int[] aIndices, int aIndex, int aWidth, int aX, int aY) {
    assert (aIndex < aIndices.length);
    assert (aX < aWidth);
    assert (aY < aWidth);

    // Row-major layout: for w = 5, (3, 2) gives 13.
    int index = aY * aWidth + aX;
    assert (index < aWidth * aWidth);
    aIndices[aIndex] = index;
    return aIndex + 1;
  }

  private static int addStitchIndex(int[] aIndices, int aIndex, int aWidth,
                                    int aStitchVertexOffset, int aStitchIndex, int aStitchPosition) {
    // For odd widths this equals aStitchVertexOffset + aStitchIndex * getHalfWidth(aWidth) +
    // aStitchPosition, the layout toRegularIndex decodes; w = 5, offset 25, edge 2, position 1
    // gives 32.
    int index = aStitchVertexOffset + aStitchIndex * (aWidth + 1) / 2 + aStitchPosition;
    assert (index < aIndices.length);
    assert (index >= aWidth * aWidth);
    assert (aStitchIndex >= 0);
    assert (aStitchIndex <= 3);
    assert (aStitchPosition < getHalfWidth(aWidth));
    aIndices[aIndex] = index;
    return aIndex + 1;
  }

  private static int addCurtainIndex(int[] aIndices, int aIndex, int aWidth, int aCurtainVertexOffset,
                                     int aCurtainIndex, int aCurtainPosition) {
    // For w = 5, offset 25, edge 2 and position 3, this gives 25 + 10 + 3 = 38.
    int index = aCurtainVertexOffset + aCurtainIndex * aWidth + aCurtainPosition;
    assert (index < aIndices.length);
    assert (index >= aWidth * aWidth);
    assert (aCurtainIndex >= 0);
    assert (aCurtainIndex <= 3);
    assert (aCurtainPosition < aWidth);
    aIndices[aIndex] = index;
    return aIndex + 1;
  }

  /**
   * Tries to remove all the triangles of which at least one vertex is invalid.
   *
   * @param aRegularIndexArray The regular index buffer to be adapted.
   *
   * @return The number of indices that remain at the start of the array.
   */
  public static int adaptIndexArray(int[] aRegularIndexArray, ALinEarthVertexGrid aVertexGrid) {
    int w = aVertexGrid.getTileResolution();
    int offset = 0;
    int additionalVertexOffset = w * w;
    int curtainVertexStart = aVertexGrid.getCurtainVertexOffset();
    int curtainVertexEnd = curtainVertexStart + (aVertexGrid.hasCurtains() ? getCurtainIndexCount(w) : 0);
    int stitchVertexStart = aVertexGrid.getStitchVertexOffset();
    int stitchVertexEnd = stitchVertexStart + (aVertexGrid.hasStitches() ? TLinEarthStitchVertexDataGenerator.getStitchVertexCount(w) : 0);
    // iterate over all triangles
    for (int i = 0; i < aRegularIndexArray.length; ) {
      // translate the index into an array position <i,j>, then test the whole top/left right/top bottom/right left/bottom edges
      int index0 = aRegularIndexArray[i + 0];
      int index1 = aRegularIndexArray[i + 1];
      int index2 = aRegularIndexArray[i + 2];
      // step 1: check if one of the indices represents a curtain or stitch vertex
      if ((index0 >= stitchVertexStart && index0 < stitchVertexEnd) ||
          (index1 >= stitchVertexStart && index1 < stitchVertexEnd) ||
          (index2 >= stitchVertexStart && index2 < stitchVertexEnd)) {
        // this could be a stitch triangle
        // just remove an invalid edge
        // First translate the indices to regular indices
        int regularI0 = toRegularIndex(index0, w, stitchVertexStart);
        int regularI1 = toRegularIndex(index1, w, stitchVertexStart);
        int regularI2 = toRegularIndex(index2, w, stitchVertexStart);
        // compute row/col for each index
        int i0 = regularI0 % w;
        int j0 = regularI0 / w;
        int i1 = regularI1 % w;
        int j1 = regularI1 / w;
        int i2 = regularI2 % w;
        int j2 = regularI2 / w;

        if (isPathValid(i0, j0, i1, j1, aVertexGrid) &&
            isPathValid(i1, j1, i2, j2, aVertexGrid) &&
            isPathValid(i2, j2, i0, j0, aVertexGrid)) {
          aRegularIndexArray[offset++] = index0;
          aRegularIndexArray[offset++] = index1;
          aRegularIndexArray[offset++] = index2;
        }
        i += 3;
      } else if ((index0 >= curtainVertexStart && index0 < curtainVertexEnd) ||
                 (index1 >= curtainVertexStart && index1 < curtainVertexEnd) ||
                 (index2 >= curtainVertexStart && index2 < curtainVertexEnd)) {
        // this could be a curtain
        // just remove an invalid edge
        // First translate the indices to regular indices
        int regularI0 = toCurtainRegularIndex(index0, w, curtainVertexStart);
        int regularI1 = toCurtainRegularIndex(index2, w, curtainVertexStart);
        // compute row/col for each index
        int i0 = regularI0 % w;
        int j0 = regularI0 / w;
        int i1 = regularI1 % w;
        int j1 = regularI1 / w;

        if (isPathValid(i0, j0, i1, j1, aVertexGrid)) {
          // test went OK
          aRegularIndexArray[offset++] = index0;
          aRegularIndexArray[offset++] = index1;
          aRegularIndexArray[offset++] = index2;
          aRegularIndexArray[offset++] = aRegularIndexArray[i + 3];
          aRegularIndexArray[offset++] = aRegularIndexArray[i + 4];
          aRegularIndexArray[offset++] = aRegularIndexArray[i + 5];
        }

        i += 6;
      } else if (index0 >= additionalVertexOffset ||
                 index1 >= additionalVertexOffset ||
                 index2 >= additionalVertexOffset) {
        // this is *not* a regular grid quad
        // keep the triangle unchanged

        aRegularIndexArray[offset++] = index0;
        aRegularIndexArray[offset++] = index1;
        aRegularIndexArray[offset++] = index2;
        i += 3;
      } else {
        // Step 2: Entire triangles can be completely removed, too.
        int index00 = aRegularIndexArray[i + 0];
        int index10 = aRegularIndexArray[i + 1];
        int index01 = aRegularIndexArray[i + 4];
        int index11 = aRegularIndexArray[i + 2];

        int i00 = index00 % w;
        int j00 = index00 / w;
        int i10 = index10 % w;
        int j10 = index10 / w;
        int i01 = index01 % w;
        int j01 = index01 / w;
        int i11 = index11 % w;
        int j11 = index11 / w;

        // we want to assemble the remaining two triangles into separate triangles:
        // several cases are possible:
        // - 2 triangles can be valid
        // - one triangle can be valid
        // - no triangle can be valid
        // these cases follow from the edge validity
        int triangleCount = 0;
        boolean edge00To10Valid = aVertexGrid.isEdgeValid(i00, j00, i10, j10);
        boolean edge10To11Valid = aVertexGrid.isEdgeValid(i10, j10, i11, j11);
        boolean edge11To01Valid = aVertexGrid.isEdgeValid(i11, j11, i01, j01);
        boolean edge01To00Valid = aVertexGrid.isEdgeValid(i01, j01, i00, j00);
        boolean edge00To11Valid = aVertexGrid.isEdgeValid(i00, j00, i11, j11);
        boolean edge10To01Valid = aVertexGrid.isEdgeValid(i10, j10, i01, j01);

        if (edge00To10Valid && edge10To11Valid && edge00To11Valid) {
          // everything alright, first triangle
          aRegularIndexArray[offset++] = index00;
          aRegularIndexArray[offset++] = index10;
          aRegularIndexArray[offset++] = index11;
          triangleCount++;
        }

        if (edge11To01Valid && edge01To00Valid && edge00To11Valid) {
          // everything alright, second triangle
          aRegularIndexArray[offset++] = index11;
          aRegularIndexArray[offset++] = index01;
          aRegularIndexArray[offset++] = index00;
          triangleCount++;
        }

        // only if both triangles u/l fail, try the other diagonal
        if (triangleCount == 0) {
          if (edge00To10Valid && edge10To01Valid && edge01To00Valid) {
            // everything alright, first triangle
            aRegularIndexArray[offset++] = index00;
            aRegularIndexArray[offset++] = index10;
            aRegularIndexArray[offset++] = index01;
          }

          if (edge10To01Valid && edge10To11Valid && edge11To01Valid) {
            aRegularIndexArray[offset++] = index01;
            aRegularIndexArray[offset++] = index10;
            aRegularIndexArray[offset++] = index11;
          }
        }

        i += 6;
      }
    }
    return offset;
  }

  /**
   * Edges within one cell go straight to the grid. A longer edge must lie along a row or column
   * and is tested on the unit grid edges the loop visits. Any other shape throws
   * IllegalStateException.
   */
  private static boolean isPathValid(int aI0, int aJ0, int aI1, int aJ1, ALinEarthVertexGrid aGrid) {
    int di = aI1 - aI0;
    int dj = aJ1 - aJ0;

    if (Math.abs(di) <= 1 && Math.abs(dj) <= 1) {
      // desired edge
      return aGrid.isEdgeValid(aI0, aJ0, aI1, aJ1);
    } else if (Math.abs(di) > 1 && dj == 0) {
      // simple handling of "long" edge
      int dir = di > 0 ? 1 : -1;

      for (int d = 0; d != di; d += dir) {
        if (!aGrid.isEdgeValid(aI0 + d, aJ0, aI0 + d + dir, aJ0)) {
          return false;
        }
      }

      return true;
    } else if (Math.abs(dj) > 1 && di == 0) {
      // simple handling of "long" edge
      int dir = dj > 0 ? 1 : -1;

      for (int d = 0; d != dj; d += dir) {
        if (!aGrid.isEdgeValid(aI0, aJ0 + d, aI0, aJ0 + d + dir)) {
          return false;
        }
      }

      return true;
    } else {
      throw new IllegalStateException("Invalid edge: " + new ALinEarthVertexGrid.Edge(aI0, aJ0, aI1, aJ1));
    }
  }

  private static int toRegularIndex(int aIndex, int aW, int aStitchVertexStart) {
    if (aIndex < aStitchVertexStart) {
      return aIndex;
    }

    aIndex -= aStitchVertexStart;

    // Stitch position so lies at grid step 2 * so along its edge. For w = 5, start 25 and index 32
    // give edge 2, position 1, and grid index 4 + 1 * 2 * 5 = 14, which is (4, 2).
    int si = aIndex / getHalfWidth(aW);
    int so = aIndex % getHalfWidth(aW);

    if (si == STITCH_LEFT_INDEX) {
      return so * 2 * aW;
    } else if (si == STITCH_BOTTOM_INDEX) {
      return so * 2;
    } else if (si == STITCH_RIGHT_INDEX) {
      return aW - 1 + so * 2 * aW;
    } else {
      return (aW - 1) * aW + so * 2;
    }
  }

  /**
   * Stitch vertices per edge, at every other grid vertex: w = 5 gives 3, at 0, 2 and 4.
   */
  private static int getHalfWidth(int aW) {
    return (aW + 1) / 2;
  }

  private static int toCurtainRegularIndex(int aIndex, int aW, int aCurtainVertexStart) {
    if (aIndex < aCurtainVertexStart) {
      return aIndex;
    }

    aIndex -= aCurtainVertexStart;

    // Curtain edges are w vertices long. For w = 5, start 25 and index 38 give edge 2, position 3,
    // and top-row grid index 20 + (4 - 3) = 21.
    int ei = aIndex / aW;
    int eo = aIndex % getCurtainEdgeLength(aW);

    if (ei == TOP_EDGE_ID) {
      // grid left column, walking down
      return (aW - 1 - eo) * aW;
    } else if (ei == LEFT_EDGE_ID) {
      // grid bottom row
      return eo;
    } else if (ei == BOTTOM_EDGE_ID) {
      // grid right column
      return aW - 1 + eo * aW;
    } else {
      // grid top row, walking left
      return (aW - 1) * aW + (aW - 1 - eo);
    }
  }

  private static int getCurtainIndexCount(int aW) {
    return (aW - 1) * 4 * 6;
  }

  private static int getCurtainEdgeLength(int aW) {
    return aW;
  }
}
