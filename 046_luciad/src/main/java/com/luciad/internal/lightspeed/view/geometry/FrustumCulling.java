package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.earth.bounds.OrientedBox;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.ViewFrustum;

import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * collection of utility and test functions regarding visibility
 * close to the view frustum.
 */
public class FrustumCulling {

    private FrustumCulling() {
    }

    /**
     * Determines whether the given bounding box is potentially within the given frustum.
     *
     * @param viewFrustum The frustum to cull against
     * @param bounds a single box representing the bounds to cull against the given frustum.
     *
     * @return true if the given bounds are potentially within the frustum. False may mean that the
     * given bounds are definitely not in the frustum, or the algorithm is too inaccurate to
     * conclude it lies in the frustum. This function is therefore conservative in returning false.
     */
    public static boolean isVisible( ViewFrustum viewFrustum, OrientedBox bounds ) {
        if ( bounds == null ) {
            throw new IllegalArgumentException( "Cannot determine visibility of given bounds [null] !" );
        }
        // quick test first
        if ( !bounds.getBoundsShape().interacts3D( viewFrustum.getBounds() ) ) {
            return false;
        }

        // Planes are read as a,b,c,d with a point counting as inside when a*x+b*y+c*z+d < 0; the
        // box is culled once some plane has all corners on its outer side.
        double[][] frustumPlanes = viewFrustum.getPlanes();
        List<ILcdPoint> corners = bounds.getCorners();
        // now test against all 6 planes
        for ( int i = 0; i < 6; i++ ) {
            // Stays false only if every corner is outside this plane, which proves the box is
            // invisible; a corner inside a different plane each time still passes.
            boolean overlap = false;
            int size = corners.size();
            for ( int j = 0; j < size; j++ ) {
                ILcdPoint corner = corners.get( j );
                if ( isBehindPlane( frustumPlanes[i], corner.getX(), corner.getY(), corner.getZ() ) ) {
                    overlap = true;
                    break;
                }
            }
            if ( !overlap ) {
                return false;
            }
        }

        return true;
    }

    private static boolean isBehindPlane( double[] plane, double x, double y, double z ) {
        return plane[0] * x + plane[1] * y + plane[2] * z + plane[3] < 0;
    }

