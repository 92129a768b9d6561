package com.luciad.format.s57;

import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructs {@link TLcdS57Face face}s for a cell from its list of boundary {@link TLcdS57Edge edge}s.
 * This will be done by traversing the edges in a clockwise or counter clockwise fashion, closing the
 * current face as soon as the boundary is closed.
 */
class FaceBuilder {

  /**
   * Constructs a list of {@link TLcdS57Face face}s for a given list of {@link TLcdS57Edge edge}s.
   *
   * @param aEdges       the list of {@link TLcdS57Edge edge}s to build {@link TLcdS57Face face}s from.
   * @param aEdgeData    the orientation and usage indicator data for the given edges.
   * @param aStartFaceId the identifier for the first face.
   *
   * @return an array of {@link TLcdS57Face face}s
   */
  public static TLcdS57Face[] buildFaces( TLcdS57Edge[] aEdges, byte[] aEdgeData, int aStartFaceId ) {
    // Edges are grouped into runs. A run ends at the edge whose far end returns to the run's start
    // node, and that run becomes one face.
    List<TLcdS57Face> faces = new ArrayList<TLcdS57Face>();
    int start_index = 0;
    ILcdPoint start_node = null;
    for ( int i = 0; i < aEdges.length ; i++ ) {
      TLcdS57Edge edge = aEdges[i];
      // Empty edges neither start nor close a run, but they stay inside the index range copied
      // into the face.
      if ( edge.getPointCount() <= 0 ) {
        continue;
      }
      // Orientation 1 means the edge is traversed from its first point to its last.
      if ( EdgeDataCodec.decodeOrientation( aEdgeData, i ) == 1 ) {
        if ( start_node == null ) start_node = aEdges[i].getPoint( 0 );
        // Points are compared with ==, so a face closes only when the edge ends on the same point
        // instance the run started from.
        if ( edge.getPoint( edge.getPointCount() - 1 ) == start_node ) {
          // The id is used up even if the face is dropped for having no points, so face ids can
          // have gaps.
          TLcdS57Face polygon = createFace( aStartFaceId++, aEdges, aEdgeData, start_index, i );
          if ( polygon.getPointCount() != 0 ) faces.add( polygon );
          start_index = i + 1;
          start_node = null;
        }
      } else {
        // For any other orientation the edge is traversed backwards, so its last point is the
        // start and its first point is the end.
        if ( start_node == null ) start_node = edge.getPoint( edge.getPointCount() - 1 );
        if ( edge.getPoint( 0 ) == start_node ) {
          TLcdS57Face polygon = createFace( aStartFaceId++, aEdges, aEdgeData, start_index, i );
          if ( polygon.getPointCount() != 0 ) faces.add( polygon );
          start_index = i + 1;
          start_node = null;
        }
      }
    }
    // Not all the edges have been used: the remaining edges form one last face.
    if ( start_index != aEdges.length ) {
      // This is reached only when the final run never closed. An empty edge array returns an empty
      // array.
      TLcdS57Face polygon = createFace( aStartFaceId++, aEdges, aEdgeData, start_index, aEdges.length - 1 );
      if ( polygon.getPointCount() != 0 ) faces.add( polygon );
    }
    TLcdS57Face[] facesArray = new TLcdS57Face[faces.size()];
    faces.toArray( facesArray );
    return facesArray;
  }

  private static TLcdS57Face createFace( int aFaceId, TLcdS57Edge[] aEdges, byte[] aEdgeData, int aStartIndex, int aEndIndex ) {
    // The range is inclusive: start 3 and end 5 give 3 edges. Edge data holds one byte per edge at
    // the same index, so both arrays are sliced alike.
    int edgeCount = aEndIndex - aStartIndex + 1;
    TLcdS57Edge[] edges = new TLcdS57Edge[edgeCount];
    byte[] edgeData = new byte[edgeCount];
    System.arraycopy( aEdges, aStartIndex, edges, 0, edgeCount );
    System.arraycopy( aEdgeData, aStartIndex, edgeData, 0, edgeCount );
    return new TLcdS57Face( aFaceId, edges, edgeData );
  }
}
