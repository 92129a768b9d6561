package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Cache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A simple PointListShape that maintains a PointList instance.
 */
public class PointListShape extends PointListBase implements PointSequence, Cache, Cloneable {

  static final long serialVersionUID = -6808881617110474782l;
  private static final Logger LOGGER = LoggerFactory.getLogger( PointListShape.class );

  /**
   * Empty constructor, resulting in an internal point list that creates 3D geodesic points.
   */
  public PointListShape() {
    super( new PointFactory3D() );
  }

  /**
   * Constructor.
   *
   * @param aPointList the PointList
   */
  public PointListShape( PointList aPointList ) {
    super( aPointList );
  }

  /**
   * Constructor that accepts a point list shape.
   *
   * @param aPointListShape the PointListShape
   * @param aCopy           the copy flag passed on when setting the point list.
   */
  public PointListShape( PointListShape aPointListShape, boolean aCopy ) {
    set3DEditablePointList( aPointListShape, aCopy );
  }

  /**
   * Constructor that accepts a point list shape.
   *
   * @param aPointListShape the PointListShape
   */
  public PointListShape( PointListShape aPointListShape ) {
    super( aPointListShape );
  }

  @Override
  protected EditableBounds calculateBounds() {
    // The first point's bounds are copied into geodesic bounds; an empty list gives empty
    // geodesic bounds.
    EditableBounds result = getPointCount() > 0 ? new GeodesicBounds( getPoint( 0 ).getBounds() ) :
                            new GeodesicBounds();
    if ( getPointCount() > 0 ) {
      result.move3D( getPoint( 0 ) );
      int size = getPointCount();
      for ( int i = 1 ; i < size ; i++ ) {
        result.unionPoint( getPoint( i ) );
      }
    }
    return result;
  }

  @Override
  protected ILcd3DEditablePoint calculateFocusPoint() {
    ILcdBounds bnd = getBounds();
    // The focus point is the centre of the bounding box, not an average of the vertices.
    return new GeodesicPoint3D( bnd.getMinX() + bnd.getWidth() / 2, bnd.getMinY() + bnd.getHeight() / 2,
        bnd.getMinZ() + bnd.getDepth() / 2 );
  }

  @Override
  public Object clone() {
    PointListShape result = ( PointListShape ) super.clone();

    try {
      // The point list is cloned so the copy does not share points with this shape; if that fails,
      // the result still holds the shared list.
      result.set3DEditablePointList( clonePointList( get3DEditablePointList() ) );
    }
    catch ( CloneNotSupportedException e ) {
      // the stack trace is only logged at trace level, otherwise only the message is logged as a warning.
      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Failed to clone the point list.", e );
      }
      else {
        LOGGER.warn( "Failed to clone the point list: " + e.getMessage() );
      }
    }
    return result;
  }
}
