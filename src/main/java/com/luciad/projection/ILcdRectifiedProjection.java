package com.luciad.projection;

import com.luciad.shape.ILcdPoint;

/**
 * This projection provides a possibility to couple coordinates on or around 
 * the input map to the image. Suppose you know the lon/lat or xy coordinates 
 * of reference points on the map, which are easy to identify on the 
 * image, and would like to know the coordinates of any feature visible on the 
 * image. Then the use of such a rectified projection could provide the coupling 
 * between image coordinates and lon/lat coordinates.
 * <p/>
 * In this way map data like a shapefile or a mif/mid file can be drawn correctly
 * superimposed with the image.  
 * <p/>
 * 
 * NOTE: Depending on the used base projection, some input points may not
 * result in sensible ouput coordinates.
 * For instance: trying an inverse projection on a Orthographic base 
 * projection from a point outside the visible hemisphere will 
 * result in an output coordinate with latitude, longitude values that lie on 
 * the opposite hemisphere.
 * <p/>
 * The 2D GUI components compensate for this automatically by relaying on
 * the method <code>getElementBoundingRect()</code> of the 
 * <code>ILcdLayer</code> interface, however != the enclosing xy bbox of all 
 * drawn points of all elements in the ILcdModel of the ILcdLayer.
 */
public interface ILcdRectifiedProjection extends ILcdProjection {

  /**
   * Returns the number of tiepoints.  This should be equal to the number of "args" the user
   * used in a call to <link>setTiePoint</link>.
   *
   * @return The number of tiepoints.
   */
  public int getTiePointCount();

  /**
   * Returns the specified source point.
   *
   * @param aIndex The index of the source point: must be > 0 and < the value of <link>getTiePointCount</link>().
   * @return the specified source point.
   */
  public ILcdPoint getSourcePoint(int aIndex);

  /**
   * Returns the specified target point. The target point lies in the colum/row 
   * space of the image, but can have sub - pixel accuracy.
   * @param aIndex The index of the target point: must be > 0 and < the value of <link>getTiePointCount</link>().
   * @return the specified target point.
   */
  public ILcdPoint getTargetPoint(int aIndex);

  /**
   * Returns the base projection which serves as a base for this rectified projection.
   *
   * @return the base projection which serves as a base for this rectified projection.
   */
  public ILcdProjection getBaseProjection();
}
