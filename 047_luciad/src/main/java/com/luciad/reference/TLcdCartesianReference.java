package com.luciad.reference;

import com.luciad.internal.util.UnitProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.ModelBoundsProvider;
import com.luciad.view.ModelPointFactory;

import java.util.Properties;

/**
 * An ILcdModelReference for Cartesian coordinate systems with given units.
 */
public class TLcdCartesianReference
    implements ILcdModelReference, ModelBoundsProvider, ModelPointFactory {

  private ILcdISO19103UnitOfMeasure fXAxis;
  private ILcdISO19103UnitOfMeasure fYAxis;
  private ILcdISO19103UnitOfMeasure fZAxis;

  /**
   * Creates a new Cartesian reference without unit.
   * This reference can be used in 3D cartesian coordinate systems.
   */
  public TLcdCartesianReference() {
    // All three units are null here, which the equals, hashCode and writePropertiesSFCT code
    // handles without error.
    this( null, null, null );
  }

  /**
   * Creates a new Cartesian reference uses the given units as the x and y axis.
   * The z axis unit is {@code null}, which matches the case in which this object is used to
   * indicate a 2D coordinate system.
   * @param aXAxis The unit of the x-axis of this cartesian reference.
   * @param aYAxis The unit of the y-axis of this cartesian reference.
   */
  public TLcdCartesianReference( ILcdISO19103UnitOfMeasure aXAxis, ILcdISO19103UnitOfMeasure aYAxis ) {
    fXAxis = aXAxis;
    fYAxis = aYAxis;
    // A null z unit marks this reference as 2D; getZAxis documents that meaning.
    fZAxis = null;
  }

  /**
   * Creates a new Cartesian reference uses the given units as the x and y axis.
   * @param aXAxis The unit of the x-axis of this cartesian reference.
   * @param aYAxis The unit of the y-axis of this cartesian reference.
   * @param aZAxis The unit of the z-axis of this cartesian reference.
   */
  public TLcdCartesianReference( ILcdISO19103UnitOfMeasure aXAxis, ILcdISO19103UnitOfMeasure aYAxis, ILcdISO19103UnitOfMeasure aZAxis ) {
    fXAxis = aXAxis;
    fYAxis = aYAxis;
    fZAxis = aZAxis;
  }

  /**
   * Returns the x unit for this projection coordinate system.
   * @return the x unit for this projection coordinate system.
   */
  public ILcdISO19103UnitOfMeasure getXAxis() {
    return fXAxis;
  }

  /**
   * Returns the y unit for this projection coordinate system.
   * @return the y unit for this projection coordinate system.
   */
  public ILcdISO19103UnitOfMeasure getYAxis() {
    return fYAxis;
  }

  /**
   * Returns the z unit for this projection coordinate system.
   * @return the z unit for this projection coordinate system, or {@code null}
   * if this reference is used to indicated a 2D coordinate system.
   */
  public ILcdISO19103UnitOfMeasure getZAxis() {
    return fZAxis;
  }

  // Implementations for ILcdModelReference.

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    // Keys are namespaced by the class simple name, e.g. prefix "a." gives
    // "a.TLcdCartesianReference.xAxis.", and must match writePropertiesSFCT.
    aPrefix = aPrefix + TLcdCartesianReference.class.getSimpleName() + '.';
    fXAxis = UnitProperties.loadUnit( aPrefix + "xAxis.", aProperties );
    fYAxis = UnitProperties.loadUnit( aPrefix + "yAxis.", aProperties );
    fZAxis = UnitProperties.loadUnit( aPrefix + "zAxis.", aProperties );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    aPrefix = aPrefix + TLcdCartesianReference.class.getSimpleName() + '.';
    // Null units are not written, so a later loadProperties reads nothing for that axis.
    if ( fXAxis != null ) {
      UnitProperties.saveUnit( fXAxis, aPrefix + "xAxis.", aProperties );
    }
    if ( fYAxis != null ) {
      UnitProperties.saveUnit( fYAxis, aPrefix + "yAxis.", aProperties );
    }
    if ( fZAxis != null ) {
      UnitProperties.saveUnit( fZAxis, aPrefix + "zAxis.", aProperties );
    }
  }

  @Override
  public ILcdPoint makeModelPoint() {
    // A Point3D is returned even for a 2D reference, so callers get room for a z coordinate in
    // every case.
    return new Point3D();
  }

  /**
   * Returns {@code false} - no bounds are available.
   */
  @Override
  public boolean isBoundsAvailable() {
    return false;
  }

  /**
   * Throws an {@link UnsupportedOperationException} - no bounds are available.
   */
  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    throw new UnsupportedOperationException( "get2DEditableBounds should not be called when isBoundsAvailable returns false" );
  }

  @Override
  public Object clone() {
    // The same instance is returned; no copy is made.
    return this;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) {
      return true;
    }
    // An exact class check keeps equals symmetric if subclasses are added, unlike an instanceof
    // test.
    if ( aO == null || getClass() != aO.getClass() ) {
      return false;
    }

    TLcdCartesianReference that = (TLcdCartesianReference) aO;

    if ( fXAxis != null ? !fXAxis.equals( that.fXAxis ) : that.fXAxis != null ) {
      return false;
    }
    if ( fYAxis != null ? !fYAxis.equals( that.fYAxis ) : that.fYAxis != null ) {
      return false;
    }
    return fZAxis != null ? fZAxis.equals( that.fZAxis ) : that.fZAxis == null;

  }

  @Override
  public int hashCode() {
    int result = fXAxis != null ? fXAxis.hashCode() : 0;
    result = 31 * result + ( fYAxis != null ? fYAxis.hashCode() : 0 );
    result = 31 * result + ( fZAxis != null ? fZAxis.hashCode() : 0 );
    return result;
  }

}
