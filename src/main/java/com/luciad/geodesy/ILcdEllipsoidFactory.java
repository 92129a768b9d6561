package com.luciad.geodesy;

/**
 *  This interface defines one method that an ellipsoid factory must implement.
 *
 * @see ILcdEllipsoid
 */
public interface ILcdEllipsoidFactory {

  /**
   * Creates an ellipsoid parameter object given an ellipsoid identifier.
   *
   * @param aEllipsoidId Ellipsoid identifier
   * @return the created ellipsoid
   */
  public ILcdEllipsoid createEllipsoid( int aEllipsoidId );
}
