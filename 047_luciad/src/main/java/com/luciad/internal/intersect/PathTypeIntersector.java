/*
 * Dispatches segment intersection to a two-dimensional table of handlers indexed by the segment
 * types of both chains. The constructor maps five type names to indices 0 to 4 and fills all 25
 * cells, building each handler with the same calculator and cache. Both intersects and
 * getIntersections use the type of segment aRb of aRa as the row and the type of segment aRd of
 * aRc as the column. They then forward every argument unchanged to that cell's handler.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.geodesy.EllipsoidCalculator;
import com.luciad.internal.relate.geometry.chain.SegmentChain;
import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Categorizes and delegates segment intersection to the appropriate handler.
 */
public class PathTypeIntersector extends AbstractIntersectionTester {

  /** Total number of distinct types. */
  private static final int TYPE_COUNT = 5;

  /**
   * Rows are the type of the first chain's segment and columns that of the second. The constructor
   * fills every cell, so any pair of the five known types has a handler.
   */
  private IntersectionTester[][] handlers = new IntersectionTester[ TYPE_COUNT ][ TYPE_COUNT ];

  /**
   * Maps a segment type name, as returned by getSegmentType, to its row and column index. Adding a
   * type means adding a name here, raising TYPE_COUNT and filling the new row and column.
   */
  Map<String, Integer> typeIndex = new HashMap<String, Integer>();


