/*
 * Reads a spatial index file into arrays and hands them to a VpfSpatialIndex. The file holds a
 * primitive count, the float extent and a node count, then an offset and a count per node, then
 * four cell coordinates and an id per primitive. The constructor reads everything at once and then
 * checks that every node refers only to stored primitives.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfDataReader;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;

/**
 * Class to help reading spatial index files into a VpfSpatialIndex.
 */
class VpfSpatialIndexReader {

  private float minX;
  private float minY;
  private float maxX;
  private float maxY;

  private int[] nodeOffsets;
  private int[] nodePrimitiveCounts;

  private int[] ids;

  private int[] boundsMinX;
  private int[] boundsMinY;
  private int[] boundsMaxX;
  private int[] boundsMaxY;

  private int[] boundsSizeX;
  private int[] boundsSizeY;

  private boolean pointsIndex;

  public VpfSpatialIndexReader( String aSource, ILcdInputStreamFactory aInputStreamFactory, boolean aPointsIndex ) throws IOException {
    this.pointsIndex = aPointsIndex;

    VpfDataReader is = new VpfDataReader( aInputStreamFactory.createInputStream( aSource ) );
    // A read error is swallowed. Arrays never allocated stay null and checkNodes then rejects the
    // index, while entries not yet read stay 0.
    try {
      int primitive_count = is.readInteger();

      minX = is.readFloat();
      minY = is.readFloat();
      maxX = is.readFloat();
      maxY = is.readFloat();

      int node_count = is.readInteger();
      nodeOffsets = new int[node_count];
      nodePrimitiveCounts = new int[node_count];
   
      ids = new int[primitive_count];

      boundsMinX = new int[primitive_count];
      boundsMinY = new int[primitive_count];
      boundsMaxX = new int[primitive_count];
      boundsMaxY = new int[primitive_count];

      boundsSizeX = new int[primitive_count];
      boundsSizeY = new int[primitive_count];

      for (int i = 0; i < node_count; i++) {
        // The stored offset is divided by 8 to give an index into the per-primitive arrays.
        nodeOffsets[i] = is.readInteger() / 8;
        nodePrimitiveCounts[i] = is.readInteger();
      }

      for (int i = 0; i < primitive_count; i++) {
        int min_x = is.readByteId();
        int min_y = is.readByteId();
        int max_x = is.readByteId();
        int max_y = is.readByteId();
        ids[i] = is.readInteger();

        // Swapped so min never exceeds max, which keeps the sizes below non-negative and the
        // overlap tests valid.
        if (max_x < min_x) {
          int temp = min_x;
          min_x = max_x;
          max_x = temp;
        }
        if (max_y < min_y) {
          int temp = min_y;
          min_y = max_y;
          max_y = temp;
        }
        boundsMinX[i] = min_x;
        boundsMinY[i] = min_y;
        boundsMaxX[i] = max_x;
        boundsMaxY[i] = max_y;

        boundsSizeX[i] = max_x - min_x;
        boundsSizeY[i] = max_y - min_y;
      }
    } catch (Exception e) {
      // ignore any errors
    } finally {
      is.close();
    }
    // Runs after the stream is closed, so a rejected index has still released its stream.
    checkNodes();
  }

  private void checkNodes() throws IOException {
    if ( nodeOffsets == null || nodePrimitiveCounts == null || ids == null || boundsSizeY == null ) {
      throw new IOException( "Invalid spatial index header" );
    }
    for ( int i = 0; i < nodeOffsets.length; i++ ) {
      int offset = nodeOffsets[i];
      int count = nodePrimitiveCounts[i];
      // Written as offset > ids.length - count so no sum can overflow. Example: with 10 ids,
      // offset 8 and count 3 fail because 8 > 7.
      if ( offset < 0 || count < 0 || offset > ids.length - count ) {
        throw new IOException( "Spatial index node " + ( i + 1 ) + " refers to primitives outside the index" );
      }
    }
  }

  public VpfSpatialIndex buildIndex() {
    // Passes the arrays on without copying them.
    return new VpfSpatialIndex( minX, minY, maxX, maxY,
                                nodeOffsets, nodePrimitiveCounts, ids,
                                boundsMinX, boundsMinY, boundsMaxX, boundsMaxY,
                                boundsSizeX, boundsSizeY, pointsIndex );
  }

}
