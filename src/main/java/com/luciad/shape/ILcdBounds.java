package com.luciad.shape;

import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * <p>This class defines a bounding box between two opposite corners. This bounding box can define a volume.
 * The bounding box and its edges are always parallel to the cartesian axes.
 * The shape value object can both be 2D and 3D, depending on whether the getDepth() returns 0 or not.</p>
 */
public interface ILcdBounds extends ILcdShape {

  /**
   * <p>Returns whether these bounds have sensible dimensions defined by their upper and lower bounds.</p>
   *
   * @return true if the bounds are defined, false otherwise.
   */
  public boolean isDefined();

  /**
   * <p>Returns the location of the (minX, minY, minZ) point of this bounds.</p>
   *
   * @return the location of this bounds.
   */
  public ILcdPoint getLocation();

  /**
   * <p>Returns the width of these bounds.</p>
   *
   * <p>The width is the difference between the X-coordinates of the opposite corners.</p>
   *
   * @return the width of these bounds
   */
  public double getWidth();

  /**
   * <p>Returns the height of these bounds.</p>
   *
   * <p>The height is the difference between the Y-coordinates of the opposite corners.</p>
   * 
   * @return the height of these bounds
   */
  public double getHeight();

  /**
   * <p>Returns the depth of these bounds.</p>
   *
   * <p>The depth is the difference between the Z-coordinates of the opposite corners.</p>
   * 
   * @return the depth of these bounds
   */
  public double getDepth();

  /**
   * <p>Returns whether these bounds "in 2D" interact with the specified bounds.</p>
   *
   * @param aBounds the other bounds to interact
   * @return true if these bounds and aBounds interact ("in 2D").
   * @see #interacts2D(double,double,double,double)
   */
  public boolean interacts2D(ILcdBounds aBounds);

  /**
   * <p>Returns whether these bounds "in 2D" would interact with the bounds
   * defined by the aMinX,aMinY point and the width and height params.</p>
   *
   * @param aMinX  the x coordinate of the corner
   * @param aMinY  the y coordinate of the corner
   * @param aWidth  the width
   * @param aHeight the height
   * @return true if these bounds and the given bounds interact ("in 2D").
   */
  public boolean interacts2D(double aMinX, double aMinY, double aWidth, double aHeight);

  /**
   * <p>Returns whether these bounds "in 2D" would contain the specified bounds.</p>
   *
   * @param aBounds the other bounds
   * @return true if these bounds contain aBounds ("in 2D").
   * @see #contains2D(double,double,double,double)
   */
  public boolean contains2D(ILcdBounds aBounds);
  
  /**
   * <p>Returns whether these bounds "in 2D" would contain the bounds
   * defined by the aMinX,aMinY point and the width and height params.</p>
   *  
   * @param aMinX  the x coordinate of the corner
   * @param aMinY  the y coordinate of the corner
   * @param aWidth  the width
   * @param aHeight the height
   * @return true if these bounds contain the given bounds ("in 2D").
   */
  public boolean contains2D(double aMinX, double aMinY, double aWidth, double aHeight);

  /**
   * <p>Returns if these bounds "in 3D" would interact with the specified bounds.</p>
   *
   * @param aBounds the other bounds to interact
   * @return true if these bounds and aBounds interact ("in 3D").
   * @see #interacts3D(double,double,double,double,double,double)
   */
  public boolean interacts3D(ILcdBounds aBounds);

  /**
   * <p>Returns if these bounds "in 3D" would interact with the bounds defined by the given corner and dimensions.</p>
   *
   * @param aMinX  the x coordinate of the corner
   * @param aMinY  the y coordinate of the corner
   * @param aMinZ  the z coordinate of the corner
   * @param aWidth  the width
   * @param aHeight the height
   * @param aDepth the depth
   * @return true if these bounds and the given bounds would interact in 3D.
   */
  public boolean interacts3D(double aMinX, double aMinY, double aMinZ, double aWidth, double aHeight, double aDepth);

  /**
   * <p>Returns if these bounds "in 3D" would contain the specified bounds.</p>
   *
   * @param aBounds the other bounds
   * @return true if these bounds contain aBounds ("in 3D").
   * @see #contains3D(double,double,double,double,double,double)
   */
  public boolean contains3D(ILcdBounds aBounds);

  /**
   * <p>Returns if these bounds "in 3D" would contain the bounds defined by the given corner and dimensions.</p>
   *
   * @param aMinX  the x coordinate of the corner
   * @param aMinY  the y coordinate of the corner
   * @param aMinZ  the z coordinate of the corner
   * @param aWidth  the width
   * @param aHeight the height
   * @param aDepth the depth
   * @return true if these bounds contain the given bounds in 3D.
   */
  public boolean contains3D(double aMinX, double aMinY, double aMinZ, double aWidth, double aHeight, double aDepth);

  /**
   * <p>Returns an {@link ILcd2DEditableBounds} from this bounds.</p>
   * <p>Note that changes on the editable bounds are not automatically visible in this bounds.</p>
   *
   * @return A 2D editable version of this bounds.
   */
  public ILcd2DEditableBounds cloneAs2DEditableBounds();

  /**
   * <p>Returns an {@link ILcd3DEditableBounds} from this bounds.</p>
   * <p>Note that changes on the editable bounds are not automatically visible in this bounds.</p>
   *
   * @return A 3D editable version of this bounds.
   */
  public ILcd3DEditableBounds cloneAs3DEditableBounds();

  /**
   * Returns the CENTER point for a bounds instance. The point defines the center
   * of this bounds as described in {@link com.luciad.reference.ILcdXYZWorldReference}.
   * <p>
   * So bounds( { minX = 0, minY = 0, width = 10, height = 20 } ) will result in a <code>TLcdXYPoint(5,10)</code>
   *
   * @return the CENTER point for a bounds instance.
   */
  default ILcdPoint getCenter() {
    // For example, minX = 0, minY = 0, width = 10, height = 20 gives a center of (5, 10).
    return TLinBoundsUtil.center( this );
  }

  /**
   * Returns the minimum x position of this bounds.
   *
   * @return the minimum x position of this bounds.
   */
  default double getMinX(){
    // The minimum equals the location, which is the lower-left corner.
    return getLocation().getX();
  }

  /**
   * Returns the minimum y position of this bounds.
   *
   * @return the minimum y position of this bounds.
   */
  default double getMinY(){
    return getLocation().getY();
  }

  /**
   * Returns the minimum z position of this bounds.
   *
   * @return the minimum z position of this bounds.
   */
  default double getMinZ(){
    return getLocation().getZ();
  }

  /**
   * Returns the maximum x position of this bounds.
   *
   * @return the maximum x position of this bounds.
   */
  default double getMaxX(){
    // The maximum is the location plus the extent: for example, x = 2 with width = 3 gives 5.
    return getLocation().getX() + getWidth();
  }

  /**
   * Returns the maximum y position of this bounds.
   *
   * @return the maximum y position of this bounds.
   */
  default double getMaxY(){
    return getLocation().getY() + getHeight();
  }

  /**
   * Returns the maximum z position of this bounds.
   *
   * @return the maximum z position of this bounds.
   */
  default double getMaxZ(){
    return getLocation().getZ() + getDepth();
  }
}
