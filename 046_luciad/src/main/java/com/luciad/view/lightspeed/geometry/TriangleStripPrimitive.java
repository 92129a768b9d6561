package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * IndexSource that describes a buffer strip of triangles.
 *
 */
class TriangleStripPrimitive extends PartialIndexSource {
  private final int sectors;
  private final Winding pattern;

  /**
   * Creates a new primitive for the given number of sectors to cover and "detail level"
   * to cross-cover. Defaults to the regular pattern
   * @param start start in the index buffer
   * @param baseVertex offset to add to buffer triangles
   * @param sectors number of sectors to tesselate
   * @param sampleCount number of samples to tesselate across the sectors
   */
  public TriangleStripPrimitive(int start, int baseVertex, int sectors, int sampleCount) {
    this(start, baseVertex, sectors, sampleCount, Winding.REGULAR);
  }

  /**
   * Creates a new primitive for the given number of sectors to cover and "detail level"
   * to cross-cover and given winding rules.
   * @param start start in the index buffer
   * @param baseVertex offset to add to buffer triangles
   * @param sectors number of sectors to tesselate
   * @param sampleCount number of samples to tesselate across the sectors
   * @param pattern triangle winding pattern
   */
  public TriangleStripPrimitive(int start, int baseVertex, int sectors, int sampleCount, Winding pattern) {
    super(start, baseVertex, sampleCount);
    this.sectors = sectors;
    this.pattern = pattern;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return TLcd3DPrimitiveType.TRIANGLES;
  }

  @Override
  protected int getStride() {
    return 3;
  }

  @Override
  public int getElementCount() {
    // Each cell of a sectors-by-width vertex grid gives two triangles. Sectors 3 and width 4 give
    // 6*2*3 = 36 indices before exclusions.
    return 6*(sectors-1)*(width-1)-getExcludedIndexCount();
  }

  @Override
  public int getElement(int idx) {
    idx = mapIndex(idx);
    int cti = idx%6;
    int wo = pattern.windingOf(idx);
    int triangle = idx/3;
    // There are two triangles per cell, so subtriangle/2 is the column of the cell and sector is
    // its row.
    int subtriangle = triangle%((width-1)*2);
    int sector = triangle/((width-1)*2);
    // The first triangle of a cell takes its vertices from c, c + width and c + 1; the second
    // takes them from c + width, c + width + 1 and c + 1, where c = sector*width + column.
    if (cti < 3) {
      if (wo == 0) {
        return startIndex + baseVertex + sector*width + (subtriangle/2);
      } else if (wo == 1) {
        return startIndex + baseVertex + sector*width + (subtriangle/2) + width;
      } else {
        return startIndex + baseVertex + sector*width + (subtriangle/2) + 1;
      }
    } else {
      if (wo == 0) {
        return startIndex + baseVertex + sector*width + (subtriangle/2) + width;
      } else if (wo == 1) {
        return startIndex + baseVertex + sector*width + (subtriangle/2) + width + 1;
      } else {
        return startIndex + baseVertex + sector*width + (subtriangle/2) + 1;
      }
    }
  }
}
