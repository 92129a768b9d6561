package com.luciad.internal.simplify;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.geometry.GeometryException;
import com.luciad.internal.geometry.OctreeNode;
import com.luciad.internal.index.remap.IndexRemapping;
import com.luciad.internal.index.remap.ReindexListener;
import com.luciad.math.cartesian.CartesianMath;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class MeshSimplifier {

  private static final Logger LOG = LoggerFactory.getLogger( MeshSimplifier.class );


  /**
   * Clusters positions inside the bounds: picks nrPoints representatives by farthest-point
   * sampling and points face corners at the nearest one. Positions are not removed; the old-to-new
   * index map goes to the listener.
   */
  public static void simplify( int nrPoints, Bounds3D pBounds, Mesh mesh, ReindexListener pReindexListener ) {
    // If there are fewer points than required, nothing to simplify
    if ( mesh.getPositionCount() < nrPoints ) return;

    final int numPoints = mesh.getPositionCount();
    final List<Integer> mNodes = new ArrayList<>();
    final List<ILcdPoint> toSort = new ArrayList<>();

    // Make a list of the points inside the bounds
    for ( int i = 0; i < numPoints; i++ ) {
      ILcdPoint ilvPoint = mesh.getPosition( i );
      // Null bounds means all positions take part.
      if ( pBounds == null || pBounds.contains3D( ilvPoint ) ) {
        mNodes.add( i );
        toSort.add( ilvPoint );
      }
    }

    // If there are not more points than required, nothing to simplify
    if ( toSort.size() <= nrPoints ) return;
    OctreeNode<ClusterCentroid> octree = selectCentroids( mesh, toSort, mNodes, nrPoints );

    // Identity by default, so positions outside the bounds keep their own index.
    final int[] indexing = new int[ numPoints ]; // new indices
    // by default keep
    for ( int i = 0; i < numPoints; i++ ) {
      indexing[ i ] = i;
    }

    // Find the least distant clusterCentroid to the node and replace
    for (int i=0; i<toSort.size(); i++) {
      ClusterCentroid closest = octree.nearest( toSort.get( i ).cloneAs3DEditablePoint() );
      indexing[mNodes.get( i )] = closest.getIndex();
    }

    // Now replace the indexing in the faces
    final int nrFaces = mesh.getFaceCount();
    for (int i=0; i<nrFaces; i++) {
      final MaterialProvider face = mesh.getFace( i );
      final MeshFaceBuilder builder = face.toBuilder();

      for( int j=0; j<3; j++ ) {
        // Corner indices beyond the position count are left as they are.
        if (face.getPositionIndex( j ) < indexing.length ) {
          builder.setPositionIndex( j, indexing[ face.getPositionIndex( j ) ] );
        }
      }
      mesh.replaceFace( face, builder );
    }

    // The listener gets the remapping first, then is attached to the mesh.
    pReindexListener.onReindex( new IndexRemapping( mesh, mesh, indexing));
    mesh.addExtension( pReindexListener );
  }

  private static OctreeNode<ClusterCentroid> selectCentroids(Mesh mesh, List<ILcdPoint> toSort, List<Integer> mNodes, int desiredCentroids) {
    // Select the desired number of centroid points, starting with the first point
    assert toSort.size() == mNodes.size();

    final int numberOfSortedNodes = toSort.size();
    final Bounds3D bounds = mesh.getBounds();
    final OctreeNode<ClusterCentroid> octree = new OctreeNode<>( bounds, numberOfSortedNodes / 20 );

    // Double.MAX_VALUE marks a point not yet measured against any centroid.
    final List<Double> distances = new ArrayList<>( numberOfSortedNodes );
    for ( Integer ignored : mNodes ) {
      distances.add( Double.MAX_VALUE );
    }

    // Init with the first point
    EditablePoint3D sel = toSort.get( 0 ).cloneAs3DEditablePoint();
    try {
      octree.insert( new ClusterCentroid( sel, mNodes.get( 0 ) ) );
    } catch ( GeometryException e ) {
      LOG.warn( "A centroid could not be used during cluster simplification, it will be skipped", e );
    }

    int nrOfCentroids = 1; // the first point counts as a centroid
    // The count rises even when an insert fails, so the octree can end up with fewer centroids
    // than requested.
    while ( nrOfCentroids < desiredCentroids ) {
      // Calculate the smallest distances to the current list of centroids
      updateDistances( toSort, distances, sel );
      // find the largest distance (which is the next one to take), in order to
      // try to "sprinkle" the cluster topsurface points
      int max = indexOfMax( distances );
      // Add this one
      final EditablePoint3D selected = toSort.get( max ).cloneAs3DEditablePoint();
      try {
        octree.insert( new ClusterCentroid( selected, mNodes.get( max ) ) );
      } catch ( GeometryException e ) {
        LOG.warn( "A centroid could not be used during cluster simplification, it will be skipped", e );
      }
      nrOfCentroids++;

      sel = selected;
    }
    return octree;
  }

  /**
   * Ties keep the lowest index.
   */
  private static int indexOfMax( List<Double> distances ) {
    int max = 0;
    double value = -Double.MAX_VALUE;
    for (int i=0; i<distances.size(); i++) {
      Double distance = distances.get( i );
      if (distance > value) {
        value = distance;
        max = i;
      }
    }
    return max;
  }

  /**
   * Keeps a running minimum distance to all centroids while measuring only the newest one: with
   * distances [5, 3] and new distances [2, 4], the list becomes [2, 3]. Zero entries are skipped.
   */
  private static void updateDistances( List<ILcdPoint> toSort, List<Double> distances, EditablePoint3D sel ) {
    for (int i=0; i<toSort.size(); i++) {
      Double dist = distances.get( i );
      if (dist != 0.0) {
        double newdist = CartesianMath.distance3D( toSort.get( i ), sel );
        if (newdist < dist) {
          distances.set( i, newdist );
        }
      }
    }
  }

}
