package com.luciad.view.lightspeed.geometry;

import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

/**
 * Four projected corners that form a quad.
 * <p/>
 * Additionally, a flag is kept for every edge to indicate whether the edge
 * is valid to interpolate (can be used in case of discontinuous projections)
 *
 */
class QuadStrip {

  private final ProjectedVertex[] corners = new ProjectedVertex[4];
  /**
   * valid[i] describes the edge from corner i to corner (i+1)%4. All flags stay false until
   * updateValidity runs.
   */
  private final boolean[] valid = new boolean[4];

  public QuadStrip() {
    for ( int i=0; i<4; i++ ) {
      corners[i] = new ProjectedVertex();
      valid[i] = false;
    }
  }

  public boolean isValid( int i ) {
    return valid[i];
  }

  public ProjectedVertex getCorner( int index ) {
    return corners[index];
  }

  /**
   * Requires the transformation's model reference to be a GeodeticReference; otherwise the cast
   * throws.
   */
  public void updateValidity(ILcdModelXYZWorldTransformation transformation) {
    // An edge is invalid when its projected midpoint lies much closer to one corner than to the other
    TLcdXYZPoint p = new TLcdXYZPoint();
    ProjectedVertex m = new ProjectedVertex();
    for ( int i=0; i<4; i++ ) {
      // An edge cannot be checked when the projection of either of its corners failed, so it is
      // marked invalid.
      if ( getCorner( i ).isFailed() || getCorner( (i+1)%4 ).isFailed() ) {
        valid[i] = false;
      } else {
        ((ILcdGeodeticReference)transformation.getModelReference()).getGeodeticDatum().getEllipsoid().interpolate(
            getCorner( i ).getModelPoint(),
            getCorner( (i+1) % 4 ).getModelPoint(),
            0.5, p);
        // Interpolate the height linearly between both corners.
        p.move3D(p.getX(), p.getY(), 0.5*getCorner( i ).getModelPoint().getZ() + 0.5*getCorner( (i+1) % 4 ).getModelPoint().getZ() );
        // Project the model midpoint
        m.project( p, transformation);
        if ( m.isFailed() ) {
          valid[i] = false;
        } else {
          double distanceToFirstCorner = GeoMath.distance( m.getTransformedPoint(), getCorner( i ).getTransformedPoint() );
          double distanceToSecondCorner = GeoMath.distance( m.getTransformedPoint(), getCorner( (i+1) % 4 ).getTransformedPoint() );
          // The factor 10 is the threshold: midpoint distances of 1 and 12 mark the edge invalid,
          // while 1 and 9 keep it valid.
          valid[i] = !(
              ( distanceToFirstCorner>10*distanceToSecondCorner ) ||
              ( distanceToSecondCorner>10*distanceToFirstCorner )
          );
        }
      }
    }

  }

  public void setFromNeighbours( QuadStrip previous, QuadStrip next, int edge, ILcdModelXYZWorldTransformation transformation ) {
    // Corners are shared with the neighbours, not copied, so later changes to these vertices,
    // including copyFrom, also change the neighbours.
    corners[0] = previous.getCorner( edge );
    corners[1] = previous.getCorner( (edge+1)%4 );
    corners[2] = next.getCorner( (edge+1)%4 );
    corners[3] = next.getCorner( edge );
    // Update cached validity of the corners
    updateValidity(transformation);
  }

  public boolean allValid() {
    for ( int i=0; i<4; i++ ) {
      if ( !isValid(i) ) {
        return false;
      }
    }
    return true;
  }

  public void copyFrom( QuadStrip other ) {
    for ( int i=0; i<4; i++ ) {
      getCorner( i ).copyFrom( other.getCorner( i ) );
      valid[i] = other.isValid( i );
    }
  }
}
