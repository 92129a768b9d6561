package com.luciad.contour;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Buffer3;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This class is used as the basic data type for a single contour. It contains
 * <pre>
 *  1/ a ILcdInterval that defines the level interval that the contour maps to
 *  2/ a Shape2 that defines the shape of the contour.
 * </pre>

 * @see ContourFinder
 * @see ValuedContour
 */
public class IntervalContour implements ILcdBounded {

  private static final Logger LOG = LoggerFactory.getLogger( IntervalContour.class.getName() );

  /**
   * The level interval the contour maps to.
   *
   * @serial
   */
  private ILcdInterval level;

  /**
   * The shape of the path
   */
  private ILcdShape shape;

  /**
   * Constructs a contour - level mapping
   *
   * @param baseShape the shape of the contour
   * @param level the level
   */
  public IntervalContour( ILcdShape baseShape, ILcdInterval level ) {
    this.shape = baseShape;
    this.level = level;
  }

  /**
   * Returns the base shape.
   *
   * @return Returns the base shape.
   */
  public ILcdShape getShape() {
    return shape;
  }

  /**
   * Returns the associated level.
   * <pre>
   * result = level;
   * </pre>
   *
   * @return level
   */
  public ILcdInterval getLevel() {
    return level;
  }

  /**
   * Retrieves the bounds from the base shape.
   */
  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }


  /**
   * The copy fails, returning null, unless the level is a Buffer3, because this class has no other
   * way to clone a level.
   */
  public IntervalContour copy() {
    try {
      // The class does not implement Cloneable, so unless Boundable extends it, this call throws
      // and the method returns null.
      IntervalContour theResult = (IntervalContour)super.clone();

      theResult.level = level instanceof Buffer3 ? (ILcdInterval) ( (Buffer3) level ).clone() : null;
      if (theResult.level == null) throw new CloneNotSupportedException();

      theResult.shape = shape == null ? null : (ILcdShape) shape.clone();
      return theResult;
    } catch ( CloneNotSupportedException e ) {
      LOG.warn( "Could not clone TLcdIntervalContour" );
      return null;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so this returns null instead of throwing when cloning fails.
    return copy();
  }

}
