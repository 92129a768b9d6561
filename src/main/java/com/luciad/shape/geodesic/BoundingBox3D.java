package com.luciad.shape.geodesic;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * The class implements a three dimension bounding box.<br>
 * <br>
 */
public class BoundingBox3D extends AbstractBox implements EditableBounds {
  static final long serialVersionUID = 1908746558329509795L;

  private double minX;
  private double minY;
  private double minZ;
  private double fWidth;
  private double fHeight;
  private double depth;

  /**
   * Creates a BoundingBox3D with a given location and dimension.
   * @param x x value of the box
   * @param y y value of the box
   * @param z z value of the box
   * @param width dimension in x direction
   * @param height dimension in y direction
   * @param depth dimension in z direction
   */
  public BoundingBox3D(double x, double y, double z, double width, double height, double depth) {
    this.minX = x;
    this.minY = y;
    this.minZ = z;
    this.fWidth = width;
    this.fHeight = height;
    this.depth = depth;

    // Negative extents are normalised: the minimum corner moves by the extent and the extent flips
    // sign, so width, height and depth are never negative after construction. For example, x = 10
    // and width = -4 give minX = 6 and width = 4.
    if (fWidth < 0) {
      minX += fWidth;
      fWidth = -fWidth;
    }

    if (fHeight < 0) {
      minY += fHeight;
      fHeight = -fHeight;
    }

    if (this.depth < 0) {
      minZ += this.depth;
      this.depth = -this.depth;
    }
  }

  /**
   * Creates a bounding box with a undefined location and undefined dimensions.
   */
  public BoundingBox3D() {
    this(0, 0, 0, 0, 0, 0);
    // The all-zero box is marked undefined, so the first union replaces it instead of stretching
    // it to include the origin.
    setDefined(false);
  }

  /**
   * Creates a new bounding box using 2D bounds and a <code>z</code> coordinate and z dimension
   * @param b A 2D bounds object used to initialize the <code>x</code>, <code>y</code>,
   * <code>width</code> and <code>height</code> of the 3D bounds.
   * @param z The initial <code>z</code> coordinate of the 3D bounds.
   * @param depth The initial <code>depth</code> of the 3D bounds.
   */
  public BoundingBox3D(ILcdBounds b, double z, double depth) {
    this(b.getMinX(), b.getMinY(), z, b.getWidth(), b.getHeight(), depth);
  }

  /**
   * Creates a new bounding box using 3D bounds
   * @param b A 3D bounds object.
   */
  public BoundingBox3D(ILcdBounds b) {
    this(b.getMinX(), b.getMinY(), b.getMinZ(), b.getWidth(), b.getHeight(), b.getDepth());
    // Only this constructor copies the defined flag from its source. The others keep whatever flag
    // the six-value constructor leaves.
    setDefined(b.isDefined());
  }

  /**
   * Create a new bounding box using a point object and dimensions
   * @param p The location of the shape anchor point.
   * @param width The initial <code>width</code> of the 3D bounds.
   * @param height The initial <code>height</code> of the 3D bounds.
   * @param depth The initial <code>depth</code> of the 3D bounds.
   */
  public BoundingBox3D(ILcdPoint p, double width, double height, double depth) {
    this(p.getX(), p.getY(), p.getZ(), width, height, depth);
  }

  /**
   * Create a new bounding box using a point object
   * @param p The location of the shape anchor point.
   */
  public BoundingBox3D(ILcdPoint p) {
    this(p, 0, 0, 0);
  }

