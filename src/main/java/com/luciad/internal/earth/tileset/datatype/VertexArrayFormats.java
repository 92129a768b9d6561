package com.luciad.internal.earth.tileset.datatype;

/**
 * Utility class containing only static methods to query specific properties of a vertex array format.
 */
public class VertexArrayFormats {

  private VertexArrayFormats() {
  }

  /**
   * Returns the number of values per vertex associated with a vertex array format.
   *
   * @param aVertexFormat The vertex array format.
   * @return The number of values per vertex for that format
   */
  public static int getStride(int aVertexFormat) {
    // The stride counts every value in a vertex, including non-position values, so it is never
    // smaller than getComponentCount for the same format.
    switch (aVertexFormat) {
      case 10784: {
        return 2;
      }
      case 10785: {
        return 3;
      }
      case 10788: {
        return 6;
      }
      case 10789: {
        return 6;
      }
      case 10790: {
        return 10;
      }
      case 10791: {
        return 5;
      }
      case 10792: {
        return 8;
      }
      case 10794: {
        return 8;
      }
      case 10795: {
        return 8;
      }
      case 10796: {
        return 12;
      }
      case 10797: {
        return 15;
      }
      default: {
        // Formats not listed here fail fast instead of returning a stride that would misalign
        // every vertex after the first.
        throw new IllegalArgumentException("Unsupported vertex array format");
      }
    }
  }

  /**
   * Returns the number of position components in a vertex of a vertex array format.
   *
   * @param aVertexFormat The vertex array format.
   * @return The number of position components in a vertex.
   */
  public static int getComponentCount(int aVertexFormat) {
    // This table must list exactly the same formats as getStride; a format added to only one of
    // them throws in the other.
    switch (aVertexFormat) {
      case 10784: {
        return 2;
      }
      case 10785: {
        return 3;
      }
      case 10788: {
        return 3;
      }
      case 10789: {
        return 3;
      }
      case 10790: {
        return 3;
      }
      case 10791: {
        return 3;
      }
      case 10792: {
        return 4;
      }
      case 10794: {
        return 3;
      }
      case 10795: {
        return 3;
      }
      case 10796: {
        return 3;
      }
      case 10797: {
        return 4;
      }
      default: {
        throw new IllegalArgumentException("Unsupported vertex array format");
      }
    }
  }

}
