/*
 * Precomputes tolerance-extended boxes for every edge, sub-segment and sub-vertex of two graphs,
 * and a 64-bit mask per box telling which cells of an 8 by 8 grid over the overlap of the two
 * shapes it meets. The constructor builds these only when the shapes' extended bounds overlap. The
 * tolerance queries then AND two masks as a quick reject before the exact box test.
 * segmentBoundsInteract and subSegmentBoundsInteract use the edges' own bounds instead, without
 * tolerance or precomputed arrays.
 */
package com.luciad.internal.geometry2.util;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;

public class TLinBoundsComputer {

  private ArrayList<ALinEdge>[] edgeLists;
  private ILinAdvancedBinaryTopologyUtil topologyUtil;

  /**
   * Indexed [shape][edge], [shape][edge][sub-segment] and [shape][edge][sub-vertex]; allocated
   * only when the two shapes' extended bounds overlap.
   */
  private ILcdBounds[][] edgeBounds;
  private ILcdBounds[][][] subSegmentBounds;
  private ILcdBounds[][][] subVertexBounds;
  /**
   * The 64 cells over intersectionBounds; cell j corresponds to bit j of every grid flag mask.
   */
  private ILcdBounds[] gridBounds;
  private ILcd2DEditableBounds intersectionBounds;
  

  /**
   * Zero means the box meets no grid cell, i.e. lies outside the overlap of the two shapes.
   */
  private long[][] edgeGridFlags;
  private long[][][] subSegmentGridFlags;
  private long[][][] subVertexGridFlags;

  public TLinBoundsComputer( ALinTopologyGraph[] aGraphs ) {
    edgeLists = new ArrayList[2];
    edgeBounds = new ILcdBounds[2][];
    subSegmentBounds = new ILcdBounds[2][][];
    subVertexBounds = new ILcdBounds[2][][];
    edgeGridFlags = new long[2][];
    subSegmentGridFlags = new long[2][][];
    subVertexGridFlags = new long[2][][];

    edgeLists[0] = aGraphs[0].getEdgeList();
    edgeLists[1] = aGraphs[1].getEdgeList();
    topologyUtil = aGraphs[0].getTopologyUtil();

    // Every box here is extended by half the tolerance, so two extended boxes that meet account
    // for one full tolerance between the originals.
    ILcd2DEditableBounds bounds0 = topologyUtil.extendBounds( aGraphs[0].getShape().getBounds(), topologyUtil.getTolerance() / 2 );
    ILcd2DEditableBounds bounds1 = topologyUtil.extendBounds( aGraphs[1].getShape().getBounds(), topologyUtil.getTolerance() / 2 );

    // Cloned so bounds0 is not altered by the intersection and can still be passed on below.
    intersectionBounds = (ILcd2DEditableBounds) bounds0.clone();
    intersectionBounds.setTo2DIntersection( bounds1 );

    // When false the tolerance arrays stay unallocated, so the tolerance queries may only be used
    // after shapeBoundsInteractTolerance has returned true.
    if ( shapeBoundsInteractTolerance() ) {
      initToleranceBounds();
    }

    initBounds( bounds0, bounds1 );
  }

  private void initBounds( ILcdBounds aBounds0, ILcdBounds aBounds1 ) {

  }

