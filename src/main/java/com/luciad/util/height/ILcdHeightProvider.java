package com.luciad.util.height;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;

/**
 * <p/>
 * Represents an object which provides height values for multiple
 * 2D points. As the information is specified by means of a 1D set
 * of values, the class can be used to specify e.g. the heights of
 * a terrain object.
 * </p>
 * <p/>
 * The <code>getBounds</code> method should return the area for which
 * non-null height values are returned. Height providers can share the same
 * <code>ILcdBounds</code> instance, for example the bounds of an
 * <code>ILcdModel</code> or an <code>ILcdLayer</code>.
 * </p>
 */
public interface ILcdHeightProvider extends ILcdBounded {

  /**
   * Determines and returns the height value for the point whose coordinates
   * are specified by the argument, or <code>Double.NaN</code> when the
   * height cannot be determined for the requested point. This method must
   * be thread safe.
   *
   * @param aPoint the point for which a height must be returned.
   * @return the height, or <code>Double.NaN</code> if no height can
   *         be retrieved
   */
  public double retrieveHeightAt( ILcdPoint aPoint );
}
