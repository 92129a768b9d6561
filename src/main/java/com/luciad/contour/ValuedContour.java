package com.luciad.contour;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This class is used as the basic data type for a single contour line
 * that maps to a single value. Each <code>ValuedContour</code> provides access to the base shape.
 *
 * @see ContourFinder
 * @see IntervalContour
 */
public class ValuedContour implements ILcdBounded {

  private static final Logger LOG = LoggerFactory.getLogger( ValuedContour.class.getName() );

  /**
   * Defines the value of the function that represents the data set that
   * corresponds to this contour.
   *
   * @serial
   */
  private double value;

  /**
   * The base shape that represents the contour
   *
   * @serial
   */
  private ILcdShape fBaseShape;

  /**
   * Constructs a new object associating the given base shape with the given function value.
   *
   * @param aBaseShape the base shape
   * @param aValue the value of the function that represents the data set that corresponds to this contour.
   */
  public ValuedContour( ILcdShape aBaseShape, double aValue ) {
    fBaseShape = aBaseShape;
    value = aValue;
  }

  /**
   * Returns the base shape.
   *
   * @return the base shape associated with this object.
   */
  public ILcdShape getShape() {
    return fBaseShape;
  }

  /**
   * Returns the function value corresponding to this contour.
   *
   * @return the function value corresponding to this contour.
   */
  public double getValue() {
    return value;
  }

  /**
   * Returns the bounds of the base shape.
   * @return The bounds of the base shape.
   */
  @Override
  public ILcdBounds getBounds() {
    return fBaseShape.getBounds();
  }


  /**
   * The value is a primitive, so only the base shape needs a deep copy; a null shape stays null.
   */
  public ValuedContour copy() {
    try {
      // The class does not implement Cloneable, so unless Boundable extends it, this call throws
      // and the method returns null.
      ValuedContour theResult = (ValuedContour)super.clone();

      theResult.fBaseShape = fBaseShape == null ? null : (ILcdShape) fBaseShape.clone();
      return theResult;
    } catch ( CloneNotSupportedException e ) {
      LOG.warn( "Could not clone TLcdValuedContour" );
      return null;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so this returns null instead of throwing when cloning fails.
    return copy();
  }

}
