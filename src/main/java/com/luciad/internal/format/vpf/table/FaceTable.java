package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a VPF face table.
 */
public class FaceTable extends PrimitiveTable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( FaceTable.class.getName() );

  private static final String RING_PTR_COLUMN = "ring_ptr";

  // the ring pointer of each row of the face table
  private int[] ringPointers;
  /**
   * Supplies the winged-edge topology: start and end nodes, left and right faces, and left and
   * right edges for each edge.
   */
  private EdgeTable edgeTable;
  private RingTable rings;

  public FaceTable( String aSource, VpfInputStreamFactory aInputStreamFactory, TLcdVPFTile aTile, EdgeTable aEdgeTable, Map aFeatureClass2ForeignKeyMap, FeatureJoinProvider aFeatureJoinProvider ) throws IOException {
    super( aSource, aInputStreamFactory, aTile, false, aFeatureClass2ForeignKeyMap, aFeatureJoinProvider );
    edgeTable = aEdgeTable;
  }

  @Override
  protected void loadTable( VpfTable aTable ) throws IOException {
    // retrieve the ring pointer arrays
    int ring_ptr_column = aTable.getHeaders().getColumnIndex( RING_PTR_COLUMN );
    ringPointers = new int[aTable.getRowCount()];
    int i = 0;
    while( aTable.nextRow() ) {
      storeRow( aTable, i );
      ringPointers[i] = aTable.getInteger( ring_ptr_column );
      i++;
    }

    // load the ring table
    String ring_source = aTable.getStreamFactory().getPath( TLcdIOUtil.getDirectoryPath( aTable.getSource() ), "rng" );
    if( ring_source != null ) {
      try {
        // Sized by the face row count. If the ring table fails to load, rings stays null and
        // getFaceRingIndices will throw.
        rings = new RingTable( ring_source, aTable.getStreamFactory(), aTable.getRowCount() );
      }
      catch( Exception e ) {
        sLogger.error( "Could not load RNG file for FAC table: " + aTable.getSource() );
        sLogger.error( e.getMessage(), e );
      }
    }
    else{
      sLogger.error( "Could not load RNG file for FAC table: " + aTable.getSource());
    }
  }

  @Override
  public int getDimension() {
    return edgeTable.getDimension();
  }

  /**
   * Depends on the RNG table having loaded in loadRecords.
   */
  public int[] getFaceRingIndices( int aFaceId ) {
    return rings.getRings( aFaceId );
  }

  @Override
  protected PrimitiveFunction createPrimitiveFunction() {
    return new FeatureSupplier();
  }

  @Override
  public boolean isIndexed() {
    return edgeTable.isIndexed();
  }

  /**
   * <p>Gets the exterior and interior rings of this face.</p>
   *
   * @param aPrimitiveId    the id of this primitive in the table
   * @param aFirstEdge      any edge_id on the boundary
   * @param aProcessedEdges a set to which processed edges are added, can be <code>null</code>
   * @return an array with coordinate arrays, one for each ring
   */
  public float[][] getFaceFloatCoordinates( int aPrimitiveId,
                                            int aFirstEdge,
                                            Set<Integer> aProcessedEdges ) {
    if( aFirstEdge < 0 ) {
      throw new IllegalArgumentException( "edge id < 0" );
    }

    // A list with coordinate lists.
    List<float[]> allCoords = new ArrayList<>();

    // Three stacks keep track of the node ids, the coordinates and the orientations of the rings being processed.
    GenericStack<List<float[]>> coordsStack = new GenericStack<>();
    GenericStack<TLcdBooleanArrayList> orientsStack = new GenericStack<>();
    IntStack ringNodeStack = new IntStack();

    // Start out not being on a border, current node and first node are unassigned
    int firstNode = -1;
    int currentEdge = aFirstEdge;
    int currentNode = -1;
    boolean onBorder = false;

    // While we're not back at the edge that we started on.
    do {
      if( aProcessedEdges != null ) {
        aProcessedEdges.add( currentEdge );
      }
      // Retrieves all the necessary data for processing the edge
      int startNode = edgeTable.getStartNode( currentEdge );
      int endNode = edgeTable.getEndNode( currentEdge );
      int rightFace = edgeTable.getRightFace( currentEdge );
      int leftFace = edgeTable.getLeftFace( currentEdge );
      int rightEdge = edgeTable.getRightEdge( currentEdge );
      int leftEdge = edgeTable.getLeftEdge( currentEdge );
      float[] coords = edgeTable.getFloatCoordinates( currentEdge );

      // If the edge is an inner edge, check whether we've just exited a border.
      if( aPrimitiveId == rightFace && aPrimitiveId == leftFace ) {
        if( onBorder ) {
          // Coming back to the node where the current border run began means that run closed a
          // ring, so it is emitted now.
          if( ringNodeStack.size() != 0 && ringNodeStack.peekNode() == currentNode ) {
            // Found a match on the border we were processing, so add the ring to the list and pop it from the stacks.
            allCoords.add( assembleFloatRing( coordsStack.peek(), orientsStack.peek() ) );
            ringNodeStack.popNode();
            coordsStack.pop();
            orientsStack.pop();
          }
          else {
            // No match, so push the current node onto the stack
            ringNodeStack.pushNode( currentNode );
          }
          onBorder = false;
        }
        // Determine the next edge to process
        if( startNode == currentNode ) {
          currentEdge = rightEdge;
          currentNode = endNode;
        }
        else if( endNode == currentNode ) {
          currentEdge = leftEdge;
          currentNode = startNode;
        }
        else {
          // Only the very first edge can match neither node, because currentNode is still -1. Its
          // end node becomes the stop node.
          if( currentNode == -1 ) {
            // We are still at the start of the process
            currentEdge = leftEdge;
            currentNode = startNode;
            firstNode = endNode;
          }
          else {
            throw new IllegalArgumentException( "Unexpected error" );
          }
        }
      }
      else {
        // The edge is a border.

        // If needed, create the data structures needed to process the borders (determine outer or inner border)
        if( !onBorder ) {
          onBorder = true;
          // Re-entering a border at the node where an earlier interior excursion started resumes
          // the ring that is already on top of the stacks, rather than opening a new one.
          if( ringNodeStack.size() != 0 && ringNodeStack.peekNode() == currentNode ) {
            ringNodeStack.popNode();
          }
          else {
            ringNodeStack.pushNode( currentNode );
            coordsStack.push( new ArrayList<>() );
            orientsStack.push( new TLcdBooleanArrayList() );
          }
        }

        // The face is on the right, so the edge runs with the ring direction and is stored forward
        // (true). On the left it is stored reversed (false).
        if( aPrimitiveId == rightFace ) {
          // Process the right face border
          // add the coordinates and the orientation to the stacks and remember the first node
          coordsStack.peek().add( coords );
          orientsStack.peek().addBoolean( true );
          currentEdge = rightEdge;
          currentNode = endNode;
          if( firstNode == -1 ) {
            firstNode = startNode;
          }
        }
        else if( aPrimitiveId == leftFace ) {
          // Process the left face border
          // add the coordinates and the orientation to the stacks and remember the first node
          coordsStack.peek().add( coords );
          orientsStack.peek().addBoolean( false );
          currentEdge = leftEdge;
          currentNode = startNode;
          if( firstNode == -1 ) {
            firstNode = endNode;
          }
        }
        else {
          // Exceptional case
          throw new IllegalArgumentException( "Unexpected error" );
        }
      }
    }
    while( !( currentEdge == aFirstEdge && currentNode == firstNode ) );

    // From the processed input, all rings have been assembled, so add them to the list.
    while( !coordsStack.isEmpty() ) {
      allCoords.add( assembleFloatRing( coordsStack.peek(), orientsStack.peek() ) );
      coordsStack.pop();
      orientsStack.pop();
    }

    // Convert the list of rings to an array
    float[][] allCoordsArray = new float[allCoords.size()][];
    for( int i = 0; i < allCoords.size(); i++ ) {
      allCoordsArray[i] = allCoords.get( i );
    }

    // Return the result
    return allCoordsArray;
  }

  // Copies the coordinates according to the orientation to the empty ring and returns it
  private float[] assembleFloatRing( List<float[]> aCoords, TLcdBooleanArrayList aOrients ) {
    // First count the number of coordinates
    int coord_count = 0;
    int edge_count = aCoords.size();
    for( int j = 0; j < edge_count; j++ ) {
      coord_count += aCoords.get( j ).length;
    }

    // Now create the coordinate array
    float[] all_coords = new float[coord_count];
    int count = 0;
    for( int j = 0; j < aCoords.size(); j++ ) {
      float[] coords = aCoords.get( j );
      int length = aCoords.get( j ).length;
      if( aOrients.getBoolean( j ) ) {
        // Copy the coordinates directly
        System.arraycopy( coords, 0, all_coords, count, length );
        count += length;
      }
      else {
        // Switch the order of the points
        if( edgeTable.getDimension() == 2 ) {
          for( int k = 0; k < length; k += 2 ) {
            all_coords[count++] = coords[length - k - 2];
            all_coords[count++] = coords[length - k - 1];
          }
        }
        else {
          for( int k = 0; k < length; k += 3 ) {
            all_coords[count++] = coords[length - k - 3];
            all_coords[count++] = coords[length - k - 2];
            all_coords[count++] = coords[length - k - 1];
          }
        }

      }
    }
    return all_coords;
  }

  /**
   * <p>Gets the exterior and interior rings of this face.</p>
   *
   * @param aPrimitiveId the id of this primitive in the table
   * @param aFirstEdge   any edge_id on the boundary
   * @return an array with coordinate arrays, one for each ring
   */
  public double[][] getFaceDoubleCoordinates( int aPrimitiveId,
                                              int aFirstEdge ) {
    if( aFirstEdge < 0 ) {
      throw new IllegalArgumentException( "edge id < 0" );
    }

    // A list with coordinate lists.
    List<double[]> allCoords = new ArrayList<>();

    // Three stacks keep track of the node ids, the coordinates and the orientations of the rings being processed.
    GenericStack<List<double[]>> coordsStack = new GenericStack<>();
    GenericStack<TLcdBooleanArrayList> orientsStack = new GenericStack<>();
    IntStack ringNodeStack = new IntStack();

    // Start out not being on a border, current node and first node are unassigned
    int firstNode = -1;
    int currentEdge = aFirstEdge;
    int currentNode = -1;
    boolean onBorder = false;

    // While we're not back at the edge that we started on.
    do {
      // Retrieves all the necessary data for processing the edge
      int startNode = edgeTable.getStartNode( currentEdge );
      int endNode = edgeTable.getEndNode( currentEdge );
      int rightFace = edgeTable.getRightFace( currentEdge );
      int leftFace = edgeTable.getLeftFace( currentEdge );
      int rightEdge = edgeTable.getRightEdge( currentEdge );
      int leftEdge = edgeTable.getLeftEdge( currentEdge );
      double[] coords = edgeTable.getDoubleCoordinates( currentEdge );

      // If the edge is an inner edge, check whether we've just exited a border.
      if( aPrimitiveId == rightFace && aPrimitiveId == leftFace ) {
        if( onBorder ) {
          if( ringNodeStack.size() != 0 && ringNodeStack.peekNode() == currentNode ) {
            // Found a match on the border we were processing, so add the ring to the list and pop it from the stacks.
            allCoords.add( assembleDoubleRing( coordsStack.peek(), (List) orientsStack.peek() ) );
            ringNodeStack.popNode();
            coordsStack.pop();
            orientsStack.pop();
          }
          else {
            // No match, so push the current node onto the stack
            ringNodeStack.pushNode( currentNode );
          }
          onBorder = false;
        }
        // Determine the next edge to process
        if( startNode == currentNode ) {
          currentEdge = rightEdge;
          currentNode = endNode;
        }
        else if( endNode == currentNode ) {
          currentEdge = leftEdge;
          currentNode = startNode;
        }
        else {
          if( currentNode == -1 ) {
            // We are still at the start of the process
            currentEdge = leftEdge;
            currentNode = startNode;
            firstNode = endNode;
          }
          else {
            throw new IllegalArgumentException( "Unexpected error" );
          }
        }
      }
      else {
        // The edge is a border.

        // If needed, create the data structures needed to process the borders (determine outer or inner border)
        if( !onBorder ) {
          onBorder = true;
          if( ringNodeStack.size() != 0 && ringNodeStack.peekNode() == currentNode ) {
            ringNodeStack.popNode();
          }
          else {
            ringNodeStack.pushNode( currentNode );
            coordsStack.push( new ArrayList<>() );
            orientsStack.push( new TLcdBooleanArrayList() );
          }
        }

        if( aPrimitiveId == rightFace ) {
          // Process the right face border
          // add the coordinates and the orientation to the stacks and remember the first node
          coordsStack.peek().add( coords );
          orientsStack.peek().addBoolean( true );
          currentEdge = rightEdge;
          currentNode = endNode;
          if( firstNode == -1 ) {
            firstNode = startNode;
          }
        }
        else if( aPrimitiveId == leftFace ) {
          // Process the left face border
          // add the coordinates and the orientation to the stacks and remember the first node
          coordsStack.peek().add( coords );
          orientsStack.peek().addBoolean( false );
          currentEdge = leftEdge;
          currentNode = startNode;
          if( firstNode == -1 ) {
            firstNode = endNode;
          }
        }
        else {
          // Exceptional case
          throw new IllegalArgumentException( "Unexpected error" );
        }
      }
    }
    while( !( currentEdge == aFirstEdge && currentNode == firstNode ) );

    // From the processed input, all rings have been assembled, so add them to the list.
    while( !coordsStack.isEmpty() ) {
      allCoords.add( assembleDoubleRing( coordsStack.peek(), (List) orientsStack.peek() ) );
      coordsStack.pop();
      orientsStack.pop();
    }

    // Convert the list of rings to an array
    double[][] allCoordsArray = new double[allCoords.size()][];
    for( int i = 0; i < allCoords.size(); i++ ) {
      allCoordsArray[i] = allCoords.get( i );
    }

    // Return the result
    return allCoordsArray;
  }

  // Copies the coordinates according to the orientation to the empty ring and returns it
  private double[] assembleDoubleRing( List<double[]> aCoords, List<Boolean> aOrients ) {
    // First count the number of coordinates
    int coord_count = 0;
    int edge_count = aCoords.size();
    for( int j = 0; j < edge_count; j++ ) {
      coord_count += aCoords.get( j ).length;
    }

    // Now create the coordinate array
    double[] all_coords = new double[coord_count];
    int count = 0;
    for( int j = 0; j < aCoords.size(); j++ ) {
      double[] coords = aCoords.get( j );
      int length = aCoords.get( j ).length;
      // Reference comparison with Boolean.TRUE. This works only if the boxed values are the
      // canonical Boolean instances.
      if( aOrients.get( j ) == Boolean.TRUE ) {
        // Copy the coordinates directly
        System.arraycopy( coords, 0, all_coords, count, length );
        count += length;
      }
      else {
        // Switch the order of the points
        if( edgeTable.getDimension() == 2 ) {
          for( int k = 0; k < length; k += 2 ) {
            all_coords[count++] = coords[length - k - 2];
            all_coords[count++] = coords[length - k - 1];
          }
        }
        else {
          for( int k = 0; k < length; k += 3 ) {
            all_coords[count++] = coords[length - k - 3];
            all_coords[count++] = coords[length - k - 2];
            all_coords[count++] = coords[length - k - 1];
          }
        }

      }
    }
    return all_coords;
  }

  private class FeatureSupplier extends PrimitiveFunction {
    @Override
    public Object getValue( int aId ) {
      // Face id 1 yields no feature and is never looked up.
      if( aId == 1 ) {
        return null;
      }

      int tile_id = 0;
      if( FaceTable.this.getTile() != null ) {
        tile_id = FaceTable.this.getTile().getId();
      }
      int feature_id = join.apply( tile_id, aId );

      Object feature = null;
      // A feature id of 0 or Integer.MIN_VALUE means no feature is linked to this face, so null is
      // returned.
      if( feature_id != 0 && feature_id != Integer.MIN_VALUE ) {
        feature = function.readIndexedValue( feature_id, FaceTable.this.getTile(), FaceTable.this.edgeTable, FaceTable.this, aId );
      }
      return feature;
    }
  }

  /**
   * A simple stack backed by an array list.
   */
  private static class GenericStack<T> extends ArrayList<T> {

    private GenericStack() {
      super( 8 );
    }

    public T peek() {
      return get( size() - 1 );
    }

    public void push( T aInt ) {
      add( aInt );
    }

    public T pop() {
      return remove( size() - 1 );
    }
  }

  /**
   * A class that acts as a stack for storing the node ids of a ring during the processing of the
   * ring.
   */
  private static class IntStack extends TLcdIntArrayList {

    private IntStack() {
      super( 8 );
    }

    /**
     * Gets the node id at the top of the stack.
     *
     * @return the node id at the top of the stack
     */
    public int peekNode() {
      return getInt( size() - 1 );
    }

    /**
     * Adds a node id to the top of the stack.
     *
     * @param aInt the node id to push
     */
    public void pushNode( int aInt ) {
      addInt( aInt );
    }


    /**
     * Removes the top node id of the stack.
     */
    public int popNode() {
      return removeInt( size() - 1 );
    }
  }
}
