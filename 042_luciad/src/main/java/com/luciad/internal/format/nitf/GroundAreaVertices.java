/*
 * Reads the group 11 polygon from a segment source into public arrays with one slot per vertex. It
 * exposes them through createValues in the same order as the six fields of row 11 in
 * SensorModelFields, and all six of those fields share this one instance.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

class GroundAreaVertices extends ReaderBackedSection {
  public Integer vertexCount;
  public Integer[] rows;
  public Integer[] columns;
  public Double[] latitudes;
  public Double[] longitudes;
  public Double[] elevations;
  final SensorModelFields table;

  GroundAreaVertices(SensorModelFields table) {
    super(table);
    this.table = table;
  }

  @Override
  protected Object[] createValues() {
    return new Object[]{
        vertexCount,
        rows,
        columns,
        latitudes,
        longitudes,
        elevations
    };
  }

  @Override
  public void read(NitfSegmentSource source) throws IOException {
    vertexCount = source.readInt(1);
    // A one-character count limits the polygon to 0 to 9 vertices. At 0 nothing more is read, and
    // the arrays keep their earlier contents, which are null on a first read. Each vertex spans
    // 8+8+10+11+6 = 43 characters, so 4 vertices take 172.
    if (vertexCount > 0 && vertexCount <= 9) {
      rows = new Integer[vertexCount];
      columns = new Integer[vertexCount];
      longitudes = new Double[vertexCount];
      latitudes = new Double[vertexCount];
      elevations = new Double[vertexCount];
      for (int i = 0; i < vertexCount; i++) {
        rows[i] = source.readInt(8);
        columns[i] = source.readInt(8);
        latitudes[i] = source.readDoubleOrDefault(10, Double.NaN);
        longitudes[i] = source.readDoubleOrDefault(11, Double.NaN);
        elevations[i] = source.readDoubleOrDefault(6, Double.NaN);
      }
    }
  }
}
