package com.luciad.view.vertical;

/**
 * <p/>
 * Interface defining the method used by a grid implementation for building up a grid depending on
 * the dimensional extent of the vertical view as well as other spatial controls of the vertical
 * view.<br>
 */
public interface ILcdVVGridCoordinates {

  /**
   * <p/>
   * Returns the coordinated of the very bottom point of the visible area of the vertical view, that
   * defines it's dimentional extents.
   * 
   * @return Y-coordinate of the very bottom point of thr visible area of the vertical view.
   */
  public int getBottomY();

  /**
   * <p/>
   * Returns the coordinated of the very top point of the visible area of the vertical view, that
   * defines it's dimentional extents.
   * 
   * @return Y-coordinate of the very top point of the visible area of the vertical view.
   */
  public int getTopY();

  /**
   * <p/>
   * Returnes the coordinates of the very left point of the visible area of the vertical view, that
   * defines it's dimensional extents.
   * 
   * @return X-coordinate of the very left point of the visible area of the vertical view.
   */
  public int getLeftX();

  /**
   * <p/>
   * Returns the coordinates of the very right point of the visible area of the vertical view, that
   * defines it's dimensional extents.
   * 
   * @return X-coordinate of the very right point of the visible area of the vertical view.
   */
  public int getRightX();

  /**
   * <p/>
   * Returns the x-coordinate of the <code>aProfileIndex</code> main profile point in the visible
   * area of the vertical view.
   * 
   * @param aProfileIndex - Profile point index for which the x-coordinate of the visible area is
   *          returned.
   * @return x-coordinate of the <code>aProfileIndex</code> main profile point.
   */
  public int getXOfMainProfile( int aProfileIndex );

  /**
   * <p/>
   * Returns the maximum altitude.
   * 
   * @param aVisibleOnly - specifies whether only visible (true) or all (false) profiles should be
   *          considered
   * @return The maximum altitude of the profiles in the vertical view.
   */
  public double getMaxAltitude( boolean aVisibleOnly );

  /**
   * <p/>
   * Returns the minimum altitude.
   * 
   * @param aVisibleOnly - specifies whether only visible (true) or all (false) profiles should be
   *          considered
   * @return The minimum altitude of the profiles in the vertical view.
   */
  public double getMinAltitude( boolean aVisibleOnly );

}
