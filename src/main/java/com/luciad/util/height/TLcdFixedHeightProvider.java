package com.luciad.util.height;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * <p/>
 * Provides height value composed of one fixed height with provided bounds.
 * </p>
 */
public class TLcdFixedHeightProvider implements ILcdHeightProvider {

  /**
   * The same height is returned for every point, even outside fBounds.
   */
  private double fHeight;
  private ILcdBounds fBounds;

  public TLcdFixedHeightProvider( double aHeight, ILcdBounds aBounds ) {
    super();
    fHeight = aHeight;
    // The bounds instance is kept, not copied, so it may be shared with other providers or models.
    fBounds = aBounds;
  }

  /**
   * This method should just return fHeight, as it is spec'ed to be thread-safe.
   *
   * @param aPoint the point for which a height must be returned.
   * @return fHeight
   */
  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    return fHeight;
  }

  /**
   * This returns the bounds in which the height value will be provided.
   *
   * @return fBounds
   */
  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
