/*
 * Extends fragment-based linking with boundary vertices. When fragments arrive, boundary vertices
 * that have no fragment are queued as isolated points labeled BOUNDARY. Those that have one get
 * their fragment re-keyed with a BOUNDARY label before the fragments are prepared and added.
 * Linking runs the inherited fragment linking first, then reports each queued point, located in
 * the other geometry, to the matrix builder.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.geometry.Label;
import com.luciad.internal.relate.geometry.RelateGeometry;
import com.luciad.internal.relate.geometry.chain.SegmentChain;
import com.luciad.internal.relate.geometry.point.BoundaryVertex;
import com.luciad.internal.relate.geometry.point.LabeledPoint;
import com.luciad.internal.relate.graph.LabeledVertexKey;
import com.luciad.internal.relate.graph.VertexKey;
import com.luciad.internal.relate.graph.angle.fragment.Fragment;
import com.luciad.internal.relate.graph.angle.fragment.FragmentMap;
import com.luciad.internal.relate.matrix.builder.MatrixBuilder;

import java.util.ArrayList;

/**
 * Links the pending boundary points of both geometries into the matrix builder, after the fragments.
 */
public abstract class BoundaryLinker extends LinkerBase {

  /**
   * One list per geometry, indexed 0 and 1 like geometries and fragments.
   */
  protected ArrayList<LabeledPoint>[] pendingPoints = new ArrayList[]{new ArrayList<LabeledPoint>(), new ArrayList<LabeledPoint>()};

  public BoundaryLinker( RelateGeometry[] aDC,
                         IntersectionCache aCache ) {
    super( aDC, aCache );
  }


  @Override
  public void setFragments( FragmentMap[] aFragments ) {

    fragments = aFragments;

    // Matching must follow the assignment above because it reads and rewrites fragments. It must
    // come before addFragments so that the BOUNDARY-labeled keys are the ones added.
    matchBoundaryPoints();
    prepareFragments();
    addFragments( fragments );
    completeFragments();
  }


  @Override
  public void link( MatrixBuilder aBldr ) {
    super.link( aBldr );

    for ( int ii = 0; ii < 2; ii++ ) {
      for ( int jj = 0; jj < pendingPoints[ ii ].size(); jj++ ) {
        LabeledPoint bp = pendingPoints[ ii ].get( jj );
        Location pl = bp.getLabel().getLocation( 0 );
        Location ol = geometries[ 1 - ii ].locator.locate( bp.getVertex().fPoint );
        // Geometry 0's location always goes first, so for a point queued under index 1 the other
        // geometry's location is the first argument.
        if ( ii == 0 ) {
          aBldr.update( pl, ol, GeometryType.POINT );
        } else {
          aBldr.update( ol, pl, GeometryType.POINT );
        }
      }
    }
  }


  /**
   * Collects the <b>boundary</b> points that have no fragment as pending isolated points, and re-keys the
   * fragments of the other boundary points with a boundary label.
   */

  private void matchBoundaryPoints() {

    for ( int ii = 0; ii < 2; ii++ ) {
      for ( BoundaryVertex cbap : geometries[ ii ].getBoundaryVertices() ) {

        VertexKey k = cbap.getKey();
        Fragment ce = fragments[ ii ].get( k );
        // A vertex without a fragment becomes a pending point; its chain must be a SegmentChain,
        // or the cast throws ClassCastException.
        if ( ce == null ) {
          pendingPoints[ ii ].add( new LabeledPoint(
              ( ( SegmentChain ) geometries[ ii ].getChains().get( k.chainIndex ) ).getPlanarVertex( k.vertexIndex ),
              new Label( Location.BOUNDARY ) ) );
        } else {
          // The same fragment object moves to a key with the same chain and vertex indices plus a
          // BOUNDARY label.
          fragments[ ii ].remove( k );
          LabeledVertexKey newkey = new LabeledVertexKey( k.chainIndex, k.vertexIndex, new Label( Location.BOUNDARY ) );
          fragments[ ii ].put( newkey, ce );
        }
      }
    }
  }
}