  private void initToleranceBounds() {
    gridBounds = createGridBounds();
    for ( int shapeIndex = 0; shapeIndex < 2; shapeIndex++ ) {
      // Arrays are sized by the edge list, so the edge indices the queries take are positions in
      // the graphs' edge lists.
      edgeBounds[shapeIndex] = new ILcdBounds[edgeLists[shapeIndex].size()];
      subSegmentBounds[shapeIndex] = new ILcdBounds[edgeLists[shapeIndex].size()][];
      subVertexBounds[shapeIndex] = new ILcdBounds[edgeLists[shapeIndex].size()][];
      edgeGridFlags[shapeIndex] = new long[edgeLists[shapeIndex].size()];
      subSegmentGridFlags[shapeIndex] = new long[edgeLists[shapeIndex].size()][];
      subVertexGridFlags[shapeIndex] = new long[edgeLists[shapeIndex].size()][];
      for ( int edgeIndex = 0; edgeIndex < edgeLists[shapeIndex].size(); edgeIndex++ ) {
        ALinEdge edge = edgeLists[shapeIndex].get( edgeIndex );
        edgeBounds[shapeIndex][edgeIndex] = topologyUtil.extendBounds( edge.getBounds(), topologyUtil.getTolerance() / 2 );
        edgeGridFlags[shapeIndex][edgeIndex] = gridFlags( edgeBounds[shapeIndex][edgeIndex] );
        int nrSubSegments = edge.getNrSubSegments();
        subSegmentBounds[shapeIndex][edgeIndex] = new ILcdBounds[nrSubSegments];
        subSegmentGridFlags[shapeIndex][edgeIndex] = new long[nrSubSegments];
        for ( int subSegmentIndex = 0; subSegmentIndex < nrSubSegments; subSegmentIndex++ ) {
          subSegmentBounds[shapeIndex][edgeIndex][subSegmentIndex] = topologyUtil.extendBounds( edge.getSubSegmentBounds( subSegmentIndex ), topologyUtil.getTolerance() / 2 );
          subSegmentGridFlags[shapeIndex][edgeIndex][subSegmentIndex] = gridFlags( subSegmentBounds[shapeIndex][edgeIndex][subSegmentIndex] );
        }
        subVertexBounds[shapeIndex][edgeIndex] = new ILcdBounds[edge.getNrSubVertices()];
        subVertexGridFlags[shapeIndex][edgeIndex] = new long[edge.getNrSubVertices()];
        for ( int subVertexIndex = 0; subVertexIndex < edge.getNrSubVertices(); subVertexIndex++ ) {
          // A sub-vertex is a point, so its box is built around fPoint with half the tolerance.
          subVertexBounds[shapeIndex][edgeIndex][subVertexIndex] = topologyUtil.createBoundsTolerance( edge.getSubVertex( subVertexIndex ).fPoint, topologyUtil.getTolerance() / 2 );
          subVertexGridFlags[shapeIndex][edgeIndex][subVertexIndex] = gridFlags( subVertexBounds[shapeIndex][edgeIndex][subVertexIndex] );
        }
      }
    }

  }

  public boolean shapeBoundsInteractTolerance() {
    // Requires strictly positive width and height, so an overlap of zero width or height counts as
    // no interaction and no grid is built.
    return intersectionBounds.getWidth() > 0 && intersectionBounds.getHeight() > 0;
  }

  public boolean edgeBoundsInteractTolerance( int aEdgeIndex0, int aEdgeIndex1 ) {
    // Provided each edge box lies within its shape's extended bounds, any overlap of a shape-0 box
    // with a shape-1 box falls inside intersectionBounds and so in a cell both masks share;
    // disjoint masks prove the boxes miss.
    if ( ( edgeGridFlags[0][aEdgeIndex0] & edgeGridFlags[1][aEdgeIndex1] ) == 0 ) {
      return false;
    }

    return edgeBounds[0][aEdgeIndex0].interacts2D( edgeBounds[1][aEdgeIndex1] );
  }

  public boolean subVertexBoundsInteractTolerance( int aShapeIndex0, int aEdgeIndex0, int aSubVertexIndex0, int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1 ) {
    // The grid covers only where the two shapes overlap, so boxes of the same shape can meet
    // outside it; the mask test is skipped then and only the box test decides.
    if ( aShapeIndex0 != aShapeIndex1 ) {
      if ( ( subVertexGridFlags[aShapeIndex0][aEdgeIndex0][aSubVertexIndex0] & subVertexGridFlags[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1] ) == 0 ) {
        return false;
      }
    }

    return subVertexBounds[aShapeIndex0][aEdgeIndex0][aSubVertexIndex0].interacts2D( subVertexBounds[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1] );
  }

  public boolean edgeBoundsOtherShapeBoundsInteractTolerance( int aShapeIndex, int aEdgeIndex ) {
    // True when the edge's box reaches at least one grid cell, meaning into the overlap of both
    // shapes' extended bounds; no box comparison is made.
    return edgeGridFlags[aShapeIndex][aEdgeIndex] != 0;
  }

