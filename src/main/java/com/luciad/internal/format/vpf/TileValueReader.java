/*
 * Declares reads that fetch a value or record from a tile by index or link id, given the
 * coordinate, edge, face or shape line table to read and an offset; each returns a plain Object.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;

public interface TileValueReader {
  public Object readValue( int aIndex, TLcdVPFTile aTile, VpfCoordinateTable aTable, int aOffset );

  public Object readRecord( int aLinkId, TLcdVPFTile aTile, EdgeTable aEdgeTable, int aOffset );

  public Object readIndexedValue( int aIndex, TLcdVPFTile aTile, EdgeTable aJoinTable, FaceTable aTargetTable, int aTargetOffset );

  public Object readTableValue( int aIndex, TLcdVPFTile aTile, ShapeLineTable aTargetTable, int aFieldOffset );
}
