/*
 * Feeds isolated points of both geometries into a MatrixBuilder. Each point queued in
 * pendingPoints is located in the other geometry, and that location is paired with the point's own
 * label location as a POINT entry. Geometry 0's location is always passed first.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.geometry.RelateGeometry;
import com.luciad.internal.relate.geometry.point.LabeledPoint;
import com.luciad.internal.relate.matrix.builder.MatrixBuilder;

import java.util.ArrayList;

/**
 * Links the pending points of both geometries into the matrix builder.
 */
public abstract class BasicBoundaryLinker extends PointLinkerBase {

  protected ArrayList<LabeledPoint>[] pendingPoints = new ArrayList[]{new ArrayList<LabeledPoint>(), new ArrayList<LabeledPoint>()};

  public BasicBoundaryLinker( RelateGeometry[] aDC ) {
    super( aDC );
  }


  @Override
  public void link( MatrixBuilder aBldr ) {
    // Example: take a point queued under index 1 whose label location is BOUNDARY, and which
    // geometry 0's locator places at location L; it gives update(L, BOUNDARY, POINT).
    for ( int ii = 0; ii < 2; ii++ ) {
      for ( int jj = 0; jj < pendingPoints[ ii ].size(); jj++ ) {
        LabeledPoint bp = pendingPoints[ ii ].get( jj );
        Location pl = bp.getLabel().getLocation( 0 );
        Location ol = geometries[ 1 - ii ].locator.locate( bp.getVertex().fPoint );
        if ( ii == 0 ) {
          aBldr.update( pl, ol, GeometryType.POINT );
        } else {
          aBldr.update( ol, pl, GeometryType.POINT );
        }
      }
    }
  }
}
