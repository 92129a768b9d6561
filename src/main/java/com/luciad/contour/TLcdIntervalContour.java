package com.luciad.contour;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This class contains a {@link ILcdShape shape} and
 * an {@link ILcdInterval interval}.
 * <p/>
 * <p>
 * Contours can be cloned. In this case, the shape and interval will be
 * deep-cloned.
 * </p>
 *
 * @see com.luciad.contour.TLcdValuedContour
 */
public class TLcdIntervalContour implements ILcdBounded {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdIntervalContour.class.getName() );
  private ILcdInterval interval;
  private ILcdShape shape;

  /**
   * The constructor of a {@code TLcdIntervalContour}
   *
   * @param aShape    The related geometry.
   * @param aInterval The related interval.
   */
  public TLcdIntervalContour( ILcdShape aShape, ILcdInterval aInterval ) {
    this.shape = aShape;
    this.interval = aInterval;
  }

  /**
   * Returns a reference to the related geometry. Changes to the shape will be reflected in the contour object.
   *
   * @return a reference to the related geometry.
   */
  public ILcdShape getShape() {
    return shape;
  }

  /**
   * Returns the related interval.
   *
   * @return the related interval.
   */
  public ILcdInterval getInterval() {
    return interval;
  }

  /**
   * Returns the bounds of the related geometry.
   *
   * @return the bounds of the related geometry.
   */
  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }

  /**
   * Covariant variant of {@link #clone()}. Serves equally well to clones made through this way as to those not.
   *
   * @return an object which is the clone of <code>this</code> instance.
   */
  @Override
  public TLcdIntervalContour clone() {
    try {
      TLcdIntervalContour clone = (TLcdIntervalContour) super.clone();
      // A clone needs an interval that can be cloned. Any other interval, including null, is
      // treated as uncloneable, and the whole clone returns null.
      clone.interval = clone.interval instanceof ILcdCloneable ? (ILcdInterval) ( (ILcdCloneable) clone.interval ).clone() : null;
      if ( clone.interval == null )
        throw new CloneNotSupportedException();
      // A null shape stays null; a non-null shape is cloned so the copy does not share geometry
      // with the original.
      clone.shape = ( clone.shape == null ? null : (ILcdShape) clone.shape.clone() );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // Clone failures are logged and reported as a null return, not thrown, so callers must check
      // the result for null.
      sLogger.warn( "Could not clone TLcdIntervalContour" );
      return null;
    }
  }

}
