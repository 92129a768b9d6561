package com.luciad.internal.earth.tiles.format;

/**
 * Static lookup tables keyed by integer format codes; the class is not meant to be instantiated.
 */
public class VertexArrayFormats {

  /**
   * Private constructor, not allowed.
   */
  private VertexArrayFormats() {
  }

  /**
   * Return the number of values per vertex of the vertex array format specified.
   */
  public static int getVertexElementBytes(int aFormat) {
    // Several codes share a result. A code not listed here throws IllegalArgumentException instead
    // of returning a default.
    switch (aFormat) {
    case 10784:
      return 2;
    case 10785:
      return 3;
    case 10788:
    case 10789:
      return 6;
    case 10790:
      return 10;
    case 10791:
      return 5;
    case 10792:
    case 10794:
    case 10795:
      return 8;
    case 10796:
      return 12;
    case 10797:
      return 15;
    default:
      throw new IllegalArgumentException("Unsupported vertex array format");
    }
  }

  /**
   * Return the number of vertex coordinate components of the vertex array format specified.
   */
  public static int getVertexComponentCount(int aFormat) {
    // For every listed code this count is at most the value getVertexElementBytes returns for the
    // same code; unknown codes throw.
    switch (aFormat) {
    case 10784:
      return 2;
    case 10785:
    case 10788:
    case 10789:
    case 10790:
    case 10791:
      return 3;
    case 10792:
      return 4;
    case 10794:
    case 10795:
    case 10796:
      return 3;
    case 10797:
      return 4;
    default:
      throw new IllegalArgumentException("Unsupported vertex array format");
    }
  }
}
