/*
 * Computes the 3D position of every vertex of an Earth tile, storing each as float offsets from
 * the center of the tile's bounds together with z statistics. generate samples heights on a
 * regular model grid with a one-cell border and transforms each point into the target reference.
 * In order, it then projects failed vertices onto the world boundary, clips edges that cross that
 * boundary and drops edges whose world segments cross each other; each step is gated by reference
 * checks. These steps share the model-point grid, the world-point grid and the edge-validity marks
 * of the vertex grid. generateCurtainVertex reads the origin and bounds that generate stored, and
 * generateStitchVertex re-bases a parent vertex from the parent grid's origin.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Generates the position information of the vertices of an Earth tile.
 */
public class TLinEarthVertexPositionGenerator extends ALinEarthVertexAttributeGenerator {

  public static boolean DEBUG = false;

  /**
   * Constructs a new generator.
   *
   * @param aStride the stride of the generated geometry
   */
  public TLinEarthVertexPositionGenerator( int aStride ) {
    // The 3 matches the three floats x, y and z that setVec3 writes at getOffset() for each
    // vertex.
    super( aStride, 3 );
  }

  /**
   * The border of extra points around the tile grid.
   */
  private static final int DEFAULT_BORDER = 1;

  /**
   * Builds positions in stages: sample and transform, then the optional boundary and overlap
   * repairs, then drop vertices left without a valid triangle, and finally bounds, origin, float
   * offsets and z statistics. Later stages read edge marks and moved points left by earlier ones,
   * so the order matters.
   */
  @Override
  public void generate( TLinEarthVertexGrid aVertexGrid ) {
    // needsWrapAroundFix and needsOverlapFix run the same boundary test, so clipping and overlap
    // removal always run together or not at all.
    boolean doOutOfBoundsFix = needsOutOfBoundsFix( aVertexGrid );
    boolean doWrapAroundFix = needsWrapAroundFix( aVertexGrid );
    boolean doOverlapFix = needsOverlapFix( aVertexGrid );

    boolean invalidVertex = false;

    TLcdXYPoint tmpPt2D = new TLcdXYPoint(); // model point as 2D
    TLcdXYZPoint tmpPt3D1 = new TLcdXYZPoint(); // model point in 3D
    TLcdXYZPoint tmpPt3D2 = new TLcdXYZPoint(); // transformed world point
    ModelPointGrid modelPoints; // on the model reference
    TLinEarthPointGrid worldPoints; // in the target reference

    // The model grid always gets the one-cell border because the sampling loop below visits
    // indices -1 to resolution. The world grid only needs that ring when out-of-bounds vertices
    // may be projected using their neighbours. With resolution 5, 7 by 7 model points are sampled.
    int border = doOutOfBoundsFix ? DEFAULT_BORDER : 0;
    modelPoints = new ModelPointGrid( aVertexGrid.getTileBounds(), aVertexGrid.getTileResolution(), DEFAULT_BORDER );
    worldPoints = new TLinEarthPointGrid( aVertexGrid.getTileResolution(), border );

    // generate basic vertex grid
    for ( int j = -1; j < aVertexGrid.getTileResolution() + 1; j++ ) {
      for ( int i = -1; i < aVertexGrid.getTileResolution() + 1; i++ ) {
        // Writes the regular 2D position into the model grid and also hands it back in tmpPt2D for
        // sampling and transforming.
        modelPoints.fillFromRegular( i, j, tmpPt2D );

        // The height may be NaN. It is stored as is, so later steps can tell a missing height from
        // a real one and substitute the default elevation themselves.
        double z = aVertexGrid.sampleHeight( tmpPt2D );
        modelPoints.setZ( i, j, z );

        // Border cells are transformed only when the world grid has room for them; otherwise only
        // the model side of the border is kept.
        if ( worldPoints.contains( i, j ) ) {
          // transform the model point, using the default elevation where no height is available
          double x = tmpPt2D.getX();
          double y = tmpPt2D.getY();
          // The NaN-to-default substitution only feeds the transformation; the model grid keeps
          // the NaN.
          double validZ = Double.isNaN( z ) ? aVertexGrid.getDefaultElevationValue() : z;
          tmpPt3D1.move3D( x, y, validZ );
          try {
            // A point the transformation rejects becomes an all-NaN world point. It is repaired or
            // invalidated after the whole grid is filled, because projection onto the boundary
            // needs the neighbouring points.
            aVertexGrid.getTransformation().sourcePoint2destinationSFCT( tmpPt3D1, tmpPt3D2 );
          } catch ( TLcdOutOfBoundsException e ) {
            //ignore here, we'll deal with 'invalid' vertices later
            tmpPt3D2.move3D( Double.NaN, Double.NaN, Double.NaN );
            invalidVertex = true;
          }
          worldPoints.set3DPoint( i, j, tmpPt3D2 );
        }
      }
    }

    // fillFromRegular writes into the point grid without clearing the flag, so the grid is
    // declared regular here. Any later set3DPoint by a repair step clears it again, and that tells
    // setVertexModelPositions whether positions still follow the regular layout.
    modelPoints.setRegularGrid( true );

    if ( invalidVertex ) {
      // needsOutOfBoundsFix returned false, which means no transformation failure was expected for
      // this tile; a failure here is treated as an inconsistent state.
      if ( !doOutOfBoundsFix ) {
        // out-of-bounds points are only expected when the out-of-bounds fix is needed
        throw new IllegalStateException( "Unexpected point out-of-bounds" );
      }

      // Must run before clipping, so that the boundary crossings are computed with the projected
      // vertices in place.
      projectOutOfBoundsVertices( modelPoints, worldPoints, aVertexGrid );
    }

    if ( doWrapAroundFix ) {
      clipWorldBoundaryEdges( modelPoints, worldPoints, aVertexGrid );
    }

    if ( doOverlapFix ) {
      removeEdgeIntersections( modelPoints, worldPoints, aVertexGrid );
    }

    //invalidate valid vertices that are not part of any valid triangle
    if ( aVertexGrid.hasInvalidEdges() ) {
      for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
        for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
          worldPoints.get3DPoint( i, j, tmpPt3D1 );

          if ( isValidPoint( tmpPt3D1 ) && !hasValidTriangle( aVertexGrid, i, j ) ) {
            worldPoints.set3DPoint( i, j, Double.NaN, Double.NaN, Double.NaN );
            invalidateEdgesAround( aVertexGrid, i, j );
          }
        }
      }
    }

    // minZ and maxZ start at the extremes so that the first valid z replaces both.
    double minZ = Double.MAX_VALUE;
    double maxZ = -Double.MAX_VALUE;
    double sumZ = 0;
    int numZ = 0;
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    // A new TLcdXYZBounds sits at 0,0,0, so the first valid point moves the box there before
    // growing it; otherwise the bounds would always include the world origin.
    boolean firstValidVertex = true;
    for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
        worldPoints.get3DPoint( i, j, tmpPt3D1 );

        // Only valid world points count toward the bounds and the z statistics; invalid vertices
        // keep NaN offsets below.
        if ( isValidPoint( tmpPt3D1 ) ) {
          if ( firstValidVertex ) {
            //sfct location
            bounds.move3D( tmpPt3D1 );
            firstValidVertex = false;
          }

          // compute sfct bounds of all valid positions
          bounds.setToIncludePoint3D( tmpPt3D1 );

          // compute statistical properties of model z values
          double z = modelPoints.getZ( i, j );
          if ( Double.isNaN( z ) ) {
            z = aVertexGrid.getDefaultElevationValue();
          }
          sumZ += z;
          numZ++;
          minZ = Math.min( minZ, z );
          maxZ = Math.max( maxZ, z );
        }
      }
    }

    // With no valid vertex, numZ stays 0, so the average below is 0/0, which is NaN, matching the
    // NaN bounds, minimum and maximum.
    if ( firstValidVertex ) {
      // not a single valid vertex
      bounds.move3D( Double.NaN, Double.NaN, Double.NaN );

      // use NaN z-extent values
      maxZ = Double.NaN;
      minZ = Double.NaN;
    }

    // compute the center of the bounds as the origin
    TLcdXYZPoint origin = new TLcdXYZPoint(
        bounds.getLocation().getX() + bounds.getWidth() / 2,
        bounds.getLocation().getY() + bounds.getHeight() / 2,
        bounds.getLocation().getZ() + bounds.getDepth() / 2
    );
    // Offsets from the box center keep the values small, so the float cast loses far less
    // precision than it would with absolute world coordinates. For example, bounds from x 100 to
    // 300 give origin x 200, and a vertex at 250 is stored as 50. Invalid vertices keep NaN.
    for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
        worldPoints.get3DPoint( i, j, tmpPt3D1 );
        aVertexGrid.setVec3(
            getOffset(), i, j,
            (float) ( tmpPt3D1.getX() - origin.getX() ),
            (float) ( tmpPt3D1.getY() - origin.getY() ),
            (float) ( tmpPt3D1.getZ() - origin.getZ() )
        );
      }
    }
    // The flag is true only when no repair step moved a model point after sampling.
    aVertexGrid.setVertexModelPositions( modelPoints, modelPoints.isRegularGrid() );
    aVertexGrid.setOrigin( origin );
    aVertexGrid.setBounds( bounds );
    aVertexGrid.setAverageZ( sumZ / (double) numZ );
    aVertexGrid.setMinimumZ( minZ );
    aVertexGrid.setMaximumZ( maxZ );
  }

  /**
   * Converts a parent-grid vertex into this grid's frame by adding the difference of the origins.
   * For a parent origin x of 1000, a child origin x of 1010 and a parent vertex x of 5, the result
   * is 5 + (1000 - 1010) = -5, the same world x of 1005.
   */
  @Override
  public void generateStitchVertex( ALcdEarthTile aParentTile, ALinEarthVertexGrid aParentGrid, float[] aParentVertex, ALcdEarthTile aTile, ALinEarthVertexGrid aGrid, float[] aVertex, TLinEarthStitchEdges aStitchEdge ) {
    aVertex[ getOffset() + 0 ] = (float) ( aParentVertex[ getOffset() + 0 ] + ( aParentGrid.getOrigin().getX() - aGrid.getOrigin().getX() ) );
    aVertex[ getOffset() + 1 ] = (float) ( aParentVertex[ getOffset() + 1 ] + ( aParentGrid.getOrigin().getY() - aGrid.getOrigin().getY() ) );
    aVertex[ getOffset() + 2 ] = (float) ( aParentVertex[ getOffset() + 2 ] + ( aParentGrid.getOrigin().getZ() - aGrid.getOrigin().getZ() ) );
  }

  /**
   * Returns false only when three things hold: the tile lies inside the model reference's valid
   * area, the references pass isDirectlyTransformable, and the target is geocentric, an
   * equidistant cylindrical grid, or equal to the model reference for transformation. Every other
   * case requests the border and the projection step.
   */
  private boolean needsOutOfBoundsFix( TLinEarthVertexGrid aVertexGrid ) {
    // the fix is not needed when the tile lies within the model bounds, is directly transformable
    // and the target reference cannot produce out-of-bounds vertices
    if ( isWithinModelBounds( aVertexGrid.getTileBounds(), aVertexGrid.getModelReference() ) && isDirectlyTransformable( aVertexGrid.getTileBounds(), aVertexGrid.getModelReference(), aVertexGrid.getTargetGeoReference(), aVertexGrid.getTransformation() ) ) {
      ILcdGeoReference to = aVertexGrid.getTargetGeoReference();
      if ( to instanceof ILcdGeocentricReference ) {
        return false;
      }
      if ( to instanceof ILcdGridReference ) {
        ILcdProjection projection = ( (ILcdGridReference) to ).getProjection();
        if ( projection instanceof TLcdEquidistantCylindrical ) {
          return false;
        }
      }
      if ( TLinReferenceUtil.equalForTransformation( aVertexGrid.getModelReference(), to ) ) {
        return false;
      }
      return true;
    }
    return true;
  }

  /**
   * Geodetic tiles must fit within longitude -180 to 180 and latitude -90 to 90, given here as
   * origin plus width and height. XY world references use their own bounds, and a reference
   * without bounds is never considered inside. Geocentric and other reference kinds are accepted
   * without a check.
   */
  private boolean isWithinModelBounds( ILcdBounds aBounds, ILcdGeoReference aModelReference ) {
    if ( aModelReference instanceof ILcdGeocentricReference ) {
      return true; // no out-of-bounds for a geocentric reference
    } else if ( aModelReference instanceof ILcdGeodeticReference ) {
      return new TLcdLonLatBounds( -180d, -90d, 360d, 180d ).contains2D( aBounds );
    } else if ( aModelReference instanceof ILcdXYWorldReference ) {
      ILcd2DEditableBounds bounds = ( (ILcdXYWorldReference) aModelReference ).get2DEditableBounds();
      return bounds != null && bounds.contains2D( aBounds );
    } else {
      // other references: assume all vertices are valid
      return true;
    }
  }

  /**
   * True when both references are simple in the sense of isSimpleReference, or when they are equal
   * for transformation; the tile bounds are not consulted.
   */
  private boolean isDirectlyTransformable( ILcdBounds aBounds, ILcdGeoReference aModelReference, ILcdGeoReference aTargetGeoReference, ILcdModelModelTransformation aModelToTarget ) {
    if ( isSimpleReference( aModelReference ) && isSimpleReference( aTargetGeoReference ) ) {
      // likely to be transformable for all values within a tile bounds
      return true;
    } else if ( TLinReferenceUtil.equalForTransformation( aModelReference, aTargetGeoReference ) ) {
      // transformations between identical references
      return true;
    } else {
      return false;
    }
  }

  /**
   * && binds tighter than ||, so the projection test applies only to the grid-reference
   * alternative.
   */
  private boolean isSimpleReference( ILcdGeoReference aGeoReference ) {
    return aGeoReference instanceof ILcdGeodeticReference
           || aGeoReference instanceof ILcdGeocentricReference
           || aGeoReference instanceof ILcdGridReference && ( (ILcdGridReference) aGeoReference ).getProjection() instanceof TLcdEquidistantCylindrical;
  }

  /**
   * Builds a boundary helper for the tile's model-to-target transformation and asks whether the
   * tile bounds can reach the world boundary.
   */
  private boolean needsWrapAroundFix( TLinEarthVertexGrid aVertexGrid ) {
    return TLinEarthTileWorldBoundaryUtil.newInstance(
        aVertexGrid.getModelReference(),
        aVertexGrid.getTargetGeoReference(),
        aVertexGrid.getTransformation()
    ).isBoundaryIntersectionPossible( aVertexGrid.getTileBounds() );
  }

  private boolean needsOverlapFix( TLinEarthVertexGrid aVertexGrid ) {
    return TLinEarthTileWorldBoundaryUtil.newInstance(
        aVertexGrid.getModelReference(),
        aVertexGrid.getTargetGeoReference(),
        aVertexGrid.getTransformation()
    ).isBoundaryIntersectionPossible( aVertexGrid.getTileBounds() );
  }

  /**
   * Transforms one curtain point and stores it relative to the origin set by generate. It grows
   * the existing bounds in place but does not move the origin, so vertices already written stay
   * consistent. The cast relies on generate having stored an editable 3D bounds.
   */
  @Override
  public void generateCurtainVertex( ILcdPoint aBaseModelPoint, float[] aBaseVertex, ILcdPoint aModelPoint, int aVertexIndex, TLinEarthVertexGrid aVertexGrid ) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    try {
      aVertexGrid.getTransformation().sourcePoint2destinationSFCT( aModelPoint, worldPoint );
    } catch ( TLcdOutOfBoundsException e ) {
      worldPoint.move3D( Double.NaN, Double.NaN, Double.NaN );
    }

    // A failed transformation leaves NaN, which must not be fed into the bounds.
    if ( !Double.isNaN( worldPoint.getX() ) ) {
      ( (ILcd3DEditableBounds) aVertexGrid.getBounds() )
          .setToIncludePoint3D( worldPoint );
    }

    aVertexGrid.setVec3(
        getOffset(),
        aVertexIndex,
        (float) ( worldPoint.getX() - aVertexGrid.getOrigin().getX() ),
        (float) ( worldPoint.getY() - aVertexGrid.getOrigin().getY() ),
        (float) ( worldPoint.getZ() - aVertexGrid.getOrigin().getZ() )
    );
  }

  /**
   * Invalid points are stored with all coordinates NaN, so testing x alone is enough to decide
   * validity.
   */
  private static boolean isValidPoint( ILcdPoint aPoint ) {
    return isValidCoordinate( aPoint.getX(), aPoint.getY() );
  }

  /**
   * Only x is tested for NaN; y is not read.
   */
  private static boolean isValidCoordinate( double aX, double aY ) {
    return !Double.isNaN( aX );
  }

  /**
   * The triangles around a point, as offsets of the point itself and of the two other corners.
   */
  private static int[][] TRIANGLE_OFFSETS = new int[][]{
      //         on i  on j   i1  j1   i2 j2
      new int[]{0, 0, -1, 0, -1, -1},
      new int[]{0, 0, -1, -1, 0, -1},
      new int[]{0, 0, 0, -1, 1, -1},
      new int[]{0, 0, 1, -1, 1, 0},
      new int[]{0, 0, 1, 0, 1, 1},
      new int[]{0, 0, 1, 1, 0, 1},
      new int[]{0, 0, 0, 1, -1, 1},
      new int[]{0, 0, -1, 1, -1, 0},
  };

  /**
   * Checks whether the given point is a corner of at least one triangle with three valid edges.
   */
  private boolean hasValidTriangle( TLinEarthVertexGrid aVertexGrid, int aI, int aJ ) {
    // When the grid has no invalid edge, every triangle around the point is intact, so no lookup
    // is needed.
    if ( !aVertexGrid.hasInvalidEdges() ) {
      return true;
    }

    // The eight entries fan around the point and cover both diagonals of each of the four quads
    // that touch it. For example, {-1, 0, -1, -1} is the triangle (i, j), (i-1, j), (i-1, j-1).
    for ( int[] offsets : TRIANGLE_OFFSETS ) {
      int i1 = aI + offsets[ 2 ];
      int j1 = aJ + offsets[ 3 ];
      int i2 = aI + offsets[ 4 ];
      int j2 = aJ + offsets[ 5 ];

      // Triangles reaching outside the tile are ignored. At corner (0, 0) only the entries
      // stepping to (1, 0), (1, 1) and (0, 1) survive, leaving two candidate triangles.
      if ( i1 < 0 || i1 >= aVertexGrid.getTileResolution() ||
           j1 < 0 || j1 >= aVertexGrid.getTileResolution() ||
           i2 < 0 || i2 >= aVertexGrid.getTileResolution() ||
           j2 < 0 || j2 >= aVertexGrid.getTileResolution() ) {
        continue;
      }

      // A triangle counts only when all three of its sides, including the one not touching the
      // point, are still valid.
      if ( aVertexGrid.isEdgeValid( aI, aJ, i1, j1 ) && aVertexGrid.isEdgeValid( i1, j1, i2, j2 ) && aVertexGrid.isEdgeValid( i2, j2, aI, aJ ) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Invalidates all the edges directly surrounding the given point.
   */
  private void invalidateEdgesAround( TLinEarthVertexGrid aVertexGrid, int aI, int aJ ) {
    // Covers all eight neighbours, both the axis edges and both diagonals, matching the fan that
    // hasValidTriangle checks.
    aVertexGrid.markEdgeInvalid( aI, aJ, aI + 1, aJ );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI + 1, aJ + 1 );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI, aJ + 1 );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI - 1, aJ + 1 );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI - 1, aJ );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI - 1, aJ - 1 );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI, aJ - 1 );
    aVertexGrid.markEdgeInvalid( aI, aJ, aI + 1, aJ - 1 );
  }

  /**
   * <p>Fixes the out-of-bounds vertices by projecting them on the world boundary.</p>
   * <p>If an invalid vertex <i>cannot</i> be projected on the world boundary, its edges are invalidated.</p>
   * <p>If an invalid vertex <i>can</i> be projected on the world boundary, it is moved onto the boundary.</p>
   */
  private void projectOutOfBoundsVertices( ModelPointGrid aModelPointGrid, TLinEarthPointGrid aWorldPointGrid, TLinEarthVertexGrid aVertexGrid ) {
    TLcdXYZPoint tmpPos1 = new TLcdXYZPoint();
    // The GridVertex cursor lets the boundary helper read the neighbours of the current vertex in
    // both grids.
    GridVertex vertex = new GridVertex( aModelPointGrid, aWorldPointGrid, aVertexGrid.getTileResolution(), aVertexGrid.getDefaultElevationValue() );
    TLinEarthTileWorldBoundaryUtil<TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint> util = TLinEarthTileWorldBoundaryUtil.newInstance(
        aVertexGrid.getModelReference(),
        aVertexGrid.getTargetGeoReference(),
        aVertexGrid.getTransformation()
    );
    // Only the tile's own vertices are repaired; border cells only serve as neighbours.
    for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
        vertex.setVertex( i, j );
        // Vertices whose transformation succeeded need no projection.
        if ( vertex.getWorldPos( 0, 0, tmpPos1 ) ) {
          continue;
        }
        // A null result means the helper could not place this vertex on the world boundary.
        TLinEarthTileWorldBoundaryUtil.ProjectionResult projectionResult = util.projectOutOfBoundsVertexOnWorldBoundary( vertex );
        if ( projectionResult != null ) {
          // Setting model points clears the regular flag of the model grid, so the final positions
          // are passed on as irregular.
          aModelPointGrid.set3DPoint( i, j, projectionResult.getProjectedPoint().getModelPoint() );
          aWorldPointGrid.set3DPoint( i, j, projectionResult.getProjectedPoint().getWorldPoint() );
          //remember that this vertex was projected
          vertex.markInvalidated();
        } else {
          //the projection wasn't able to fix the vertex,
          //so invalidate the surrounding edges
          invalidateEdgesAround( aVertexGrid, i, j );
        }
      }
    }
  }

  /**
   * Clips edges crossing the boundary of the world onto the boundary itself,
   * and invalidates those edges where needed.
   */
  private void clipWorldBoundaryEdges( ModelPointGrid aModelPointGrid, TLinEarthPointGrid aWorldPointGrid, TLinEarthVertexGrid aVertexGrid ) {
    // Each recorded edge maps to the clipped model and world positions of both its endpoints.
    Map<ALinEarthVertexGrid.Edge, TLinEarthTileWorldBoundaryUtil.IntersectionResult> worldIntersections = new HashMap<>();
    GridVertex vertex = new GridVertex( aModelPointGrid, aWorldPointGrid, aVertexGrid.getTileResolution(), aVertexGrid.getDefaultElevationValue() );
    TLinEarthTileWorldBoundaryUtil<TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint> util = TLinEarthTileWorldBoundaryUtil.newInstance( aVertexGrid.getModelReference(),
                                                                                                                                              aVertexGrid.getTargetGeoReference(),
                                                                                                                                              aVertexGrid.getTransformation() );

    // collect edges intersecting with the world boundary
    for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
        vertex.setVertex( i, j );

        if ( i < aVertexGrid.getTileResolution() - 1 && aVertexGrid.isEdgeValid( i, j, i + 1, j ) ) {
          findWorldIntersection( aVertexGrid, vertex, 1, 0, util, worldIntersections );
        }
        if ( j < aVertexGrid.getTileResolution() - 1 && aVertexGrid.isEdgeValid( i, j, i, j + 1 ) ) {
          findWorldIntersection( aVertexGrid, vertex, 0, 1, util, worldIntersections );
        }
      }
    }

    // No edge crosses the world boundary, so points and edges stay as they are.
    if ( worldIntersections.isEmpty() ) {
      return;
    }

    // move the intersections to the world boundary
    // and flag the associated edges as invalid
    List<ALinEarthVertexGrid.Edge> invalidatedEdges = new ArrayList<>( worldIntersections.size() );
    for ( Map.Entry<ALinEarthVertexGrid.Edge, TLinEarthTileWorldBoundaryUtil.IntersectionResult> entry :
        worldIntersections.entrySet() ) {
      int firstI = entry.getKey().getFirstI();
      int firstJ = entry.getKey().getFirstJ();
      int secondI = entry.getKey().getSecondI();
      int secondJ = entry.getKey().getSecondJ();

      TLinEarthTileWorldBoundaryUtil.IntersectionResult isectResult = entry.getValue();
      TLcdXYZPoint mp1 = new TLcdXYZPoint();
      TLcdXYZPoint mp2 = new TLcdXYZPoint();
      aModelPointGrid.get3DPoint( firstI, firstJ, mp1 );
      aModelPointGrid.get3DPoint( secondI, secondJ, mp2 );
      // Both endpoints of the crossing edge are replaced in the model and world grids by the
      // positions the helper returned.
      aModelPointGrid.set3DPoint( firstI, firstJ, isectResult.getFirstModelPoint() );
      aWorldPointGrid.set3DPoint( firstI, firstJ, isectResult.getFirstWorldPoint() );
      aModelPointGrid.set3DPoint( secondI, secondJ, isectResult.getSecondModelPoint() );
      aWorldPointGrid.set3DPoint( secondI, secondJ, isectResult.getSecondWorldPoint() );

      // keep the edge valid if it is not an extreme edge
      // and a neighbouring quad has at least 3 usable edges
      boolean edgeInvalid = true;
      if ( !util.isExtremeEdge( isectResult.getFirstWorldPoint(), isectResult.getSecondWorldPoint(), aVertexGrid.getTargetGeoReference() ) ) {
        if ( firstI == secondI ) {
          if ( firstI + 1 < aVertexGrid.getTileResolution() &&
               countValidEdges( firstI, firstJ, firstI + 1, secondJ, aWorldPointGrid, worldIntersections ) >= 3 ) {
            edgeInvalid = false;
          } else if ( firstI - 1 >= 0 &&
                      countValidEdges( firstI, firstJ, firstI - 1, secondJ, aWorldPointGrid, worldIntersections ) >= 3 ) {
            edgeInvalid = false;
          }
        } else {
          if ( firstJ + 1 < aVertexGrid.getTileResolution() &&
               countValidEdges( firstI, firstJ, secondI, firstJ + 1, aWorldPointGrid, worldIntersections ) >= 3 ) {
            edgeInvalid = false;
          } else if ( firstJ - 1 >= 0 &&
                      countValidEdges( firstI, firstJ, secondI, firstJ - 1, aWorldPointGrid, worldIntersections ) >= 3 ) {
            edgeInvalid = false;
          }
        }
      }

      // Invalidated edges are collected so their neighbouring quads can be handled once all
      // entries are processed.
      if ( edgeInvalid ) {
        invalidatedEdges.add( entry.getKey() );
        aVertexGrid.markEdgeInvalid( entry.getKey() );
      }
    }

    // invalidate the diagonals of neighbouring quads whose opposite edge is invalid
    for ( ALinEarthVertexGrid.Edge invalidatedEdge : invalidatedEdges ) {
      int firstI = invalidatedEdge.getFirstI();
      int firstJ = invalidatedEdge.getFirstJ();
      int secondI = invalidatedEdge.getSecondI();
      int secondJ = invalidatedEdge.getSecondJ();

      if ( firstI == secondI ) {
        if ( !aVertexGrid.isEdgeValid( firstI + 1, firstJ, firstI + 1, secondJ ) ) {
          aVertexGrid.markEdgeInvalid( firstI, firstJ, firstI + 1, secondJ );
          aVertexGrid.markEdgeInvalid( firstI, secondJ, firstI + 1, firstJ );
        }

        if ( !aVertexGrid.isEdgeValid( firstI - 1, firstJ, firstI - 1, secondJ ) ) {
          aVertexGrid.markEdgeInvalid( firstI, firstJ, firstI - 1, secondJ );
          aVertexGrid.markEdgeInvalid( firstI, secondJ, firstI - 1, firstJ );
        }
      } else {
        if ( !aVertexGrid.isEdgeValid( firstI, firstJ + 1, secondI, firstJ + 1 ) ) {
          aVertexGrid.markEdgeInvalid( firstI, firstJ, secondI, firstJ + 1 );
          aVertexGrid.markEdgeInvalid( secondI, firstJ, firstI, firstJ + 1 );
        }

        if ( !aVertexGrid.isEdgeValid( firstI, firstJ - 1, secondI, firstJ - 1 ) ) {
          aVertexGrid.markEdgeInvalid( firstI, firstJ, secondI, firstJ - 1 );
          aVertexGrid.markEdgeInvalid( secondI, firstJ, firstI, firstJ - 1 );
        }
      }
    }
  }

  /**
   * Removes edge intersections that give incorrect triangulation.
   */
  private void removeEdgeIntersections( ModelPointGrid aModelPointGrid, TLinEarthPointGrid aWorldPointGrid, TLinEarthVertexGrid aVertexGrid ) {
    // On a geocentric target, edges that do not already cross are not treated as overlapping, so
    // the pass is skipped.
    if ( aVertexGrid.getTargetGeoReference() instanceof ILcdGeocentricReference ) {
      //no edge intersections in a round world
      return;
    }

    // gather edge intersections
    List<EdgeIntersection> edgeIntersectionses =
        new ArrayList<>( aVertexGrid.getTileResolution() * aVertexGrid.getTileResolution() * 2 );
    for ( int j = 0; j < aVertexGrid.getTileResolution(); j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution(); i++ ) {
        // EdgeIntersection rejects NaN coordinates, so this step relies on every edge still marked
        // valid having two valid world endpoints.
        double x = aWorldPointGrid.getX( i, j );
        double y = aWorldPointGrid.getY( i, j );

        ALinEarthVertexGrid.Edge edge;
        if ( i < aVertexGrid.getTileResolution() - 1 ) {
          edge = new ALinEarthVertexGrid.Edge( i, j, i + 1, j );
          if ( aVertexGrid.isEdgeValid( edge ) ) {
            double xr = aWorldPointGrid.getX( i + 1, j );
            double yr = aWorldPointGrid.getY( i + 1, j );
            edgeIntersectionses.add( new EdgeIntersection( x, y, xr, yr, edge ) );
          }
        }

        if ( j < aVertexGrid.getTileResolution() - 1 ) {
          edge = new ALinEarthVertexGrid.Edge( i, j, i, j + 1 );
          if ( aVertexGrid.isEdgeValid( edge ) ) {
            double xu = aWorldPointGrid.getX( i, j + 1 );
            double yu = aWorldPointGrid.getY( i, j + 1 );
            edgeIntersectionses.add( new EdgeIntersection( x, y, xu, yu, edge ) );
          }
        }
      }
    }

    // find intersecting edges
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    // The bounds index lets each edge query only the edges whose boxes overlap its own, instead of
    // every edge.
    model.addElements( new Vector<>( edgeIntersectionses ), 2 );
    boolean intersections = false;
    // Every edge queries the index, so a crossing pair is recorded on both edges;
    // IntersectionLinker skips the querying edge itself.
    for ( EdgeIntersection edgeIntersections : edgeIntersectionses ) {
      model.applyOnInteract2DBounds( edgeIntersections.getBounds(), true,
                                     new IntersectionLinker( edgeIntersections ), 0, 0 );
      intersections |= edgeIntersections.getIntersectionCount() != 0;
    }

    // nothing more to do if there are no intersections
    if ( !intersections ) {
      return;
    }

    // sort by descending number of intersections
    Collections.sort( edgeIntersectionses, new Comparator() {
      public int compareByIntersectionCount( EdgeIntersection o1, EdgeIntersection o2 ) {
        return -( o1.getIntersectionCount() - o2.getIntersectionCount() );
      }

      @Override
      public int compare( Object o, Object o1 ) {
        return compareByIntersectionCount( (EdgeIntersection) o, (EdgeIntersection) o1 );
      }
    } );

    // iterate and invalidate edges
    Set<EdgeIntersection> invalidIntersections = new HashSet<>();
    // For example, edge A crosses B and C, while B and C each cross only A. A is handled first and
    // invalidated. B and C then drop A from their sets, reach zero and stay valid, so one edge is
    // removed instead of three.
    for ( EdgeIntersection edgeIntersections : edgeIntersectionses ) {
      // The count read here is the one used for sorting, taken before any removal.
      if ( edgeIntersections.getIntersectionCount() == 0 ) {
        // the list is sorted, so none of the remaining edges has intersections
        break;
      }

      // remove intersecting edges if they have already been invalidated
      edgeIntersections.removeIntersecting( invalidIntersections );

      // invalidate the edge if it still has intersections
      if ( edgeIntersections.getIntersectionCount() > 0 ) {
        aVertexGrid.markEdgeInvalid( edgeIntersections.getEdge() );
        invalidIntersections.add( edgeIntersections );
      }
    }

    // check the diagonals of quads of which only one half has valid edges
    for ( int j = 0; j < aVertexGrid.getTileResolution() - 1; j++ ) {
      for ( int i = 0; i < aVertexGrid.getTileResolution() - 1; i++ ) {
        boolean valid00To10 = aVertexGrid.isEdgeValid( i, j, i + 1, j );
        boolean valid10To11 = aVertexGrid.isEdgeValid( i + 1, j, i + 1, j + 1 );
        boolean valid11To01 = aVertexGrid.isEdgeValid( i + 1, j + 1, i, j + 1 );
        boolean valid01To00 = aVertexGrid.isEdgeValid( i, j + 1, i, j );

        // is exactly one of both halves valid?
        if ( ( valid00To10 && valid10To11 ) != ( valid11To01 && valid01To00 ) ) {
          // try to invalidate diagonal
          ALinEarthVertexGrid.Edge edge = new ALinEarthVertexGrid.Edge( i, j, i + 1, j + 1 );
          if ( aVertexGrid.isEdgeValid( edge ) ) {
            EdgeIntersection edgeIntersection = new EdgeIntersection(
                aWorldPointGrid.getX( i, j ), aWorldPointGrid.getY( i, j ),
                aWorldPointGrid.getX( i + 1, j + 1 ), aWorldPointGrid.getY( i + 1, j + 1 ),
                edge
            );
            model.applyOnInteract2DBounds(
                edgeIntersection.getBounds(), true,
                new EdgeInvalidator( aVertexGrid, edgeIntersection ),
                0, 0 );
          }
        }
        // Same test for the other diagonal, (i, j+1)-(i+1, j), whose halves use sides 10-11 with
        // 11-01 and 01-00 with 00-10.
        if ( ( valid10To11 && valid11To01 ) != ( valid01To00 && valid00To10 ) ) {
          // try to invalidate diagonal
          ALinEarthVertexGrid.Edge edge = new ALinEarthVertexGrid.Edge( i, j + 1, i + 1, j );
          if ( aVertexGrid.isEdgeValid( edge ) ) {
            EdgeIntersection edgeIntersection = new EdgeIntersection(
                aWorldPointGrid.getX( i, j + 1 ), aWorldPointGrid.getY( i, j + 1 ),
                aWorldPointGrid.getX( i + 1, j ), aWorldPointGrid.getY( i + 1, j ),
                edge
            );
            model.applyOnInteract2DBounds(
                edgeIntersection.getBounds(), true,
                new EdgeInvalidator( aVertexGrid, edgeIntersection ),
                0, 0 );
          }
        }
      }
    }
  }

  /**
   * Asks the helper whether the segment from the current vertex to its neighbour at offset (di,
   * dj) crosses the world boundary, and records the result under that edge when it does.
   */
  private void findWorldIntersection( TLinEarthVertexGrid aVertexGrid, GridVertex aVertex, int aVertexDi, int aVertexDj,
                                      TLinEarthTileWorldBoundaryUtil<TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint> aUtil,
                                      Map<ALinEarthVertexGrid.Edge, TLinEarthTileWorldBoundaryUtil.IntersectionResult> aWorldIntersectionsSFCT ) {
    TLinEarthTileWorldBoundaryUtil.IntersectionResult<TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint> intersectionResult = aUtil.intersectWorldBoundary(
        aVertex.getTransformedPoint( 0, 0 ),
        aVertex.getTransformedPoint( aVertexDi, aVertexDj ) );
    if ( intersectionResult != null ) {
      aWorldIntersectionsSFCT.put(
          new ALinEarthVertexGrid.Edge( aVertex.getVertexI(), aVertex.getVertexJ(), aVertex.getVertexI() + aVertexDi, aVertex.getVertexJ() + aVertexDj ),
          intersectionResult
      );
    }
  }

  /**
   * Counts the usable sides of the quad spanned by the two corners. The max corner may lie below
   * or left of the min corner when the quad on the negative side is checked; the four sides are
   * the same either way.
   */
  private static int countValidEdges( int aMinI, int aMinJ, int aMaxI, int aMaxJ, TLinEarthPointGrid aWorldPointGrid, Map<ALinEarthVertexGrid.Edge, TLinEarthTileWorldBoundaryUtil.IntersectionResult> aWorldIntersections ) {
    int n = 0;
    if ( isEdgeUsable( aMinI, aMinJ, aMaxI, aMinJ, aWorldPointGrid, aWorldIntersections ) ) {
      n++;
    }
    if ( isEdgeUsable( aMinI, aMaxJ, aMaxI, aMaxJ, aWorldPointGrid, aWorldIntersections ) ) {
      n++;
    }
    if ( isEdgeUsable( aMinI, aMinJ, aMinI, aMaxJ, aWorldPointGrid, aWorldIntersections ) ) {
      n++;
    }
    if ( isEdgeUsable( aMaxI, aMinJ, aMaxI, aMaxJ, aWorldPointGrid, aWorldIntersections ) ) {
      n++;
    }
    return n;
  }

  /**
   * A side is usable when both endpoints have valid world points and it is not one of the edges
   * recorded as crossing the world boundary.
   */
  private static boolean isEdgeUsable( int aI1, int aJ1, int aI2, int aJ2, TLinEarthPointGrid aWorldPointGrid, Map<ALinEarthVertexGrid.Edge, TLinEarthTileWorldBoundaryUtil.IntersectionResult> aWorldIntersections ) {
    TLcdXYZPoint tmpPt = new TLcdXYZPoint();
    aWorldPointGrid.get3DPoint( aI1, aJ1, tmpPt );
    if ( !isValidPoint( tmpPt ) ) {
      return false;
    }
    aWorldPointGrid.get3DPoint( aI2, aJ2, tmpPt );
    if ( !isValidPoint( tmpPt ) ) {
      return false;
    }
    if ( aWorldIntersections.containsKey( new ALinEarthVertexGrid.Edge( aI1, aJ1, aI2, aJ2 ) ) ) {
      return false;
    }
    return true;
  }

  /**
   * Provides information around a particular vertex in the tileset's grid.
   */
  private static class GridVertex implements TLinEarthTileWorldBoundaryUtil.Vertex {

    /**
     * The model grid is read through getModelPos and the world grid through getWorldPos, both
     * relative to the cursor.
     */
    private final ILinEarth3DPointGrid modelPoints;
    private final ILinEarth3DPointGrid worldPoints;
    private final int fTileResolution;
    /**
     * Created on the first call to markInvalidated. The bit index is i + j * resolution; with
     * resolution 5, vertex (2, 3) is bit 17.
     */
    private BitSet invalidVertices;
    /**
     * Cursor set by setVertex; all offsets passed to the position getters are relative to it.
     */
    private int vertexI;
    private int vertexJ;
    /**
     * Used for model points whose height is NaN, the same default generate uses for its
     * transformation.
     */
    private final double defaultElevation;

    public GridVertex( ILinEarth3DPointGrid aModelPointGrid, ILinEarth3DPointGrid aWorldPointGrid, int aTileResolution, double aDefaultElevationValue ) {
      modelPoints = aModelPointGrid;
      worldPoints = aWorldPointGrid;
      fTileResolution = aTileResolution;
      defaultElevation = aDefaultElevationValue;
    }

    /**
     * Must be called before reading positions or calling markInvalidated, which both act on this
     * cursor.
     */
    public void setVertex( int aVertexI, int aVertexJ ) {
      this.vertexI = aVertexI;
      this.vertexJ = aVertexJ;
    }

    /**
     * Model points always have x and y from sampling, so only a missing height needs filling and
     * the method always reports success.
     */
    @Override
    public boolean getModelPos( int aDX, int aDY, ILcd3DEditablePoint aResultSFCT ) {
      modelPoints.get3DPoint( vertexI + aDX, vertexJ + aDY, aResultSFCT );
      if ( Double.isNaN( aResultSFCT.getZ() ) ) {
        aResultSFCT.move3D( aResultSFCT.getX(), aResultSFCT.getY(), defaultElevation );
      }
      return true; // pre-generated model vertices are always defined
    }

    /**
     * Reports false for a vertex projected earlier in this pass or one whose world point is NaN.
     */
    @Override
    public boolean getWorldPos( int aDX, int aDY, ILcd3DEditablePoint aResultSFCT ) {
      int i = vertexI + aDX;
      int j = vertexJ + aDY;
      if ( isInvalidated( i, j ) ) {
        return false;
      }

      worldPoints.get3DPoint( i, j, aResultSFCT );
      return isValidPoint( aResultSFCT );
    }

    private boolean isInvalidated( int aI, int aJ ) {
      if ( invalidVertices == null ) {
        return false;
      }

      // Without this check, indices outside the tile would alias or fail. With resolution 5, (-1,
      // 1) maps to bit 4, which is vertex (4, 0), and (-1, 0) maps to -1, which BitSet.get
      // rejects. Border cells are therefore answered from the world grid.
      if ( aI < 0 || aJ < 0 || aI >= fTileResolution || aJ >= fTileResolution ) {
        // out-of-bounds
        return false;
      }
      return invalidVertices.get( aI + aJ * fTileResolution );
    }

    public int getVertexI() {
      return vertexI;
    }

    public int getVertexJ() {
      return vertexJ;
    }

    /**
     * Marks the vertex at the current cursor.
     */
    public void markInvalidated() {
      if ( invalidVertices == null ) {
        invalidVertices = new BitSet( fTileResolution * fTileResolution );
      }
      invalidVertices.set( vertexI + vertexJ * fTileResolution, true );
    }

    /**
     * The world part is null when the vertex has no usable world position, so the boundary helper
     * can tell valid from invalid neighbours.
     */
    public TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint getTransformedPoint( int aDX, int aDY ) {
      TLcdXYZPoint mp = new TLcdXYZPoint();
      TLcdXYZPoint wp = new TLcdXYZPoint();
      getModelPos( aDX, aDY, mp );
      boolean wpValid = getWorldPos( aDX, aDY, wp );
      return new TLinEarthTileWorldBoundaryUtil.DefaultTransformedPoint( mp, wpValid ? wp : null );
    }

    @Override
    public TLinEarthTileWorldBoundaryUtil.TransformedPoint getPoint( int aDX, int aDY ) {
      return getTransformedPoint( aDX, aDY );
    }
  }

  /**
   * A tile edge in world coordinates, together with the edges it intersects.
   */
  private static class EdgeIntersection implements ILcdBounded {
    // start and end
    private final double startX, startY;
    private final double endX, endY;
    private final ALinEarthVertexGrid.Edge edge;
    /**
     * Axis-aligned box around the segment, used as the key for index queries.
     */
    private final TLcdXYBounds bounds;

    /**
     * Edges this one crosses, created on the first crossing. EdgeIntersection does not override
     * equals or hashCode, so set membership is by identity.
     */
    private Set<EdgeIntersection> intersecting;

    /**
     * Two points define the box: for (3, 5) to (1, 8), it spans x 1 to 3 and y 5 to 8.
     */
    private EdgeIntersection( double aX1, double aY1, double aX2, double aY2, ALinEarthVertexGrid.Edge aEdge ) {
      if ( Double.isNaN( aX1 ) || Double.isNaN( aY1 ) || Double.isNaN( aX2 ) || Double.isNaN( aY2 ) ) {
        throw new IllegalArgumentException( "Invalid edge" );
      }
      startX = aX1;
      startY = aY1;
      endX = aX2;
      endY = aY2;

      edge = aEdge;

      // bounds
      bounds = new TLcdXYBounds( aX1, aY1, 0, 0 );
      bounds.setToIncludePoint2D( aX2, aY2 );
    }

    /**
     * Only real crossings are kept; box overlap alone is not enough, and the set ignores repeats.
     */
    public void addIntersecting( EdgeIntersection aEdgeIntersections ) {
      if ( intersectsWith( aEdgeIntersections ) ) {
        if ( intersecting == null ) {
          intersecting = new HashSet<>();
        }
        intersecting.add( aEdgeIntersections );
      }
    }

    public boolean intersectsWith( EdgeIntersection aEdgeIntersections ) {
      return segmentsCross( startX, startY, endX, endY, aEdgeIntersections.startX, aEdgeIntersections.startY, aEdgeIntersections.endX, aEdgeIntersections.endY );
    }

    /**
     * Drops crossings with edges that were already invalidated, so those no longer count against
     * this edge.
     */
    private void removeIntersecting( Collection<EdgeIntersection> aEdgeIntersections ) {
      if ( intersecting != null ) {
        intersecting.removeAll( aEdgeIntersections );
      }
    }

    public ALinEarthVertexGrid.Edge getEdge() {
      return edge;
    }

    @Override
    public ILcdBounds getBounds() {
      return bounds;
    }

    public int getIntersectionCount() {
      return intersecting == null ? 0 : intersecting.size();
    }

    /**
     * Grid edges that meet at a shared vertex are never reported as crossing. Otherwise t12 and
     * t34 give the crossing's fraction along each segment. For (0,0)-(2,2) against (0,2)-(2,0),
     * num12 = 4, num34 = 4 and denom = 8, so both fractions are 0.5 and the segments cross.
     * Parallel segments divide by zero, which gives an infinite value or NaN; both fail the range
     * test, so they never count as crossing.
     */
    private static boolean segmentsCross( double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4 ) {
      // shared end points never collide
      if ( samePoint( aX1, aY1, aX3, aY3 ) ) {
        return false;
      }
      if ( samePoint( aX1, aY1, aX4, aY4 ) ) {
        return false;
      }
      if ( samePoint( aX2, aY2, aX3, aY3 ) ) {
        return false;
      }
      if ( samePoint( aX2, aY2, aX4, aY4 ) ) {
        return false;
      }
      // compute the offset
      final double num12 = ( aX1 - aX3 ) * ( aY4 - aY3 ) - ( aY1 - aY3 ) * ( aX4 - aX3 );
      final double num34 = ( aY3 - aY1 ) * ( aX2 - aX1 ) - ( aX3 - aX1 ) * ( aY2 - aY1 );
      final double denom = ( aY2 - aY1 ) * ( aX4 - aX3 ) - ( aX2 - aX1 ) * ( aY4 - aY3 );
      // relative positions of the intersection along both segments ([0..1] value)
      final double t12 = num12 / denom;
      final double t34 = num34 / denom;

      // discard segments that only touch each other
      return t12 > 0.01 && t12 < 0.99 && t34 > 0.01 && t34 < 0.99;
    }

    /**
     * Exact comparison, since shared grid vertices carry identical coordinates.
     */
    private static boolean samePoint( double aX1, double aY1, double aX2, double aY2 ) {
      return aX1 == aX2 && aY1 == aY2;
    }
  }

  /**
   * Index visitor that records, on the querying edge, every other edge that actually crosses it.
   */
  private static class IntersectionLinker implements ILcdFunction {
    private final EdgeIntersection owner;

    public IntersectionLinker( EdgeIntersection aEdgeIntersections ) {
      owner = aEdgeIntersections;
    }

    /**
     * The query also returns the owner's own entry, since its box overlaps itself, so the owner is
     * skipped. Returning true keeps the visit going over all candidates.
     */
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      if ( aObject != owner ) {
        owner.addIntersecting( (EdgeIntersection) aObject );
      }
      return true;
    }
  }

  /**
   * Index visitor that invalidates one diagonal as soon as any indexed edge crosses it.
   */
  private static class EdgeInvalidator implements ILcdFunction {
    private final TLinEarthVertexGrid vertexGrid;
    private final EdgeIntersection intersection;

    public EdgeInvalidator( TLinEarthVertexGrid aVertexGrid, EdgeIntersection aEdgeIntersections ) {
      vertexGrid = aVertexGrid;
      intersection = aEdgeIntersections;
    }

    /**
     * The cast holds because the index is filled only with EdgeIntersection elements.
     */
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      if ( intersection.intersectsWith( (EdgeIntersection) aObject ) ) {
        vertexGrid.markEdgeInvalid( intersection.getEdge() );
        // stop at the first intersection
        return false;
      }
      // ignore non-intersections
      return true;
    }
  }

  /**
   * Model-point grid that starts from the regular layout of the tile bounds. It tracks whether any
   * point has since been moved, through the regular flag.
   */
  private static class ModelPointGrid implements ILinEarth3DPointGrid {

    /**
     * Supplies the regular 2D positions derived from the tile bounds and resolution.
     */
    private final TLinEarthRegularPointGrid regularGrid;
    /**
     * Holds the actual model points, including heights and any points the repair steps moved.
     */
    private final TLinEarthPointGrid pointGrid;
    private boolean regular;

    /**
     * The border sets how many cells the point grid extends beyond the tile, so the sampling loop
     * can address index -1.
     */
    public ModelPointGrid( TLinGridCellBounds aTileBounds, int aTileResolution, int aBorder ) {
      regularGrid = new TLinEarthRegularPointGrid( aTileBounds, aTileResolution );
      pointGrid = new TLinEarthPointGrid( aTileResolution, aBorder );
    }

    @Override
    public int getResolution() {
      return pointGrid.getResolution();
    }

    /**
     * Copies another grid into the points without touching the regular flag.
     */
    public void set( ILinEarth3DPointGrid aGrid ) {
      pointGrid.set( aGrid );
    }

    @Override
    public void get2DPoint( int aI, int aJ, ILcd2DEditablePoint aResultSFCT ) {
      pointGrid.get2DPoint( aI, aJ, aResultSFCT );
    }

    @Override
    public void get3DPoint( int aI, int aJ, ILcd3DEditablePoint aResultSFCT ) {
      pointGrid.get3DPoint( aI, aJ, aResultSFCT );
    }

    public double getX( int aI, int aJ ) {
      return pointGrid.getX( aI, aJ );
    }

    public double getY( int aI, int aJ ) {
      return pointGrid.getY( aI, aJ );
    }

    @Override
    public double getZ( int aI, int aJ ) {
      return pointGrid.getZ( aI, aJ );
    }

    /**
     * Any explicit point change marks the grid as no longer regular.
     */
    public void set3DPoint( int aI, int aJ, ILcdPoint aPoint ) {
      pointGrid.set3DPoint( aI, aJ, aPoint );
      regular = false;
    }

    public void set3DPoint( int aI, int aJ, double aX, double aY, double aZ ) {
      pointGrid.set3DPoint( aI, aJ, aX, aY, aZ );
      regular = false;
    }

    public void setRegularGrid( boolean aRegularGrid ) {
      regular = aRegularGrid;
    }

    public boolean isRegularGrid() {
      return regular;
    }

    /**
     * Deliberately leaves the flag alone; generate sets it after the full sampling loop.
     */
    public void fillFromRegular( int aI, int aJ, TLcdXYPoint aResultSFCT ) {
      regularGrid.get2DPoint( aI, aJ, aResultSFCT );
      pointGrid.set3DPoint( aI, aJ, aResultSFCT );
    }

    /**
     * Heights do not affect the regular flag, so sampling alone keeps the grid regular.
     */
    public void setZ( int aI, int aJ, double aZ ) {
      pointGrid.setZ( aI, aJ, aZ );
    }

  }
}