  public boolean subVertexEdgeBoundsInteractTolerance( int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1, int aShapeIndex2, int aEdgeIndex2 ) {
    if ( aShapeIndex1 != aShapeIndex2 ) {
      if ( ( subVertexGridFlags[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1] & edgeGridFlags[aShapeIndex2][aEdgeIndex2] ) == 0 ) {
        return false;
      }
    }

    return subVertexBounds[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1].interacts2D( edgeBounds[aShapeIndex2][aEdgeIndex2] );
  }

  public boolean subVertexSubSegmentBoundsInteractTolerance( int aShapeIndex1, int aEdgeIndex1, int aSubVertexIndex1, int aShapeIndex2, int aEdgeIndex2, int aSubSegmentIndex2 ) {
    if ( aShapeIndex1 != aShapeIndex2 ) {
      if ( ( subVertexGridFlags[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1] & subSegmentGridFlags[aShapeIndex2][aEdgeIndex2][aSubSegmentIndex2] ) == 0 ) {
        return false;
      }

    }

    return subVertexBounds[aShapeIndex1][aEdgeIndex1][aSubVertexIndex1].interacts2D( subSegmentBounds[aShapeIndex2][aEdgeIndex2][aSubSegmentIndex2] );
  }

  /**
   * Works without the tolerance arrays, so it may be called even when shapeBoundsInteractTolerance
   * is false.
   */
  public boolean segmentBoundsInteract( int aShapeIndex0, int aEdgeIndex0, int aSegmentIndex0, int aShapeIndex1, int aEdgeIndex1, int aSegmentIndex1 ) {
    return edgeLists[aShapeIndex0].get( aEdgeIndex0 ).getSegmentBounds( aSegmentIndex0 ).interacts2D( edgeLists[aShapeIndex1].get( aEdgeIndex1 ).getSegmentBounds( aSegmentIndex1 ) );
  }

  public boolean subSegmentBoundsInteract( int aShapeIndex0, int aEdgeIndex0, int aSubSegmentIndex0, int aShapeIndex1, int aEdgeIndex1, int aSubSegmentIndex1 ) {
    return edgeLists[aShapeIndex0].get( aEdgeIndex0 ).getSubSegmentBounds( aSubSegmentIndex0 ).interacts2D( edgeLists[aShapeIndex1].get( aEdgeIndex1 ).getSubSegmentBounds( aSubSegmentIndex1 ) );
  }

  private long gridFlags( ILcdBounds aBounds ) {
    long flags = 0;
    // Example: a box meeting only cell 0 and cell 9 (x = 1, y = 1) yields 1 | 1L << 9 = 513.
    for ( int j = 0; j < gridBounds.length; j++ ) {
      if ( aBounds.interacts2D( gridBounds[j] ) ) {      
        // Java takes a long's shift count modulo 64, so the grid must not exceed 64 cells or bits
        // would wrap onto earlier cells.
        flags |= 1L << j;
      }
    }
    return flags;
  }

  private ILcdBounds[] createGridBounds() {
    // Divide the intersection bounds eight times in the x and y direction, so we have sixty-four subsections.
    int numx = 8;
    int numy = 8;

    double x0 = intersectionBounds.getLocation().getX();
    double y0 = intersectionBounds.getLocation().getY();
    double x1 = intersectionBounds.getLocation().getX() + intersectionBounds.getWidth();
    double y1 = intersectionBounds.getLocation().getY() + intersectionBounds.getHeight();
    ILcdBounds subBounds[] = new ILcd2DEditableBounds[numx * numy];
    for ( int y = 0; y < numy; y++ ) {
      for ( int x = 0; x < numx; x++ ) {
        // Example: with x0 = 0 and width 16 each cell is 2 wide and column 3 starts at 6; with
        // index = y * 8 + x, row 1 column 3 is cell 11.
        double xb0 = x0 + (double)x / (double) numx * ( x1 - x0 );
        double yb0 = y0 + (double)y / (double) numy * ( y1 - y0 );
        double w = intersectionBounds.getWidth() / (double) numx;
        double h = intersectionBounds.getHeight() / (double) numy;
        int index = y * numx + x;
        subBounds[index] = topologyUtil.createNewBounds( xb0, yb0, w, h );
      }
    }
    return subBounds;
  }
}
