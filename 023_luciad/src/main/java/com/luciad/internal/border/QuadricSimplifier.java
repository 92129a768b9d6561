/*
 * Reduces a mesh by collapsing edges in passes until the live vertices inside a bounding volume
 * fall to a fraction of the starting count, or the longest collapsed edge reaches a squared error
 * limit. simplifyWithId builds a TopologyModel from the mesh through ManifoldClassifier and asks
 * an EdgeBuilder for candidate edges on each pass. Each collapse is recorded as a parent link in
 * that model. rebuildMesh then emits the root vertices and resolves face corners to their roots,
 * dropping faces that became degenerate. It passes an IndexRemapping to the reindex listener.
 * Settings come from QuadricSimplifierBuilder and stay fixed for the instance.
 */
package com.luciad.internal.border;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.simplify.SimplificationException;
import com.luciad.internal.index.remap.IndexRemapping;
import com.luciad.internal.index.remap.ReindexListener;
import com.luciad.shape.Bounds3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;
import java.util.UUID;

/**
 * Quadratic Error Simplification filter on a Mesh.
 *
 * Starts anywhere in the model and follows up with edge collapsing, where only +-vertex count or error limit can make it stop (whichever comes first)
 */
public class QuadricSimplifier {

  private static final Logger LOG = LoggerFactory.getLogger( QuadricSimplifier.class );
  private static final boolean CHECK_ENABLED = false;
  private static final boolean VERBOSE_ENABLED = false;

  private final ConnectingMode connectingMode;
  private final ErrorPointMode errorPointMode;
  /**
   * Fraction of the input position count to keep; 0.25 with 1000 positions gives a vertex limit of
   * 250.
   */
  private final double vertexRatio;
  /**
   * Relative to the mesh's largest extent; a negative value turns the error criterion off.
   */
  private final double errorLimit;
  /**
   * Receives the input-to-output index remapping after the rebuild, and is also registered on the
   * output mesh.
   */
  private final ReindexListener reindexListener;

  protected QuadricSimplifier( QuadricSimplifierBuilder builder ) {
    connectingMode = builder.connectingMode;
    errorPointMode = builder.errorPointMode;
    vertexRatio = builder.vertexRatio;
    errorLimit = builder.errorLimit;
    reindexListener = builder.reindexListener;
  }

  /**
   * Simplifies the given model.
   *
   * @param mesh the Model to simplify, remains unchanged
   * @param maxVolume the size of the containing volume for the model
   * @return the simplified model
   */
  public Mesh simplify( Mesh mesh, Bounds3D maxVolume ) throws SimplificationException {
    // The random id only labels this run for mesh dumps.
    return simplifyWithId( mesh, maxVolume, UUID.randomUUID() );
  }

