package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdProjectionFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * This class is a basic implementation of the <code>{@link ILcdGridReference}</code> interface.
 */
public class TLcdGridReference
    extends ALcdGeoReference
    implements ILcdGridReference, ILcdXYWorldReference, ILcdXYZWorldReference {

  private ILcdProjection projection;

  private double falseEasting;
  private double falseNorthing;
  private double scale;
  private double unitOfMeasure;

  /**
   * Rotation as passed to setRotation, in radians; getRotation returns it unchanged, not the
   * rounded value used for cos and sin.
   */
  private double fRotation;      // rad
  /**
   * Angle recovered by atan2 from the cached cos and sin, so equals and hashCode compare the
   * rotation as actually applied.
   */
  private double rotationAngle;  // rad
  /**
   * A value below -2.0 marks the cos/sin cache as stale; a real cosine is never below -1.
   */
  private double fCosRotation;
  private double fSinRotation;

  /**
   * Creates a new <code>TLcdGridReference</code>.
   */
  public TLcdGridReference() {
    // Leaves projection and datum null; get2DEditableBounds, equals, hashCode and clone
    // dereference the projection and fail until it is set.
    this(null, null);
  }

  /**
   * Creates a new <code>TLcdGridReference</code> on the given geodetic datum and based on a given
   * projection.
   *
   * @param aGeodeticDatum the ground reference
   * @param aProjection    the projection
   */
  public TLcdGridReference( ILcdGeodeticDatum aGeodeticDatum,
                            ILcdProjection aProjection ) {
    // Defaults: no offsets, scale 1, unit of measure 1 and no rotation, so grid coordinates equal
    // projected coordinates.
    this( aGeodeticDatum, aProjection, 0.0, 0.0, 1.0, 1.0, 0.0 );
  }

  /**
   * Creates a new <code>TLcdGridReference</code> from individual parameters.
   *
   * @param aGeodeticDatum  the ground reference.
   * @param aProjection     the projection.
   * @param aFalseEasting   the false easting
   * @param aFalseNorthing  the false northing.
   * @param aScale          the scale factor.
   * @param aUnitOfMeasure  the unit of measure used.
   * @param aRotation       the clockwise yaw value.
   */
  public TLcdGridReference( ILcdGeodeticDatum aGeodeticDatum,
                            ILcdProjection aProjection,
                            double aFalseEasting,
                            double aFalseNorthing,
                            double aScale,
                            double aUnitOfMeasure,
                            double aRotation ) {
    super( aGeodeticDatum );
    projection = aProjection;
    falseNorthing = aFalseNorthing;
    falseEasting = aFalseEasting;
    scale = aScale;
    unitOfMeasure = aUnitOfMeasure;
    // setRotation skips invalidation when the angle equals the field's default 0.0, so the
    // explicit call below is what marks the cache stale for a zero rotation.
    setRotation( aRotation );
    invalidateRotation();
  }

  /**
   * Copy constructor given another reference: the datum and all grid parameters are copied, and
   * the name and model reference metadata where the other reference has them.
   *
   * @param aGridReference the grid reference to copy.
   */
  public TLcdGridReference( ILcdGridReference aGridReference ) {
    this( aGridReference.getGeodeticDatum(),
          aGridReference.getProjection(),
          aGridReference.getFalseEasting(),
          aGridReference.getFalseNorthing(),
          aGridReference.getScale(),
          aGridReference.getUnitOfMeasure(),
          aGridReference.getRotation() );
    if ( aGridReference instanceof TLcdGridReference ) {
      setName( ( (TLcdGridReference) aGridReference ).getName() );
    }
    if ( aGridReference instanceof ALcdGeoReference ) {
      setModelReferenceMetadata( ( (ALcdGeoReference) aGridReference ).getModelReferenceMetadata() );
    }
  }

  //
  // ILcdModelReference implementation
  //

  @Override
  public int getCoordinateType() {
    return 0;
  }

  // ILcdGridReference implementation

  @Override
  public ILcdProjection getProjection() {
    return projection;
  }

  /**
   * Sets the projection used at this grid.
   */
  public void setProjection( ILcdProjection aProjection ) {
    projection = aProjection;
  }

  @Override
  public double getFalseEasting() {
    return falseEasting;
  }

  /**
   * Sets the false easting parameter.
   */
  public void setFalseEasting( double aFalseEasting ) {
    falseEasting = aFalseEasting;
  }

  @Override
  public double getFalseNorthing() {
    return falseNorthing;
  }

  /**
   * Sets the false northing parameter.
   */
  public void setFalseNorthing( double aFalseNorthing ) {
    falseNorthing = aFalseNorthing;
  }

  @Override
  public double getScale() {
    return scale;
  }

  /**
   * Sets the scale factor.
   */
  public void setScale( double aScale ) {
    scale = aScale;
  }

  @Override
  public double getRotation() {
    return fRotation;
  }

  /**
   * Sets the clockwise yaw parameter value. The angle is measured in radians.
   *
   * @param aRotation the value of the clockwise yaw parameter in radians.
   */
  public void setRotation( double aRotation ) {
    // Keeping the cache on an unchanged angle avoids recomputing cos and sin; invalidation must
    // follow any real change.
    if ( aRotation != fRotation ) {
      fRotation = aRotation;
      invalidateRotation();
    }
  }

  @Override
  public double getCosRotation() {
    updateRotation();
    return fCosRotation;
  }

  @Override
  public double getSinRotation() {
    updateRotation();
    return fSinRotation;
  }

  // Miscellaneous helper methods

  private void invalidateRotation() {
    // -3.0 lies outside the cosine range [-1, 1], so updateRotation sees it as "not computed".
    fCosRotation = -3.0;
  }

  private void updateRotation() {
    if ( fCosRotation < -2.0 ) {
      // Both terms use the rotation rounded by roundToPrecision, so angles that round alike give
      // the same cos, sin and rotationAngle.
      fCosRotation = Math.cos( TLinReferenceUtil.roundToPrecision( fRotation, 2 ) );
      fSinRotation = Math.sin( TLinReferenceUtil.roundToPrecision( fRotation, 2 ) );
      rotationAngle = Math.atan2( fSinRotation, fCosRotation );
    }
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new TLcdXYPoint();
  }

  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties )
      throws IllegalArgumentException {

    try {
      String new_prefix = aPrefix + "TLcdGridReference.";

      // A missing scale, false easting, false northing or unit of measure makes new Double(null)
      // throw; the outer catch turns that into IllegalArgumentException.
      Double scale = new Double( aProperties.getProperty( new_prefix + "scale" ) );
      Double false_northing = new Double( aProperties.getProperty( new_prefix + "falseNorthing" ) );
      Double false_easting = new Double( aProperties.getProperty( new_prefix + "falseEasting" ) );
      Double uom_length_in_meter = new Double( aProperties.getProperty( new_prefix + "unitOfMeasure" ) );
      String rots = aProperties.getProperty( new_prefix + "rotation" );
      String name = aProperties.getProperty( new_prefix + "name" );

      Double rotation;
      // Rotation alone is optional and defaults to 0 radians.
      if ( rots == null ) {
        rotation = new Double( 0.0 );
      }
      else {
        rotation = new Double( rots );
      }

      new_prefix = aPrefix + "TLcdGridReference.projection.";

      ILcdProjection projection = TLcdProjectionFactory.createProjection( new_prefix, aProperties );
      new_prefix = aPrefix + "TLcdGridReference.geodeticDatum.";

      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum( new_prefix, aProperties );

      // Setters run only after every value has parsed and both factories have succeeded, so a
      // failure before this point leaves the reference unchanged.
      setGeodeticDatum( geodetic_datum );
      setProjection( projection );
      setScale( scale.doubleValue() );
      setFalseNorthing( false_northing.doubleValue() );
      setFalseEasting( false_easting.doubleValue() );
      setUnitOfMeasure( uom_length_in_meter.doubleValue() );
      setRotation( rotation.doubleValue() );
      setName( name );

      TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
      // Metadata is optional: a parse failure or an entry with neither authority name nor axes
      // stores null instead of failing the load.
      try {
        metadata.loadProperties( aPrefix + "TLcdGridReference.", aProperties );
        // if there is no authority name and no AxisInformation then just leave the metadata as null
        if ( metadata.getAuthorityName() == null &&
             ( metadata.getAxesInformation() == null || metadata.getAxesInformation().length == 0 ) ) {
          metadata = null;
        }
      }
      catch ( IllegalArgumentException ex ) {
        metadata = null;
      }

      setModelReferenceMetadata( metadata );
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex );
    }
  }

  @Override
  public double getUnitOfMeasure() {
    return unitOfMeasure;
  }

  /**
   * Sets the distance between two grid intervals as a factor of the metric unit.
   *
   * @param aUnitOfMeasure the distance between two grid intervals as a factor of the metric unit
   */
  public void setUnitOfMeasure( double aUnitOfMeasure ) {
    unitOfMeasure = aUnitOfMeasure;
  }

  @Override
  public boolean isBoundsAvailable() {
    return true;
  }

  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    ILcdEllipsoid ellipsoid = getGeodeticDatum().getEllipsoid();
    projection.world2DEditableBoundsOnEllipsoidSFCT( ellipsoid, bounds );
    double min_x,
        min_y,
        max_x,
        max_y,
        xx,
        yy,
        x,
        y;

    xx = bounds.getMinX();
    yy = bounds.getMinY();
    // Forward grid transform of one corner: rotate by the yaw, multiply by scale, divide by unit
    // of measure, then add the false offsets. Example: corner (1000, 0), no rotation, scale 1,
    // unit 1000, false easting 500 gives x = 1000 * 1 / 1000 + 500 = 501.
    x = ( xx * getCosRotation() + yy * getSinRotation() ) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = ( -xx * getSinRotation() + yy * getCosRotation() ) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    min_x = x;
    max_x = x;
    min_y = y;
    max_y = y;

    // Under rotation any corner can become an extreme, so all four projected corners are
    // transformed and their min and max collected.
    xx = bounds.getMaxX();
    yy = bounds.getMinY();
    x = ( xx * getCosRotation() + yy * getSinRotation() ) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = ( -xx * getSinRotation() + yy * getCosRotation() ) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    min_x = Math.min( x, min_x );
    max_x = Math.max( x, max_x );
    min_y = Math.min( y, min_y );
    max_y = Math.max( y, max_y );

    xx = bounds.getMinX();
    yy = bounds.getMaxY();
    x = ( xx * getCosRotation() + yy * getSinRotation() ) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = ( -xx * getSinRotation() + yy * getCosRotation() ) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    min_x = Math.min( x, min_x );
    max_x = Math.max( x, max_x );
    min_y = Math.min( y, min_y );
    max_y = Math.max( y, max_y );

    xx = bounds.getMaxX();
    yy = bounds.getMaxY();
    x = ( xx * getCosRotation() + yy * getSinRotation() ) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = ( -xx * getSinRotation() + yy * getCosRotation() ) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    min_x = Math.min( x, min_x );
    max_x = Math.max( x, max_x );
    min_y = Math.min( y, min_y );
    max_y = Math.max( y, max_y );

    // Reuses the projection's bounds object, overwriting it with the axis-aligned box around the
    // transformed corners.
    bounds.move2D( min_x, min_y );
    bounds.setWidth( max_x - min_x );
    bounds.setHeight( max_y - min_y );

    return bounds;
  }

  // Overrides the equals method of the Object class.

  @Override
  public boolean equals( Object aObject ) {
    if ( aObject == this ) {
      return true;
    }
    if ( !super.equals( aObject ) ) {
      return false;
    }
    if ( aObject instanceof TLcdGridReference ) {
      TLcdGridReference grid_ref = (TLcdGridReference) aObject;
      // Fills rotationAngle on both sides before comparing; a stale cache would leave it out of
      // date.
      updateRotation();
      grid_ref.updateRotation();
      // Rotations are compared through rotationAngle, so two references whose angles round to the
      // same value count as equal.
      return getProjection().equals( grid_ref.getProjection() ) &&
             getFalseEasting() == grid_ref.getFalseEasting() &&
             getFalseNorthing() == grid_ref.getFalseNorthing() &&
             getScale() == grid_ref.getScale() &&
             getUnitOfMeasure() == grid_ref.getUnitOfMeasure() &&
             rotationAngle == grid_ref.rotationAngle;
    }
    else {
      return false;
    }
  }

  private static int hashDouble( double aDouble ) {
    long bits = Double.doubleToLongBits( aDouble );
    // Folds the 64-bit pattern into 32 bits, the same scheme as Double.hashCode.
    return (int) ( bits ^ ( bits >>> 32 ) );
  }

  // Overrides the hashCode method of the Object class.

  @Override
  public int hashCode() {
    // make sure the rotation angle is up to date
    updateRotation();
    // Uses rotationAngle instead of fRotation so references that equals treats as equal also hash
    // alike.
    return super.hashCode() ^
           projection.hashCode() ^
           hashDouble( falseEasting ) ^
           hashDouble( falseNorthing ) ^
           hashDouble( scale ) ^
           hashDouble( unitOfMeasure ) ^
           hashDouble( rotationAngle );
  }

  // Overrides the clone method of the Object class.

  @Override
  public Object clone() {
    Object clone = super.clone();
    TLcdGridReference grid_reference = (TLcdGridReference) clone;
    // Gives the clone its own projection so changing one reference's projection does not change
    // the other's.
    grid_reference.setProjection( (ILcdProjection) projection.clone() );
    return grid_reference;
  }

  // Overrides the toString method of the Object class.

  @Override
  public String toString() {
    if ( getName() != null ) {
      return getName();
    }
    else {
      return super.toString();
    }
  }
}
