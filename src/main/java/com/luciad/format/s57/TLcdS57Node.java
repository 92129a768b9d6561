package com.luciad.format.s57;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * This class defines a node of an S57 object.
 * Two different kinds of nodes exist:
 * <ul>
 *   <li>
 *    Stand alone nodes represent individual S57 objects who can be treated as points.
 *   </li>
 *   <li>
 *    Edge nodes (nodes which exist on a vector) define the start or the end node
 *    of a vector.
 *   </li>
 * </ul>
 * The z-coordinate of a node is not stored.
 */
public class TLcdS57Node extends ALcd3DEditablePoint  {

  /**
   * Tolerance in degrees for the bounds test. Coordinates are stored as float, and near 100
   * degrees adjacent float values are about 7.6e-6 apart.
   */
  private static final double EPSILON = 1e-6;

  private int nodeId;
  private float fX;
  private float fY;

  /**
   * Creates a new TLcdS57Node with the given nodeId, x and y value.
   * @param aId The id of the node.
   * @param aX The x value of the node as longitude.
   * @param aY The y value of the node as latitude.
   */
  public TLcdS57Node(int aId, double aX, double aY) {
    nodeId = aId;
    // Narrowing to float keeps about 7 significant digits, so getX and getY may not return exactly
    // the values passed in.
    fX = (float) aX;
    fY = (float) aY;
  }

  /**
   * Returns the id value of the node.
   * @return The id value of the node.
   */
  public int getId() {
    return nodeId;
  }

  /**
   * Assigns the location of this node as the given
   * longitude and latitude and disregard the height.
   * @param aX The longitude value.
   * @param aY The latitude value.
   * @param aZ The height value (which is ignored).
   */
  public void move3D(double aX, double aY, double aZ) {
    fX = (float) aX;
    fY = (float) aY;
  }

  /**
   * Returns the longitude value of this node.
   * @return The longitude value of this node.
   */
  @Override
  public double getX() {
    return fX;
  }

  /**
   * Returns the latitude value of this node.
   * @return The latitude value of this node.
   */
  @Override
  public double getY() {
    return fY;
  }

  /**
   * Returns the height value (always 0) of this node.
   * @return 0
   */
  @Override
  public double getZ() {
    return 0;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdLonLatPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdLonLatBounds(getBounds());
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(getBounds());
  }

  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    // Latitude is tested first. A node on an edge, or within EPSILON of it, counts as interacting.
    if ( fY < aLat-EPSILON || fY > aLat + aHeight+EPSILON ) {
      return false;
    }

    // Handle the IDL
    if (fX >= aLon) {
      return fX <= aLon + aWidth + EPSILON;
    } else {
      return fX <= aLon + aWidth - 360.0 + EPSILON;
    }
  }

  @Override
  public boolean equals(Object aObject){
    // Identity equality means two nodes with the same id and position are distinct. This keeps
    // nodes usable as hash keys even though move3D changes their coordinates.
    return this == aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }
}