  /**
   * Simplifies the given model.
   *
   * @param mesh       the Model to simplify, visibly remains unchanged
   * @param maxVolume  the size of the containing volume for the model
   * @param simplifyId the identifier of this simplification, used when dumping meshes
   * @return the simplified model
   */
  public Mesh simplifyWithId( Mesh mesh, Bounds3D maxVolume, UUID simplifyId ) throws SimplificationException {
    final long start = System.currentTimeMillis();
    double maxSize = maxExtent( mesh );
    int startVertexCount = mesh.getPositionCount();
    // The cast truncates toward zero: a ratio of 0.3 with 7 positions gives a limit of 2.
    int vertexLimit = (int) ( startVertexCount * vertexRatio );
    // Scales the relative limit to model units and squares it: 0.01 with a largest extent of 200
    // gives (2)^2 = 4. A negative setting becomes -1, which makes every "errorLimit > 0" test
    // below false, so only the vertex target drives the loop.
    double errorLimit = this.errorLimit < 0 ? -1 : Math.pow( this.errorLimit * maxSize, 2 );
    LOG.debug( () -> "Quadratic error limit: (" + this.errorLimit + "*" + maxSize + ")^2 => " + String.format( "%.8f", errorLimit ) );
    LOG.debug( () -> "Vertex limit: " + vertexRatio + "*" + startVertexCount + " => " + vertexLimit );
    // Returns the input instance itself when the positions inside maxVolume are already below the
    // vertex limit and the total area is zero or within the squared limit.
    if ( (int) mesh.countPositionsContained( maxVolume ) < vertexLimit && ( mesh.getTotalArea() == 0 || mesh.getTotalArea() <= errorLimit ) ) {
      LOG.debug( () -> "simplify early out, vertices and error within limits" );
      return mesh;
    }
    ManifoldClassifier classifier = new ManifoldClassifier( mesh );
    TopologyModel model = classifier.buildModel();
    EdgeBuilder edgeBuilder = new EdgeBuilder( maxVolume, maxSize, model, errorPointMode, connectingMode );
    // Length of the longest edge collapsed so far; it drives the loop condition and is added to
    // the output mesh's area.
    double maxError = 0;

    int i = 0;
    int vertCount = countLiveVertices( model, maxVolume );
    logTiming( "Time to initialise: [" + vertCount + "]", start, false );
    long t2 = System.currentTimeMillis();
    // After more than maxIteration/6 collapses in one pass, any edge longer than the reference
    // length ends that pass.
    int iterationLimit = 6;
    // With a positive error limit the loop keeps going even once the vertex target is met, until
    // maxError reaches the limit or a pass collapses nothing.
    while ( vertCount > vertexLimit || ( errorLimit > 0 && maxError < errorLimit ) ) {
      int ec = 0;
      long st1 = System.currentTimeMillis();
      List<Edge> edges = edgeBuilder.groupEdges( errorLimit );
      // This is the per-pass collapse budget. With 1000 live vertices and a limit of 250, the
      // budget is the excess, 750. If the count is already at or below the limit, it is 80% of the
      // live count, so 200 gives 160.
      int maxIteration = vertCount > vertexLimit ? vertCount - vertexLimit : (int) ( vertCount * 0.80 );
      for ( Edge edge : edges ) {
        // Edges are taken in the order groupEdges returns them; the first one past the error
        // limit, or reaching the budget, ends the pass.
        if ( ( errorLimit > 0 && edge.getLength() > errorLimit ) || ec >= maxIteration ) {
          break; // next pass
        }
        int idx = maxIteration / 2;
        // The reference length is the edge at half the budget, or the middle edge if the list is
        // shorter. A budget of 750 over 300 edges gives index 375, which is past the end, so
        // edges.get(149) is used.
        double limit = idx < edges.size() ? edges.get( idx ).getLength() : edges.get( ( edges.size() - 1 ) / 2 ).getLength();
        if ( edge.getLength() > limit && ( ec > ( maxIteration / iterationLimit ) ) ) {
          break;// next pass
        }
        // Locked edges were marked by an earlier collapse; edges touching them are skipped so one
        // collapse does not build on another within the list.
        if ( edge.touchesLocked() ) {
          continue;
        }
        String old = edge.toString();
        edge.lock();
        // The start vertex moves to the anchor point first, and then the end vertex is linked
        // under it. After that, findRoot sends every face corner that used the end vertex to the
        // start vertex.
        model.setVertex( edge.getStartIndex(), edge.getAnchor(), edge.getSegment() );
        model.setParent( edge.getEndIndex(), edge.getStartIndex() ); // collapsing to anchor point
        maxError = Math.max( maxError, edge.getLength() );
        ec++;
        LOG.debug( () -> "Collapsed:" + old + " -> " + edge );
      }
      // A pass with no collapses would repeat forever, so the loop stops even if the limits are
      // not met.
      if ( ec == 0 ) {
        break; // if no edge is collapse-able
      }
      // Collapses remove roots, so the live count is recomputed before the loop condition is
      // tested again.
      vertCount = countLiveVertices( model, maxVolume );
      double vc = maxError;
      double lc = errorLimit;
      i++;
      int e = ec;
      logTiming( "Time to collapse " + e + " edges [" + vertCount + "/" + vertexLimit + "   " + String.format( "%.8f", vc ) + "/" + String.format( "%.8f", lc ) + "]", st1, false );
      dumpStep( mesh, model, maxError, i );
    }
    logTiming( "Time to simplify [" + vertCount + "/" + vertexLimit + "   " + String.format( "%.8f", maxError ) + "/" + String.format( "%.8f", errorLimit ) + "]", t2, false );
    long t3 = System.currentTimeMillis();
    dumpMesh( mesh, simplifyId.toString(), true );
    // The rebuilt mesh replaces the local reference; the caller gets the new instance.
    mesh = rebuildMesh( mesh, model, maxError, reindexListener );
    dumpMesh( mesh, simplifyId.toString(), false );
    logTiming( "Time to create simplified mesh [" + vertCount + "/" + vertexLimit + "   " + String.format( "%.8f", maxError ) + "/" + String.format( "%.8f", errorLimit ) + "]", t3, true );

    return mesh;
  }