  public PathTypeIntersector( EllipsoidCalculator aAcc,
                              IntersectionCache aCache ) {
    // The cache goes to the superclass as well as to every handler built below.
    super( aCache );

    // Indices must stay within 0 to TYPE_COUNT - 1, since they index handlers directly.
    typeIndex.put( "geodesic", 0 );
    typeIndex.put( "elliptical", 1 );
    typeIndex.put( "rhumb", 2 );
    typeIndex.put( "meridian", 3 );
    typeIndex.put( "parallel", 4 );

    /* geodesic/geodesic
       geodesic/elliptical
       geodesic/parallel
       geodesic/meridian
       geodesic/rhumb             */

    handlers[ typeIndex.get( "geodesic" ) ][ typeIndex.get( "geodesic" ) ] = new GeodesicGeodesic( aAcc, aCache );
    handlers[ typeIndex.get( "geodesic" ) ][ typeIndex.get( "elliptical" ) ] = new ReversedGeodesicSegmentTester( aAcc, aCache );
    handlers[ typeIndex.get( "geodesic" ) ][ typeIndex.get( "parallel" ) ] = new GeodesicParallel( aAcc, aCache );
    handlers[ typeIndex.get( "geodesic" ) ][ typeIndex.get( "meridian" ) ] = new GeodesicMeridian( aAcc, aCache );
    handlers[ typeIndex.get( "geodesic" ) ][ typeIndex.get( "rhumb" ) ] = new GeodesicRhumb( aAcc, aCache );

    /* elliptical/geodesic
       elliptical/elliptical
       elliptical/parallel
       elliptical/meridian
       elliptical/rhumb          */

    handlers[ typeIndex.get( "elliptical" ) ][ typeIndex.get( "geodesic" ) ] = new GeodesicSegmentTester( aAcc, aCache );
    handlers[ typeIndex.get( "elliptical" ) ][ typeIndex.get( "elliptical" ) ] = new EllipsoidEdgeIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "elliptical" ) ][ typeIndex.get( "parallel" ) ] = new LoxodromeArcTester( aAcc, aCache );
    handlers[ typeIndex.get( "elliptical" ) ][ typeIndex.get( "meridian" ) ] = new GeodesicArcTester( aAcc, aCache );
    // Several mixed pairs reuse the handler class built for the mirrored pair, wrapped in
    // SwappedIntersector. Here elliptical/rhumb wraps GeodesicEdgeIntersector, the class used for
    // rhumb/elliptical.
    handlers[ typeIndex.get( "elliptical" ) ][ typeIndex.get( "rhumb" ) ] = new SwappedIntersector( new GeodesicEdgeIntersector( aAcc, aCache ) );

    /* rhumb/elliptical
       rhumb/rhumb
       rhumb/geodesic
       rhumb/meridian
       rhumb/parallel     */

    handlers[ typeIndex.get( "rhumb" ) ][ typeIndex.get( "elliptical" ) ] = new GeodesicEdgeIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "rhumb" ) ][ typeIndex.get( "rhumb" ) ] = new EllipsoidGeodesicIntersector( aAcc, aCache );
    // Example: rhumb/geodesic wraps GeodesicRhumb, the handler of geodesic/rhumb.
    handlers[ typeIndex.get( "rhumb" ) ][ typeIndex.get( "geodesic" ) ] = new SwappedIntersector( new GeodesicRhumb( aAcc, aCache ) );
    handlers[ typeIndex.get( "rhumb" ) ][ typeIndex.get( "meridian" ) ] = new LatitudeLineIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "rhumb" ) ][ typeIndex.get( "parallel" ) ] = new RhumbLineIntersector( aAcc, aCache );

    /* meridian/meridian
       meridian/parallel
       meridian/geodesic
       meridian/rhumb
       meridian/elliptical     */

    handlers[ typeIndex.get( "meridian" ) ][ typeIndex.get( "meridian" ) ] = new NullIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "meridian" ) ][ typeIndex.get( "parallel" ) ] = new ReversingIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "meridian" ) ][ typeIndex.get( "geodesic" ) ] = new SwappedIntersector( new GeodesicMeridian( aAcc, aCache ) );
    handlers[ typeIndex.get( "meridian" ) ][ typeIndex.get( "rhumb" ) ] = new SwappedIntersector( new LatitudeLineIntersector( aAcc, aCache ) );
    handlers[ typeIndex.get( "meridian" ) ][ typeIndex.get( "elliptical" ) ] = new SwappedIntersector( new GeodesicArcTester( aAcc, aCache ) );

    /* parallel/parallel
       parallel/meridian
       parallel/geodesic
       parallel/rhumb
       parallel/elliptical   */

    handlers[ typeIndex.get( "parallel" ) ][ typeIndex.get( "parallel" ) ] = new DisabledIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "parallel" ) ][ typeIndex.get( "meridian" ) ] = new PlanarSegmentIntersector( aAcc, aCache );
    handlers[ typeIndex.get( "parallel" ) ][ typeIndex.get( "geodesic" ) ] = new SwappedIntersector( new GeodesicParallel( aAcc, aCache ) );
    handlers[ typeIndex.get( "parallel" ) ][ typeIndex.get( "rhumb" ) ] = new SwappedIntersector( new RhumbLineIntersector( aAcc, aCache ) );
    handlers[ typeIndex.get( "parallel" ) ][ typeIndex.get( "elliptical" ) ] = new SwappedIntersector( new LoxodromeArcTester( aAcc, aCache ) );
  }


  @Override
  public boolean intersects( int aDim, SegmentChain aRa, int aRb, int aLastIndex,
                             SegmentChain aRc, int aRd ) {

    // A type name missing from typeIndex yields null, and unboxing it for the array index throws
    // NullPointerException. Example: a rhumb segment against a meridian segment selects
    // handlers[2][3], a LatitudeLineIntersector.
    Integer type1 = typeIndex.get( aRa.getSegmentType( aRb ) );
    Integer type2 = typeIndex.get( aRc.getSegmentType( aRd ) );

    return handlers[ type1 ][ type2 ].intersects( aDim, aRa, aRb, aLastIndex, aRc, aRd );
  }


  @Override
  public ILcdPoint[] getIntersections( int aDim, SegmentChain aRa, int aRb, int aLastIndex,
                                    SegmentChain aRc, int aRd ) {

    // This is the same lookup as in intersects, so both methods reach the same handler for a given
    // pair of segments.
    Integer type1 = typeIndex.get( aRa.getSegmentType( aRb ) );
    Integer type2 = typeIndex.get( aRc.getSegmentType( aRd ) );

    return handlers[ type1 ][ type2 ].getIntersections( aDim, aRa, aRb, aLastIndex, aRc, aRd );
  }
}
