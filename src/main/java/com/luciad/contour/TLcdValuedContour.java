package com.luciad.contour;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This class contains a {@link ILcdShape shape} and its associated iso-z value.
 * <p/>
 * <p>
 * Contours can be cloned. In this case, the shape will be deep-cloned.
 * </p>
 * @see com.luciad.contour.TLcdIntervalContour
 */
public class TLcdValuedContour implements ILcdBounded {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdValuedContour.class.getName() );
  private double value;
  private ILcdShape fBaseShape;

  /**
   * The constructor of a {@code TLcdValuedContour}
   *
   * @param aShape The related geometry.
   * @param aValue The related value of the contour level.
   */
  public TLcdValuedContour( ILcdShape aShape, double aValue ) {
    this.fBaseShape = aShape;
    this.value = aValue;
  }

  /**
   * Returns a reference to the related geometry. Changes to the shape will be reflected in the contour object.
   *
   * @return a reference to the related geometry.
   */
  public ILcdShape getShape() {
    return fBaseShape;
  }

  /**
   * Returns the value of the contour level.
   *
   * @return the value of the contour level.
   */
  public double getValue() {
    return value;
  }

  /**
   * Returns the bounds of the related geometry.
   *
   * @return the bounds of the related geometry.
   */
  @Override
  public ILcdBounds getBounds() {
    return fBaseShape.getBounds();
  }

  /**
   * Covariant variant of {@link #clone()}. Serves equally well to clones made through this way as to those not.
   *
   * @return an object which is the clone of <code>this</code> instance.
   */
  @Override
  public TLcdValuedContour clone() {
    try {
      TLcdValuedContour clone = (TLcdValuedContour) super.clone();
      // Only the shape needs copying because the value is a primitive double; a null shape stays
      // null.
      clone.fBaseShape = ( fBaseShape == null ? null : (ILcdShape) fBaseShape.clone() );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // A failed clone is logged and returns null instead of throwing, so callers must handle a
      // null result.
      sLogger.warn( "Could not clone TLcdValuedContour" );
      return null;
    }
  }
}