  /**
   * The largest of width, height and depth of the mesh bounds; it scales the relative error limit.
   */
  private double maxExtent( Mesh mesh ) {
    Bounds3D bounds = mesh.getBounds();
    return Math.max( bounds.getHeight(), Math.max( bounds.getDepth(), bounds.getWidth() ) );
  }

  private static Mesh rebuildMesh( Mesh mesh, TopologyModel model, double maxError, ReindexListener parentListener ) {
    Mesh outputMesh = new Mesh( mesh.getMeshType(), mesh.getTotalArea() );
    // The output area is the input total area plus the largest collapsed edge length.
    outputMesh.addArea( maxError );
    for ( int i = 0; i < mesh.getMetadataCount(); i++ ) {
      MeshKey e = mesh.getMetadata( i );
      outputMesh.addMetadata( new MeshKey( e.getKey(), e.getValue() ) );
    }

    // Only root vertices, whose parent is their own index, are added, in ascending index order.
    for ( int i = 0; i < model.getPoints().length; i++ ) {
      if ( model.getParents()[i] != i ) {
        continue;
      }
      outputMesh.addPosition( model.getPoints()[i] );
    }

    // Each incidence row matches input face oldIndex; its identifier and groups are copied from
    // that face.
    for ( int oldIndex = 0; oldIndex < model.getIncidence().length; oldIndex++ ) {
      MaterialProvider face = mesh.getFace( oldIndex );
      int i0 = model.findRoot( model.getIncidence()[oldIndex][0], true );
      int i1 = model.findRoot( model.getIncidence()[oldIndex][1], true );
      int i2 = model.findRoot( model.getIncidence()[oldIndex][2], true );
      // Two corners sharing a root mean the face shrank to an edge or a point.
      if ( i0 == i1 || i1 == i2 || i0 == i2 ) {
        continue; // collapsed, degenerate face
      }
      outputMesh.addFace( MaterialProvider.newBuilder()
              .setMesh( outputMesh )
              .setIdentifierIndex( face.getIdentifierIndex() )
              .setPositionIndices( i0, i1, i2 )
              .setGroups( face.getGroup( 0 ), face.getGroup( 1 ), face.getGroup( 2 ) )
              .build()
      );
    }
    // The remapping is reported once here; registering the listener also forwards later reindexing
    // of the output mesh.
    IndexRemapping remapping = new IndexRemapping( mesh, outputMesh, model.getComponentIndices() );
    parentListener.onReindex( remapping );
    outputMesh.addReindexListener( parentListener );

    return outputMesh;
  }

  /**
   * Counts roots, and when bounds are given, only roots whose point lies inside them; null bounds
   * count every root.
   */
  private static int countLiveVertices( TopologyModel model, Bounds3D intersecting ) {
    int vertexCount = 0;
    for ( int i = 0; i < model.getPoints().length; i++ ) {
      if ( model.getParents()[i] != i || ( intersecting != null && !intersecting.contains3D( model.getPoints()[i] ) ) ) { // vertex is child in live tree structure or outside the bounds
        continue;
      }
      vertexCount++;
    }
    return vertexCount;
  }

  /**
   * Counts positions contained in bounds; null bounds count all of them.
   */
  private static int countVerticesInBounds( Mesh mode, Bounds3D bounds ) {
    int vertexCount = 0;
    for ( int v = 0; v < mode.getPositionCount(); v++ ) {
      if ( bounds == null || bounds.contains3D( mode.getPosition( v ) ) ) {
        vertexCount++;
      }
    }
    return vertexCount;
  }

  private static void dumpMesh( Mesh mesh, String fileName, boolean pre ) {
  }

  private static void dumpStep( Mesh mesh, TopologyModel model, double maxError, int i ) {
  }

  /**
   * Elapsed time is split into seconds and remaining milliseconds: 2345 ms logs as "2s345ms".
   */
  private static void logTiming( String message, long start, boolean debug ) {
    long now = System.currentTimeMillis();
    if ( debug ) {
      LOG.debug( () -> message + ": " + ( ( now - start ) / 1000 ) + "s" + ( ( now - start ) % 1000 ) + "ms" );
    } else {
      LOG.debug( () -> message + ": " + ( ( now - start ) / 1000 ) + "s" + ( ( now - start ) % 1000 ) + "ms" );
    }
  }

  private static void logReindex( IndexRemapping reindex ) {
  }
}
