package com.luciad.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * <p>Implementation of {@link ILcdModelReference} for a Cartesian coordinate system,
 * with an optional unit of measure for each axis.</p>
 * <p>This reference has no bounds and cannot be loaded from properties.</p>
 */
public final class TLcdCartesianReference implements ILcdModelReference, ILcdXYWorldReference, ILcdXYZWorldReference {

  private final ILcdISO19103UnitOfMeasure xAxisUnit;
  private final ILcdISO19103UnitOfMeasure yAxisUnit;
  private final ILcdISO19103UnitOfMeasure zAxisUnit;

  /**
   * With no units given, every axis unit is null, and equals treats null units as matching.
   */
  public TLcdCartesianReference() {
    this(null, null, null);
  }

  /**
   * Constructs a new TLcdCartesianReference with the given unit of measures for each axis.
   */
  public TLcdCartesianReference( ILcdISO19103UnitOfMeasure aXAxis,
                                 ILcdISO19103UnitOfMeasure aYAxis,
                                 ILcdISO19103UnitOfMeasure aZAxis) {
    xAxisUnit = aXAxis;
    yAxisUnit = aYAxis;
    zAxisUnit = aZAxis;
  }

  /**
   * Returns the unit of measure of the X-Axis
   * @return the unit of measure of the X-Axis
   */
  public ILcdISO19103UnitOfMeasure getXAxisUnit() {
    return xAxisUnit;
  }

  /**
   * Returns the unit of measure of the Y-Axis
   * @return the unit of measure of the Y-Axis
   */
  public ILcdISO19103UnitOfMeasure getYAxisUnit() {
    return yAxisUnit;
  }

  /**
   * Returns the unit of measure of the Z-Axis
   * @return the unit of measure of the Z-Axis
   */
  public ILcdISO19103UnitOfMeasure getZAxisUnit() {
    return zAxisUnit;
  }

  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties) throws
                                                      IllegalArgumentException {
    // Callers must configure this reference through the constructor, because no properties format
    // is supported.
    throw new UnsupportedOperationException("TLcdCartesianReference cannot be loaded from properties");
  }

  @Override
  public void writePropertiesSFCT( String aPrefix,
                                   Properties aProperties) throws
                                                           IllegalArgumentException {
    // The counterpart of loadProperties: no properties format is supported, so this reference
    // cannot be saved either, which the interface reports as an IllegalArgumentException.
    throw new IllegalArgumentException("TLcdCartesianReference cannot be saved to properties");
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new TLcdXYZPoint();
  }

  @Override
  public boolean isBoundsAvailable() {
    // Callers have to check this before calling get2DEditableBounds, which always throws.
    return false;
  }

  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    throw new UnsupportedOperationException("get2DEditableBounds should not be called when isBoundsAvailable returns false");
  }

  @Override
  public Object clone() {
    // Returning this is enough because all fields are final and the class is final, so the
    // instance never changes.
    return this;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // Comparing exact classes is possible because the class is final, so this is the same as an
    // instanceof check.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdCartesianReference that = (TLcdCartesianReference) aO;

    if (xAxisUnit != null ? !xAxisUnit.equals(that.xAxisUnit) : that.xAxisUnit != null) {
      return false;
    }
    if (yAxisUnit != null ? !yAxisUnit.equals(that.yAxisUnit) : that.yAxisUnit != null) {
      return false;
    }
    // Each unit counts as equal when both are null or both are equal, so any null-only difference
    // makes the references unequal.
    return !(zAxisUnit != null ? !zAxisUnit.equals(that.zAxisUnit) : that.zAxisUnit != null);

  }

  @Override
  public int hashCode() {
    int result;
    result = (xAxisUnit != null ? xAxisUnit.hashCode() : 0);
    result = 31 * result + (yAxisUnit != null ? yAxisUnit.hashCode() : 0);
    result = 31 * result + (zAxisUnit != null ? zAxisUnit.hashCode() : 0);
    return result;
  }
}
