/*
 * Reads a ring table into memory, grouping the start edge of each ring by face so getRings can
 * return all rings of a face by its 1-based id. Rows for one face must follow each other, since a
 * change of face id closes the current group.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;

/**
 * Provides access to the vpf ring table.
 */
public class RingTable {

  private static final String FACE_ID_COLUMN = "face_id";
  private static final String START_EDGE_COLUMN = "start_edge";

  /**
   * Indexed by face id minus 1; a face without rows stays null.
   */
  private int[][] faceRings;

  /**
   * Creates and initializes a new ring table.
   *
   * @param aSource the source of the data
   * @param aStreamFactory a stream factory to access the data
   * @param aFaceCount the total number of faces
   * @throws IOException is there is an I/O error while reading the data
   */
  public RingTable( String aSource, VpfInputStreamFactory aStreamFactory, int aFaceCount ) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable( aSource, aStreamFactory );

      int face_column = table.getHeaders().getColumnIndex( FACE_ID_COLUMN );
      int start_edge_column = table.getHeaders().getColumnIndex( START_EDGE_COLUMN );

      faceRings = new int[ aFaceCount][];

      int current_face_id = -1;
      int ring_count = 0;
      // Holds the start edges of the face being read. The buffer doubles when full, so a face's
      // ring count is not limited by its first size.
      int[] tmp_rings = new int[ 10000 ];
      while ( table.nextRow() ) {
        int face_id = table.getInteger( face_column );
        // Example: rows (1, 10), (1, 12), (2, 15) store {10, 12} for face 1 when face 2 starts,
        // and {15} for face 2 after the loop. A face id that reappears later replaces its earlier
        // group, and face ids must lie in 1..aFaceCount.
        if ( face_id != current_face_id ) {
          if ( current_face_id != -1 ) {
            int[] rings = new int[ring_count];
            System.arraycopy( tmp_rings, 0, rings, 0, ring_count );
            faceRings[current_face_id - 1] = rings;
          }
          current_face_id = face_id;
          ring_count = 0;
        }

        tmp_rings[ring_count++] = table.getInteger( start_edge_column );
        // Grows right after the write that filled the buffer, so the next write always has room.
        if ( ring_count >= tmp_rings.length ) {
          //expand...
          int[] new_tmp_rings = new int[tmp_rings.length*2];
          System.arraycopy( tmp_rings, 0, new_tmp_rings, 0, tmp_rings.length );
          tmp_rings = new_tmp_rings;
        }
      }
      //store the rings of the last face, if any row was read
      if ( current_face_id != -1 ) {
        int[] rings = new int[ring_count];
        System.arraycopy( tmp_rings, 0, rings, 0, ring_count );
        faceRings[current_face_id - 1] = rings;
      }
    } finally {
      if ( table != null ) {
        table.closeInputStream();
      }
    }
  }

  /**
   * Returns the rings for the given face id.
   *
   * @param aFaceId a face id. Face indices start at 1.
   * @return an int[] of start edges for each ring.
   */
  public int[] getRings( int aFaceId ) {
    return faceRings[ aFaceId - 1 ];
  }

}
