package com.luciad.internal.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.util.Properties;

/**
 * A grid reference that is derived from a base grid reference by a pair of math transforms.
 * The grid has the same geodetic datum as the base grid reference, which must be given
 * at construction time.
 * NOTE: Model references of this type do not have valid bounds.
 * <p/>
 * This class is not thread-safe.
 *
 */
public final class TLinFittedGridReference implements ILcdModelReference, ILcdGridReference, ILcdXYWorldReference, Cloneable {

  /**
   * The projection is always built from this base reference. clone and loadProperties replace both
   * together to keep them matched.
   */
  private ILcdGridReference baseReference;
  private TLinFittedProjection projection;

  /**
   * Constructs the grid reference.
   *
   * @param aBaseReference the base grid reference
   * @param aBaseToDerived the math transformation between the base and the fitted reference
   *                       system
   * @param aDerivedToBase the math transformation between the fitted and the base reference
   *                       system
   */
  public TLinFittedGridReference( ILcdGridReference aBaseReference,
                                  ILinMathTransform aBaseToDerived, ILinMathTransform aDerivedToBase ) {
    this.baseReference = aBaseReference;
    // The two math transforms are shared, not copied. derivedToBase is not checked to be the
    // inverse of aBaseToDerived.
    projection = new TLinFittedProjection( aBaseReference, aBaseToDerived, aDerivedToBase );
  }

  /**
   * Returns the base grid reference.
   *
   * @return the base grid reference.
   */
  public ILcdGridReference getBaseReference() {
    return baseReference;
  }

  /**
   * Returns the ILinMathTransform for the base reference system to the specialized
   * reference system.
   *
   * @return the ILinMathTransform for the base to the derived reference system.
   */
  public ILinMathTransform getBaseToDerived() {
    return projection.getBaseToDerived();
  }

  /**
   * Returns the MathTransormer from the specialized reference system to the base
   * reference system. This is the inverse of the MathTransformer for the base to the specialized
   * reference system.
   *
   * @return the ILinMathTransform for the derived to the base reference system.
   */
  public ILinMathTransform getDerivedToBase() {
    return projection.getDerivedToBase();
  }

  /* ILcdXYWorldReference implementation */

  public int getCoordinateType() {
    return baseReference.getCoordinateType();
  }

  public ILcdProjection getProjection() {
    return projection;
  }

  /* ILcdGridReference implementation */

  public double getFalseEasting() {
    // The grid attributes below are neutral: no offsets, scale 1, unit 1 and no rotation. All
    // fitting is carried by the projection's math transforms.
    return 0.0;
  }

  public double getFalseNorthing() {
    return 0;
  }

  public double getScale() {
    return 1;
  }

  public double getUnitOfMeasure() {
    return 1;
  }

  public double getRotation() {
    return 0.0;
  }

  /**
   * Must stay consistent with getRotation returning 0: cos 0 = 1 and sin 0 = 0.
   */
  public double getCosRotation() {
    return 1;
  }

  public double getSinRotation() {
    return 0;
  }

  public ILcdGeodeticDatum getGeodeticDatum() {
    return baseReference.getGeodeticDatum();
  }

  public Object clone() {
    try {
      TLinFittedGridReference clone = (TLinFittedGridReference) super.clone();
      // The clone gets its own base reference and a projection built on that copy. The two math
      // transforms are still shared with the original.
      clone.baseReference = (ILcdGridReference) baseReference.clone();
      clone.projection = new TLinFittedProjection(
          clone.baseReference,
          projection.getBaseToDerived(),
          projection.getDerivedToBase()
      );

      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  public ILcd2DEditableBounds get2DEditableBounds() {
    // There are never bounds here; isBoundsAvailable always returns false.
    return null;
  }

  public boolean isBoundsAvailable() {
    return false;
  }

  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      // This prefix and the "basereference." and "projection." sub-prefixes must match
      // writePropertiesSFCT exactly.
      String new_prefix = aPrefix + "TLcdFittedGridReference.";
      this.baseReference = (ILcdGridReference)
                           TLcdModelReferenceFactory.createModelReference( new_prefix + "basereference.", aProperties );
      // The projection starts with identity transforms on the new base reference, and those are
      // then replaced by the loaded ones.
      projection = new TLinFittedProjection( baseReference );
      projection.loadProperties( new_prefix + "projection.", aProperties );
    } catch ( Exception ex ) {
      // Any failure, including the cast, becomes an IllegalArgumentException. If loading the
      // projection fails, the base reference has already been replaced.
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex );
    }
  }

  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) throws IllegalArgumentException {
    try {
      String new_prefix = aPrefix + "TLcdFittedGridReference.";
      ((ILcdModelReference) baseReference).writePropertiesSFCT( new_prefix + "basereference.", aPropertiesSFCT );
      projection.writePropertiesSFCT( new_prefix + "projection.", aPropertiesSFCT );
    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot save properties from[" + this + "] (" + ex.getMessage() + ")", ex );
    }
  }

  public ILcdPoint makeModelPoint() {
    // Model points are created by the base reference, so model coordinates follow its type.
    return ((ILcdModelReference) baseReference).makeModelPoint();
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) { return true; }
    if ( o == null || getClass() != o.getClass() ) { return false; }

    TLinFittedGridReference that = (TLinFittedGridReference) o;

    // Equality requires both an equal base reference and an equal projection; hashCode combines
    // the same two fields.
    if ( baseReference != null ? !baseReference.equals( that.baseReference ) : that.baseReference != null ) { return false; }
    if ( projection != null ? !projection.equals( that.projection ) : that.projection != null ) { return false; }

    return true;
  }

  @Override
  public int hashCode() {
    int result = baseReference != null ? baseReference.hashCode() : 0;
    result = 31 * result + ( projection != null ? projection.hashCode() : 0 );
    return result;
  }
}