    /**
     * Returns a boolean indicating whether this view frustum potentially intersects the given bounds.
     *
     * @param viewFrustum The frustum to cull against
     * @param bounds a single box representing the bounds to cull against the given frustum.
     *
     * @return true if the two volumes potentially intersect. False may mean that the
     * given volumes definitely not intersect, or the algorithm is too inaccurate to
     * conclude it. This function is therefore conservative in returning false.
     */
    public static boolean intersectsBounds( ViewFrustum viewFrustum, OrientedBox bounds ) {
        if ( bounds == null ) {
            throw new IllegalArgumentException( "Cannot determine visibility of given bounds [null] !" );
        }
        // quick test first
        if ( !bounds.getBoundsShape().interacts3D( viewFrustum.getBounds() ) ) {
            return false;
        }

        double[][] frustumPlanes = viewFrustum.getPlanes();
        List<ILcdPoint> corners = bounds.getCorners();
        // now test corners against all 6 planes
        int orCode = 0xFF; // AND of the per-plane bitfields: corners that lie behind every plane tested so far.
        // Center is origin plus half of each axis; for example origin (0,0,0) with axes (2,0,0),
        // (0,4,0) and (0,0,6) gives (1,2,3).
        double xc = bounds.getOrigin().getX() + 0.5 * ( bounds.getAxisA().getX() + bounds.getAxisB().getX() + bounds.getAxisC().getX() );
        double yc = bounds.getOrigin().getY() + 0.5 * ( bounds.getAxisA().getY() + bounds.getAxisB().getY() + bounds.getAxisC().getY() );
        double zc = bounds.getOrigin().getZ() + 0.5 * ( bounds.getAxisA().getZ() + bounds.getAxisB().getZ() + bounds.getAxisC().getZ() );
        boolean centerInsideFrustum = true; // is the center of the bounds inside the frustum ?
        for ( int i = 0; i < 6; i++ ) {
            int cornersOutsideFrustum = 0xFF; // bitfield of the corners that lie behind this plane.
            // Assumes exactly 8 corners, so only the low 8 bits of the mask are used.
            for ( int j = 0; j < 8; j++ ) {
                ILcdPoint corner = corners.get( j );
                boolean isOutside = !isBehindPlane( frustumPlanes[i], corner.getX(), corner.getY(), corner.getZ() );
                if ( isOutside ) {
                    cornersOutsideFrustum &= ~( 1 << j );
                }
            }
            if ( cornersOutsideFrustum == 0 ) {
                // No corner lies behind this plane, so the bounds cannot intersect the frustum
                return false;
            }
            orCode &= cornersOutsideFrustum;
            if ( centerInsideFrustum ) {
                centerInsideFrustum = isBehindPlane( frustumPlanes[i], xc, yc, zc );
            }
        }
        // A corner inside every plane lies inside the frustum, so the volumes intersect without
        // any further tests.
        if ( orCode != 0 ) {
            // at least one corner of the bounds lies behind all planes of the frustum
            return true;
        }

        // Only a shortcut: an outside center says nothing, so the separating axis tests below must
        // decide.
        if ( centerInsideFrustum ) {
            // the center of the bounds lies inside the frustum
            return true;
        }

        // Separating axis test along the plane normals of the frustum.
        List<ILcdPoint> frustumCorners = viewFrustum.getCorners();
        // Plane normals serve as separating axes; only the first five of the six planes are tried
        // here.
        for ( int i = 0; i < 5; i++ ) { // the last plane is skipped
            if ( !projectionsOverlap( corners, frustumCorners, xc, yc, zc, frustumPlanes[i][0], frustumPlanes[i][1], frustumPlanes[i][2] ) ) {
                return false;
            }
        }

        // Separating axis test along the cross products of the box edge directions
        // and the frustum edge directions.
        Vector3d vec1 = new Vector3d();
        Vector3d vec2 = new Vector3d();
        Vector3d axis = new Vector3d();
        for ( int i = 0; i < 3; ++i ) {
            int corner1 = CORNER_EDGES[i][0];
            int corner2 = CORNER_EDGES[i][1];
            vec1.set( ( corners.get( corner1 ).getX() - corners.get( corner2 ).getX() ), ( corners.get( corner1 ).getY() - corners.get( corner2 ).getY() ), ( corners.get( corner1 ).getZ() - corners.get( corner2 ).getZ() ) );
            for ( int j = 0; j < 6; ++j ) {
                int frCorner1 = CUBE_SIDE_EDGES[j][0];
                int frCorner2 = CUBE_SIDE_EDGES[j][1];
                vec2.set( ( frustumCorners.get( frCorner1 ).getX() - frustumCorners.get( frCorner2 ).getX() ), ( frustumCorners.get( frCorner1 ).getY() - frustumCorners.get( frCorner2 ).getY() ), ( frustumCorners.get( frCorner1 ).getZ() - frustumCorners.get( frCorner2 ).getZ() ) );
                axis.cross( vec1, vec2 );
                double norm = axis.length();
                // Near-parallel edges give a cross product close to zero, and normalizing it would
                // blow up rounding noise into a meaningless axis.
                if ( norm < 1e-8 ) {
                    // Parallel edges give no usable axis.
                    continue;
                }
                // Normalizing keeps projections comparable; overlap itself does not depend on the
                // axis length.
                axis.scale( 1.0 / norm );

                if ( !projectionsOverlap( corners, frustumCorners, xc, yc, zc, axis.x, axis.y, axis.z ) ) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Pairs of frustum corner indices whose differences give the tested frustum edge directions. */
    private static final int[][] CUBE_SIDE_EDGES = {
            {0, 1}, {0, 2}, {0, 4},
            {1, 5}, {2, 6}, {3, 7}
    };

    /** Pairs of box corner indices whose differences give the three edge directions of the box. */
    private static final int[][] CORNER_EDGES = {
            {0, 1},
            {0, 2},
            {0, 4},
    };

    /**
     * Determines whether the projections of the two given shapes on the axis overlap.
     *
     * @param shape1 the first shape
     * @param shape2 the second shape
     * @param xa the x coordinate of the point from which the projection is measured
     * @param ya the y coordinate of the point from which the projection is measured
     * @param za the z coordinate of the point from which the projection is measured
     * @param xb the x coordinate of the axis on which we project
     * @param yb the y coordinate of the axis on which we project
     * @param zb the z coordinate of the axis on which we project
     *
     * @return <tt>true</tt> if the projection on the axe overlap, <tt>false</tt> otherwise.
     */
    private static boolean projectionsOverlap( List<ILcdPoint> shape1, List<ILcdPoint> shape2, double xa, double ya, double za, double xb, double yb, double zb ) {
        // project the first shape on the axis
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        // Both shapes must have at least 8 points; only the first 8 of each are projected.
        for ( int i = 0; i < 8; i++ ) {
            ILcdPoint b = shape1.get( i );
            double length = planeDistance( xa, ya, za, xb, yb, zb, b.getX(), b.getY(), b.getZ() );
            min = Math.min( min, length );
            max = Math.max( max, length );
        }

        double min2 = Double.POSITIVE_INFINITY;
        double max2 = Double.NEGATIVE_INFINITY;

        for ( int i = 0; i < 8; i++ ) {
            ILcdPoint f = shape2.get( i );
            double length = planeDistance( xa, ya, za, xb, yb, zb, f.getX(), f.getY(), f.getZ() );
            min2 = Math.min( min2, length );
            max2 = Math.max( max2, length );
        }

        // Strict comparison means projections that only touch count as separated and give false.
        return min < max2 && min2 < max;
    }

    /**
     * Computes the signed distance from the plane given by the center (xa, ya, za), and normal (xb, yb, zb)
     * to the point (xc, yc, zc).
     * @param xa X coordinate of a point on the plane
     * @param ya Y coordinate of a point on the plane
     * @param za Z coordinate of a point on the plane
     * @param xb X coordinate of the normal
     * @param yb Y coordinate of the normal
     * @param zb Z coordinate of the normal
     * @param xc X coordinate of the point
     * @param yc Y coordinate of the point
     * @param zc Z coordinate of the point
     * @return A value larger than 0 if the point (xc, yc, zc) is on the same side as (xb, yb, zb), relative to
     * the plane with given center and normal.
     */
    private static double planeDistance( double xa, double ya, double za, double xb, double yb, double zb, double xc, double yc, double zc ) {
        // This is the dot product of (xb,yb,zb) with the offset from (xa,ya,za); it is a true
        // distance only if the normal has unit length.
        return xb * ( xc - xa ) + yb * ( yc - ya ) + zb * ( zc - za );
    }
}
