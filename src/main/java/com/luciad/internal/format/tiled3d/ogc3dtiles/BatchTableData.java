/*
 * Geometry that carries a batch table: its batch length, per-index property offsets, and JSON and
 * binary parts.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.Geometry3D;

public interface BatchTableData extends Geometry3D {
  int getBatchLength();

  int getPropertyOffset(int index);

  void setJsonAndBinary(byte[] batchTableJson, byte[] binaryBytes);

  byte[] getJsonBytes();

  byte[] getBinaryBytes();
}
