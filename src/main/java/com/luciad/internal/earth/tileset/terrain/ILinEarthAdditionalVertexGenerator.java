package com.luciad.internal.earth.tileset.terrain;

import java.util.List;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthAdditionalVertexGenerator {

  /**
   * vertexOffset is the first vertex this generator writes. The listed generators supply the data
   * of each added vertex.
   */
  void generate(List<ILinEarthVertexDataGenerator> generators, TLinEarthVertexGrid vertexGrid, int vertexOffset);

  /**
   * Used both to size the buffer and to place the next block, so it must match exactly what
   * generate writes.
   */
  int getAdditionalVertexCount(int resolution);
}