  final public ILcdPoint getLocation() {
    // A new point is returned on each call, so changing it does not move the box.
    return new Point3D(minX, minY, minZ);
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMinZ() {
    return minZ;
  }

  public double getMaxX() {
    return minX + fWidth;
  }

  public double getMaxY() {
    return minY + fHeight;
  }

  public double getMaxZ() {
    return minZ + depth;
  }

  final public double getWidth() {
    return fWidth;
  }

  /**
   * Any width, even a negative one, marks the box defined. A negative width keeps the old minX as
   * the maximum: minX = 10 and setWidth(-4) give minX = 6 and width = 4.
   */
  public void setWidth(double b) {
    setDefined(true);

    if (b < 0) {
      minX += b;
      fWidth = -b;
    } else {
      fWidth = b;
    }
  }

  final public double getHeight() {
    return fHeight;
  }

  public void setHeight(double b) {
    setDefined(true);

    if (b < 0) {
      minY += b;
      fHeight = -b;
    } else {
      fHeight = b;
    }
  }

  final public double getDepth() {
    return depth;
  }

  /**
   * This sets the z extent (depth), with the same sign rule as setWidth.
   */
  public void setRadius(double b) {
    setDefined(true);

    if (b < 0) {
      minZ += b;
      depth = -b;
    } else {
      depth = b;
    }
  }

  /**
   * Only the minimum corner is set; the extents are kept, so the box moves without resizing.
   */
  public void move3D(double x2, double y2, double z2) {
    this.minX = x2;
    this.minY = y2;
    this.minZ = z2;
    setDefined(true);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }

  public Object clone() {
    return super.clone();
  }

  /**
   * Only x and y are clipped; z and depth are untouched. Touching boxes give zero width and stay
   * defined. For example, [0,10] clipped by [10,20] gives width 0, while clipping by [12,20] gives
   * width -2, which becomes 0 and undefined. The clamped corner is still stored.
   */
  public void setTo2DIntersection(double x2, double y2, double width, double height) {
    boolean defined = isDefined();
    double newMinX = this.minX;
    double newMinY = this.minY;
    double newMaxX = newMinX + this.fWidth;
    double newMaxY = newMinY + this.fHeight;

    if (newMinX < x2) {
      newMinX = x2;
    }

    if (newMinY < y2) {
      newMinY = y2;
    }

    if (newMaxX > x2 + width) {
      newMaxX = x2 + width;
    }

    if (newMaxY > y2 + height) {
      newMaxY = y2 + height;
    }

    width = newMaxX - newMinX;
    height = newMaxY - newMinY;

    if ((width < 0) || (height < 0)) {
      width = height = 0;
      defined = false;
    }

    this.minX = newMinX;
    this.minY = newMinY;
    fWidth = width;
    fHeight = height;

    setDefined(defined);
  }

  public void setTo2DUnion(double x2, double y2, double width, double height) {
    // An undefined box takes the argument as given, with no normalisation of negative extents.
    if (!isDefined()) {
      this.minX = x2;
      this.minY = y2;
      this.fWidth = width;
      this.fHeight = height;
      setDefined(true);
      return;
    }

    double newMinX = this.minX;
    double newMinY = this.minY;
    double newMaxX = newMinX + this.fWidth;
    double newMaxY = newMinY + this.fHeight;

    if (newMinX > x2) {
      newMinX = x2;
    }

    if (newMinY > y2) {
      newMinY = y2;
    }

    if (newMaxX < x2 + width) {
      newMaxX = x2 + width;
    }

    if (newMaxY < y2 + height) {
      newMaxY = y2 + height;
    }

    this.minX = newMinX;
    this.minY = newMinY;
    this.fWidth = newMaxX - newMinX;
    this.fHeight = newMaxY - newMinY;

    setDefined(true);
  }

  public void union(double x2, double y2, double z2,
                    double width, double height, double depth) {
    // An undefined box takes the argument as given. Otherwise both boxes are merged per axis.
    if (!isDefined()) {
      this.minX = x2;
      this.minY = y2;
      this.minZ = z2;
      this.fWidth = width;
      this.fHeight = height;
      this.depth = depth;
      setDefined(true);
      return;
    }

    double newMinX = this.minX;
    double newMinY = this.minY;
    double newMinZ = this.minZ;
    double newMaxX = newMinX + this.fWidth;
    double newMaxY = newMinY + this.fHeight;
    double newMaxZ = newMinZ + this.depth;

    if (newMinX > x2) {
      newMinX = x2;
    }

    if (newMinY > y2) {
      newMinY = y2;
    }

    if (newMinZ > z2) {
      newMinZ = z2;
    }

    if (newMaxX < x2 + width) {
      newMaxX = x2 + width;
    }

    if (newMaxY < y2 + height) {
      newMaxY = y2 + height;
    }

    if (newMaxZ < z2 + depth) {
      newMaxZ = z2 + depth;
    }

    this.minX = newMinX;
    this.minY = newMinY;
    this.minZ = newMinZ;
    this.fWidth = newMaxX - newMinX;
    this.fHeight = newMaxY - newMinY;
    this.depth = newMaxZ - newMinZ;

    setDefined(true);
  }

  public void intersect(double x2, double y2, double z2, double width, double height, double depth) {
    // The result can only be defined if this box already was. An empty overlap on any axis zeroes
    // all three extents.
    boolean defined = isDefined();

    double newMinX = this.minX;
    double newMinY = this.minY;
    double newMinZ = this.minZ;
    double newMaxX = newMinX + this.fWidth;
    double newMaxY = newMinY + this.fHeight;
    double newMaxZ = newMinZ + this.depth;

    if (newMinX < x2) {
      newMinX = x2;
    }

    if (newMinY < y2) {
      newMinY = y2;
    }

    if (newMinZ < z2) {
      newMinZ = z2;
    }

    if (newMaxX > x2 + width) {
      newMaxX = x2 + width;
    }

    if (newMaxY > y2 + height) {
      newMaxY = y2 + height;
    }

    if (newMaxZ > z2 + depth) {
      newMaxZ = z2 + depth;
    }

    width = newMaxX - newMinX;
    height = newMaxY - newMinY;
    depth = newMaxZ - newMinZ;

    if ((width < 0) || (height < 0) || (depth < 0)) {
      width = height = depth = 0;
      defined = false;
    }

    this.minX = newMinX;
    this.minY = newMinY;
    this.minZ = newMinZ;
    this.fWidth = width;
    this.fHeight = height;
    this.depth = depth;

    setDefined(defined);
  }

  public boolean contains2D(double p0x, double p0y, double width, double height) {
    // An undefined box contains nothing. Equal edges count as contained.
    if (!isDefined()) {
      return false;
    }

    double m0x;
    double m0y;
    return ((m0x = this.minX) <= p0x) &&
        (m0x + this.fWidth >= p0x + width) &&
        ((m0y = this.minY) <= p0y) &&
        (m0y + this.fHeight >= p0y + height);
  }

  public boolean interacts2D(double p0x, double p0y, double width, double height) {
    // An undefined box interacts with nothing. Boxes that only share an edge still count as
    // interacting.
    if (!isDefined()) {
      return false;
    }

    double m0x;
    double m0y;
    return !((m0x = this.minX) + this.fWidth < p0x) &&
        !(m0x > p0x + width) &&
        !((m0y = this.minY) + this.fHeight < p0y) &&
        !(m0y > p0y + height);
  }

  public boolean interacts3D(double p0x, double p0y, double p0z, double width, double height, double depth) {
    if (!isDefined()) {
      return false;
    }

    double m0x;
    double m0y;
    double m0z;
    return !((m0x = this.minX) + this.fWidth < p0x) &&
        !(m0x > p0x + width) &&
        !((m0y = this.minY) + this.fHeight < p0y) &&
        !(m0y > p0y + height) &&
        !((m0z = this.minZ) + this.depth < p0z) &&
        !(m0z > p0z + depth);
  }

  public boolean contains3D(double p0x, double p0y, double p0z, double width, double height, double depth) {
    if (!isDefined()) {
      return false;
    }

    double m0x;
    double m0y;
    double m0z;
    return ((m0x = this.minX) <= p0x) &&
        (m0x + this.fWidth >= p0x + width) &&
        ((m0y = this.minY) <= p0y) &&
        (m0y + this.fHeight >= p0y + height) &&
        ((m0z = this.minZ) <= p0z) &&
        (m0z + this.depth >= p0z + depth);
  }
}
