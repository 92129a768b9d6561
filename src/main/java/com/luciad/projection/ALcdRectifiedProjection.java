package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * This abstract class is a common ancestor for the projection implementations
 * that transform geographic coordinates to projected coordinates taking into account tie points,
 * and optionally also a base projection. It can be seen as a composite projection
 * that chains a base projection and a 2D transformation.
 * <p>
 * The base projection maps longitude/latitude coordinates to projected coordinates.<br>
 * If the base projection equals <code>null</code>, the identity projection is used:
 * the longitude and latitude are mapped to X and Y, respectively.
 * </p>
 * <p>
 * On top of the base projection, a 2D transformation is performed, which is
 * configured using tie points that map source points to their target counterparts.
 * The actual transformation is defined by the subclasses through
 * {@link #mapPointForward} and {@link #mapPointBackward}.
 * </p>
 * <p>
 * Optionally, XY world bounds can be set to restrict the valid world points.
 * </p>
 */
abstract class ALcdRectifiedProjection extends ALcdProjection implements ILcdRectifiedProjection, Cloneable {

  private static final String PROP_TIE_POINT_COUNT = "tiePointCount";
  private static final String PROP_SOURCE_POINT = "sourcePoint.";
  private static final String PROP_TARGET_POINT = "targetPoint.";
  private static final String PROP_BASE_PROJECTION = "baseProjection.";
  private static final String PROP_WORLD_BOUNDS = "worldBounds.";

  /**
   * Source tie points, represented in base projection coordinates.
   */
  protected ILcdPoint[] fSourcePoints;

  /**
   * Target tie points, represented in base projection coordinates.
   */
  protected ILcdPoint[] fTargetPoints;

  /**
   * Representation of the base projection.
   */
  protected ILcdProjection fBaseProjection;

  /**
   * The XY world bounds of this projection. If <code>null</code>, all
   * lon-lat points mapped from the projection are valid. Default the
   * value is <code>null</code>.
   */
  protected ILcdBounds fWorldBounds;

  /**
   * The center point of this projection. The default value
   * is set to <code>(0.0, 0.0)</code>.
   */
  protected ILcdPoint fOrigin;

  /**
   * Creates a new instance having no tie points and no base projection.
   * The world bounds are <code>null</code>.
   */
  public ALcdRectifiedProjection() {
    this( null, null );
  }

  /**
   * Creates a new instance from the specified tie points (see also
   * {@link #setSourcePoints setSourcePoints}
   * and {@link #setTargetPoints setTargetPoints}).
   * The base projection and world bounds are <code>null</code>.
   *
   * @param aSourcePoints the source tie points.
   * @param aTargetPoints the target tie points.
   */
  public ALcdRectifiedProjection( ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints ) {
    this( aSourcePoints, aTargetPoints, null, null );
  }

  /**
   * Creates a new instance from the specified tie points (see also
   * {@link #setSourcePoints setSourcePoints}
   * and {@link #setTargetPoints setTargetPoints}),
   * using the specified projection as base projection (see also
   * {@link #setBaseProjection setBaseProjection})
   * and using the specified world bounds (see also
   * {@link #setWorldBounds setWorldBounds}).
   *
   * @param aSourcePoints  the source tie points.
   * @param aTargetPoints  the target tie points.
   * @param aBaseProjection the base projection.
   * @param aWorldBounds   the XY world bounds that are valid for this projection.
   */
  public ALcdRectifiedProjection( ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ILcdProjection aBaseProjection, ILcdBounds aWorldBounds ) {
    fSourcePoints = aSourcePoints;
    fTargetPoints = aTargetPoints;
    fBaseProjection = aBaseProjection;
    fWorldBounds = aWorldBounds;
    // set by default to 0.0, 0.0
    fOrigin = new TLcdXYPoint();
  }

  /**
   * Sets the <code>fSourcePoints</code> tie points. Note that only <code>min( aSourcePoints.length,
   * fTargetPoints.length )</code> points <b>should</b> be used.
   * Default the value is <code>null</code>.
   *
   * @param aSourcePoints the source tie points.
   * @see #getSourcePoint(int)
   */
  public void setSourcePoints( ILcdPoint[] aSourcePoints ) {
    // Subclasses that cache derived mapping data rely on this call; assigning fSourcePoints
    // directly bypasses it and leaves stale results.
    fSourcePoints = aSourcePoints;
    clearMapCache();
  }

  /**
   * Sets the <code>fTargetPoints</code> tie points. Note that only <code>min( fSourcePoints.length,
   * aTargetPoints.length )</code> points <b>should</b> be used.
   * Default the value is <code>null</code>.
   *
   * @param aTargetPoints the target tie points.
   * @see #getTargetPoint(int)
   */
  public void setTargetPoints( ILcdPoint[] aTargetPoints ) {
    // As for the source points, clearing the cache keeps any cached data in line with the new
    // targets.
    fTargetPoints = aTargetPoints;
    clearMapCache();
  }

  /**
   * Sets the base projection. The default value is <code>null</code>.
   *
   * @param aBaseProjection the new base projection or <code>null</code> to use the identity projection
   * @see #getBaseProjection()
   */
  public void setBaseProjection( ILcdProjection aBaseProjection ) {
    // No clearMapCache() call here, so a subclass cache must not depend on the base projection.
    fBaseProjection = aBaseProjection;
  }

  /**
   * Returns the <code>fWorldBounds</code> bounds of this projection.
   * If <code>null</code> all input points are considered valid.
   * Default <code>null</code>.
   *
   * @return the <code>fWorldBounds</code> bounds of the projection.
   * @see #setWorldBounds
   */
  public ILcdBounds getWorldBounds() {
    return fWorldBounds;
  }

  /**
   * Sets the <code>fWorldBounds</code> bounds of this projection.
   * The default value is <code>null</code>.
   *
   * @param aWorldBounds the <code>fWorldBounds</code> bounds of the projection.
   * @see #getWorldBounds
   */
  public void setWorldBounds( ILcdBounds aWorldBounds ) {
    fWorldBounds = aWorldBounds;
  }

  public int getTiePointCount() {
    // Only the first min(source, target) pairs count as tie points; if either array is null the
    // count is 0, so loops over the count never read a null array.
    return fSourcePoints != null && fTargetPoints != null ? Math.min( fSourcePoints.length, fTargetPoints.length ) : 0;
  }

  public ILcdPoint getSourcePoint( int aIndex ) {
    // The index is not checked against getTiePointCount(); an index beyond the shorter array, or a
    // null array, throws at runtime.
    return fSourcePoints[aIndex];
  }

  public ILcdPoint getTargetPoint( int aIndex ) {
    return fTargetPoints[aIndex];
  }

  public ILcdProjection getBaseProjection() {
    return fBaseProjection;
  }

  /**
   * Initializes this projection from the specified properties: the tie point count,
   * the source and target tie points, the optional base projection and the
   * optional world bounds. The following keys are read, each preceded by the prefix:
   * <pre>
   * tiePointCount
   * sourcePoint.&lt;i&gt;.x, sourcePoint.&lt;i&gt;.y
   * targetPoint.&lt;i&gt;.x, targetPoint.&lt;i&gt;.y
   * baseProjection.*
   * worldBounds.x, worldBounds.y, worldBounds.width, worldBounds.height
   * </pre>
   *
   * @param aPrefix   the prefix to load an ALcdRectifiedProjection
   * @param aProperty the given properties.
   */
  public void loadProperties( String aPrefix, Properties aProperty ) {
    // A missing tie point count makes getProperty return null and parseInt throw
    // NumberFormatException; the count key is not optional.
    String value = aProperty.getProperty( aPrefix + PROP_TIE_POINT_COUNT );
    int point_count = Integer.parseInt( value );
    // The arrays are replaced before the loop, so a parse failure part way through leaves this
    // instance with partly filled tie point arrays.
    fSourcePoints = new TLcdXYPoint[point_count];
    fTargetPoints = new TLcdXYPoint[point_count];
    clearMapCache();

    for ( int i = 0; i < point_count; i++ ) {
      // Keys are prefix + "sourcePoint." + index + ".x", e.g. "p.sourcePoint.0.x" for prefix "p."
      // and i = 0.
      value = aProperty.getProperty( aPrefix + PROP_SOURCE_POINT + i + ".x" );
      double x = Double.parseDouble( value );
      value = aProperty.getProperty( aPrefix + PROP_SOURCE_POINT + i + ".y" );
      double y = Double.parseDouble( value );
      fSourcePoints[i] = new TLcdXYPoint( x, y );
      value = aProperty.getProperty( aPrefix + PROP_TARGET_POINT + i + ".x" );
      x = Double.parseDouble( value );
      value = aProperty.getProperty( aPrefix + PROP_TARGET_POINT + i + ".y" );
      y = Double.parseDouble( value );
      fTargetPoints[i] = new TLcdXYPoint( x, y );
    }

    try {
      // A base projection that the factory rejects with IllegalArgumentException is read as "no
      // base projection", giving the identity mapping.
      fBaseProjection = TLcdProjectionFactory.createProjection( aPrefix + PROP_BASE_PROJECTION, aProperty );
    } catch ( IllegalArgumentException ex ) {
      fBaseProjection = null;
    }

    // Only NullPointerException is caught, which Double.parseDouble throws for a missing key, so
    // absent bounds leave fWorldBounds unchanged; a present but malformed value still throws
    // NumberFormatException.
    try {
      value = aProperty.getProperty( aPrefix + PROP_WORLD_BOUNDS + "x" );
      double x = Double.parseDouble( value );
      value = aProperty.getProperty( aPrefix + PROP_WORLD_BOUNDS + "y" );
      double y = Double.parseDouble( value );
      value = aProperty.getProperty( aPrefix + PROP_WORLD_BOUNDS + "width" );
      double w = Double.parseDouble( value );
      value = aProperty.getProperty( aPrefix + PROP_WORLD_BOUNDS + "height" );
      double h = Double.parseDouble( value );
      fWorldBounds = new TLcdXYBounds( x, y, w, h );
    } catch ( NullPointerException e ) {
      // Ignore, as this is just optional...
    }
  }

  /**
   * Writes the given projection to the given properties SFCT, using the same
   * keys as {@link #loadProperties}.
   *
   * @param aPrefix        the prefix to write the properties.
   * @param aPropertiesSFCT object to write the values to. Cannot be <code>null</code>.
   */
  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) {
    // Writing only getTiePointCount() pairs means surplus points in the longer array are dropped
    // and a later load gives equal-length arrays.
    int point_count = getTiePointCount();

    aPropertiesSFCT.setProperty( aPrefix + PROP_TIE_POINT_COUNT, String.valueOf( point_count ) );
    for ( int i = 0; i < point_count; i++ ) {
      aPropertiesSFCT.setProperty( aPrefix + PROP_SOURCE_POINT + i + ".x", String.valueOf( fSourcePoints[i].getX() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_SOURCE_POINT + i + ".y", String.valueOf( fSourcePoints[i].getY() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_TARGET_POINT + i + ".x", String.valueOf( fTargetPoints[i].getX() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_TARGET_POINT + i + ".y", String.valueOf( fTargetPoints[i].getY() ) );
    }

    // Without a base projection no keys are written, which loadProperties turns back into null
    // when the factory rejects the missing keys.
    if ( fBaseProjection != null ) {
      TLcdProjectionFactory.writeProjectionSFCT( fBaseProjection, aPrefix + PROP_BASE_PROJECTION, aPropertiesSFCT );
    }

    if ( fWorldBounds != null ) {
      aPropertiesSFCT.setProperty( aPrefix + PROP_WORLD_BOUNDS + "x", String.valueOf( fWorldBounds.getLocation().getX() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_WORLD_BOUNDS + "y", String.valueOf( fWorldBounds.getLocation().getY() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_WORLD_BOUNDS + "width", String.valueOf( fWorldBounds.getWidth() ) );
      aPropertiesSFCT.setProperty( aPrefix + PROP_WORLD_BOUNDS + "height", String.valueOf( fWorldBounds.getHeight() ) );
    }
  }
  // implementations for ILcdProjection

  /**
   * Returns <code>true</code> if no world bounds are set and either there is no base projection
   * or the base projection maps all points inside its bounds.
   *
   * @return <code>true</code> if all projection input points are mapped inside the bounds.
   * @see ILcdRectifiedProjection#getBaseProjection
   * @see #getWorldBounds
   */
  public boolean isAllInBounds() {
    // World bounds restrict the valid points, so their presence alone makes this false, whatever
    // the base projection does.
    return fWorldBounds == null &&
           ( fBaseProjection == null || fBaseProjection.isAllInBounds() );
  }

  /**
   * This method returns always <code>true</code>.
   * @return <code>true</code> always
   */
  public boolean isContinuous() {
    return true;
  }

  public ILcdPoint getOrigin() {
    // the base projection's origin takes precedence over the own origin
    return fBaseProjection == null ? fOrigin : fBaseProjection.getOrigin();
  }

  /**
   * Order matters: lon-lat goes through the base projection first, then the tie point transform is
   * applied backward to get world XY.
   */
  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    ILcdPoint xy_point;
    if ( fBaseProjection != null ) {
      ILcd2DEditablePoint world_point = new TLcdXYPoint();
      fBaseProjection.lonlatheight2worldOnSphereSFCT( aLLHP, aRadius, world_point );
      xy_point = world_point;
    } else {
      // With no base projection the lon-lat point itself is the input to the 2D transform, lon as
      // X and lat as Y.
      xy_point = aLLHP;
    }
    mapPointBackward( xy_point, aXYPointSFCT );
  }

  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    ILcdPoint xy_point;
    if ( fBaseProjection != null ) {
      ILcd2DEditablePoint world_point = new TLcdXYPoint();
      fBaseProjection.lonlatheight2worldOnEllipsoidSFCT( aLLHP, aEllipsoid, world_point );
      xy_point = world_point;
    } else {
      xy_point = aLLHP;
    }
    mapPointBackward( xy_point, aXYPointSFCT );
  }

  /**
   * The reverse chain: the tie point transform runs forward first, then the base projection
   * inverts to lon-lat.
   */
  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint xy_point = new TLcdXYPoint();
    mapPointForward( aXYPoint, xy_point );
    if ( fBaseProjection != null ) {
      fBaseProjection.world2lonlatOnSphereSFCT( xy_point, aRadius, aLLPointSFCT );
    } else {
      // Identity base projection: the transformed X and Y are taken directly as lon and lat.
      aLLPointSFCT.move2D( xy_point );
    }
  }

  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    TLcdXYPoint xy_point = new TLcdXYPoint();
    mapPointForward( aXYPoint, xy_point );
    if ( fBaseProjection != null ) {
      fBaseProjection.world2lonlatOnEllipsoidSFCT( xy_point, aEllipsoid, aLLPointSFCT );
    } else {
      aLLPointSFCT.move2D( xy_point );
    }
  }

  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    if ( fBaseProjection != null ) {
      // When a base projection exists, world bounds are not checked here; only the base projection
      // decides.
      return fBaseProjection.inLonLatBounds( aLLHP );
    } else if ( fWorldBounds == null ) {
      return true;
    } else {
      try {
        ILcd2DEditablePoint point = new TLcdXYPoint();
        // World bounds are in this projection's XY space, so the lon-lat point is mapped before
        // the containment test; a point that cannot be mapped counts as outside.
        mapPointBackward( aLLHP, point );
        return fWorldBounds.contains2D(point);
      } catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }
  }

  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    // The cheap own-bounds test runs first; the point must also map into the base projection's
    // valid world area.
    if ( fWorldBounds != null && !fWorldBounds.contains2D(aXYPoint) ) {
      return false;
    } else if ( fBaseProjection == null ) {
      return true;
    } else {
      try {
        TLcdXYPoint xy_point = new TLcdXYPoint();
        mapPointForward( aXYPoint, xy_point );
        return fBaseProjection.inWorldBoundsOnSphere( xy_point, aRadius );
      } catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }
  }

  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    if ( fWorldBounds != null && !fWorldBounds.contains2D(aXYPoint) ) {
      return false;
    } else if ( fBaseProjection == null ) {
      return true;
    } else {
      try {
        TLcdXYPoint xy_point = new TLcdXYPoint();
        mapPointForward( aXYPoint, xy_point );
        return fBaseProjection.inWorldBoundsOnEllipsoid( xy_point, aEllipsoid );
      } catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }
  }

  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBounds ) {
    // Set world bounds take precedence over anything derived from the base projection.
    if ( fWorldBounds != null ) {
      aWorldBounds.move2D( fWorldBounds.getLocation() );
      aWorldBounds.setWidth( fWorldBounds.getWidth() );
      aWorldBounds.setHeight( fWorldBounds.getHeight() );
    } else if ( fBaseProjection == null ) {
      // Without bounds or base projection the output bounds are left untouched.
      return;
    } else {
      TLcdXYBounds bounds = new TLcdXYBounds();
      fBaseProjection.world2DEditableBoundsOnSphereSFCT( aRadius, bounds );
      // The base projection's bounds are in its own XY space and are carried into this
      // projection's space through their corners.
      mapBoundsBackward( bounds, aWorldBounds );
    }
  }

  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBounds ) {
    if ( fWorldBounds != null ) {
      aWorldBounds.move2D( fWorldBounds.getLocation() );
      aWorldBounds.setWidth( fWorldBounds.getWidth() );
      aWorldBounds.setHeight( fWorldBounds.getHeight() );
    } else if ( fBaseProjection == null ) {
      return;
    } else {
      TLcdXYBounds bounds = new TLcdXYBounds();
      fBaseProjection.world2DEditableBoundsOnEllipsoidSFCT( aEllipsoid, bounds );
      mapBoundsBackward( bounds, aWorldBounds );
    }
  }

  /**
   * Maps the four corners of the source bounds backward and stores the bounds
   * enclosing the mapped corners in the target bounds. Corners that are out of
   * bounds are skipped.
   */
  private void mapBoundsBackward( ILcdBounds aSourceBounds, ILcd2DEditableBounds aTargetBoundsSFCT ) {
    double x = aSourceBounds.getLocation().getX();
    double y = aSourceBounds.getLocation().getY();
    double w = aSourceBounds.getWidth();
    double h = aSourceBounds.getHeight();

    ILcd2DEditablePoint source_point = new TLcdXYPoint( x, y );
    ILcd2DEditablePoint target_point = new TLcdXYPoint();

    // Reset to zero size so the result only encloses mapped corners; if all four corners fail, the
    // target keeps its old location with zero size.
    aTargetBoundsSFCT.setWidth( 0 );
    aTargetBoundsSFCT.setHeight( 0 );
    int count = 0;
    for ( int i = 0; i < 2; i++ ) {
      for ( int j = 0; j < 2; j++ ) {
        try {
          // i and j pick the four corners: (x,y), (x,y+h), (x+w,y), (x+w,y+h).
          source_point.move2D( x + i * w, y + j * h );
          mapPointBackward( source_point, target_point );
          // The first corner that maps places the bounds; later ones grow them, so a failed first
          // corner does not leave a stale origin in the result.
          if ( count++ == 0 ) {
            aTargetBoundsSFCT.move2D( target_point );
          } else {
            aTargetBoundsSFCT.setToIncludePoint2D( target_point );
          }
        } catch ( TLcdOutOfBoundsException e ) {
          // ignore
        }
      }
    }
  }
  
  public double[][] boundaryLons( double aLatitude ) {
    if ( fBaseProjection != null ) {
      return fBaseProjection.boundaryLons( aLatitude );
    } else {
      // Identity case: the longitude range is split into two intervals just short of -180, 0 and
      // 180, e.g. [-179.99999, -0.00001] and [0.00001, 179.99999].
      double[][] lons = new double[2][2];
      lons[0][0] = -179.99999;
      lons[0][1] = -0.00001;
      lons[1][0] = 0.00001;
      lons[1][1] = 179.99999;
      return lons;
    }
  }

  public double[][] boundaryLats( double aLongitude ) {
    if ( fBaseProjection != null ) {
      return fBaseProjection.boundaryLats( aLongitude );
    } else {
      // Same split for latitudes, kept just inside the poles and the equator.
      double[][] lats = new double[2][2];
      lats[0][0] = -89.99999;
      lats[0][1] = -0.00001;
      lats[1][0] = 0.00001;
      lats[1][1] = 89.99999;
      return lats;
    }
  }

  /**
   * Clears the cache used for mapping points. This method does nothing by default
   * but can be overridden by subclasses that actually cache points between
   * method calls. Whenever the source or target tie points are set, this method is called.
   */
  protected void clearMapCache() {
  }

  /**
   * Maps the given source point forward and stores the result in the given target point.
   *
   * @param aPoint       the source point.
   * @param aMappedPoint the target point to store result in.
   * @throws TLcdOutOfBoundsException if the point cannot be mapped.
   */
  protected abstract void mapPointForward( ILcdPoint aPoint, ILcd2DEditablePoint aMappedPoint ) throws TLcdOutOfBoundsException;

  /**
   * Maps the given source point backward and stores the result in the given target point.
   *
   * @param aPoint       the source point.
   * @param aMappedPoint the target point to store result in.
   * @throws TLcdOutOfBoundsException if the point cannot be mapped.
   */
  protected abstract void mapPointBackward( ILcdPoint aPoint, ILcd2DEditablePoint aMappedPoint ) throws TLcdOutOfBoundsException;

  public boolean equals( Object aObject ) {
    // Exact class match keeps equals symmetric between different subclasses.
    if ( aObject == null || !getClass().equals( aObject.getClass() ) ) {
      return false;
    }
    ALcdRectifiedProjection other = (ALcdRectifiedProjection) aObject;

    int point_count = getTiePointCount();
    if ( point_count != other.getTiePointCount() ) {
      return false;
    }
    for ( int index = 0; index < point_count; index++ ) {
      // Only the first getTiePointCount() pairs are compared, so surplus points in a longer array
      // do not affect equality; points are compared in order.
      if ( !fSourcePoints[index].equals( other.fSourcePoints[index] ) || !fTargetPoints[index].equals( other.fTargetPoints[index] ) ) {
        return false;
      }
    }

    if ( fBaseProjection == null ) {
      if ( other.fBaseProjection != null ) {
        return false;
      }
    } else if ( !fBaseProjection.equals( other.fBaseProjection ) ) {
      return false;
    }

    if ( fWorldBounds == null ) {
      if ( other.fWorldBounds != null ) {
        return false;
      }
    } else if ( !fWorldBounds.equals( other.fWorldBounds ) ) {
      return false;
    }

    if ( fOrigin == null ) {
      if ( other.fOrigin != null ) {
        return false;
      }
    } else if ( !fOrigin.equals( other.fOrigin ) ) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // XOR of the same fields equals() compares, so equal objects get equal hashes; surplus tie
    // points are excluded here too.
    int hashCode = getClass().hashCode() ^
                   ( fBaseProjection == null ? 0 : fBaseProjection.hashCode() ) ^
                   ( fWorldBounds == null ? 0 : fWorldBounds.hashCode() ) ^
                   ( fOrigin == null ? 0 : fOrigin.hashCode() );

    int point_count = getTiePointCount();
    for ( int index = 0; index < point_count; index++ ) {
      hashCode = hashCode ^ fSourcePoints[index].hashCode() ^ fTargetPoints[index].hashCode();
    }

    return hashCode;
  }

  public Object clone() {
    ALcdRectifiedProjection clone = (ALcdRectifiedProjection) super.clone();
    // The tie point arrays are shared with the clone, not copied; replacing an array through a
    // setter on one does not affect the other, but changing an element in place does.
    clone.fSourcePoints = fSourcePoints;
    clone.fTargetPoints = fTargetPoints;
    // Base projection, bounds and origin are cloned so that mutating them on one instance does not
    // affect the other.
    clone.fBaseProjection = fBaseProjection == null ? null : (ILcdProjection) fBaseProjection.clone();
    clone.fWorldBounds = fWorldBounds == null ? null : (ILcdBounds) fWorldBounds.clone();
    clone.fOrigin = fOrigin == null ? null : (ILcdPoint) fOrigin.clone();
    return clone;
  }
}
