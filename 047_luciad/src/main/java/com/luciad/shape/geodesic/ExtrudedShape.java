package com.luciad.shape.geodesic;



import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * A shape whose base shape is extruded between a minimum and a maximum Z value.
 */
public class ExtrudedShape extends AbstractShape implements ILcd3DEditableShape, ShapeWrapper {

  static final long serialVersionUID = 4238427283750896153L;

  private double minZ;
  private double maxZ;

  /**
   * Null after the no-argument constructor; every method that reads it then throws
   * NullPointerException until a base shape is set.
   */
  private ILcd2DEditableShape baseShape;

  /**
   * Creates an <code>ExtrudedShape</code> without a base shape and with a Z range of zero.
   */
  public ExtrudedShape() {
  }

  /**
   * Creates an <code>ExtrudedShape</code> with the given outer shape and
   * the given min and max Z value.
   *
   * @param aOuterShape the base shape
   * @param aMinZ       the minimum Z value
   * @param aMaxZ       the maximum Z value
   */
  public ExtrudedShape(ILcd2DEditableShape aOuterShape, double aMinZ, double aMaxZ) {
    // The given shape is stored by reference, so the caller and this shape share it.
    this.setBaseShape(aOuterShape);
    setMinZ(aMinZ);
    setMaxZ(aMaxZ);
  }

  /**
   * Copy constructor for this class.
   *
   * @param originalTLcdGeoBuilding The original object to be used as a model for the newly constructed instance.
   * @throws CloneNotSupportedException when <code>originalTLcdGeoBuilding.getShape2D()</code> cannot be cloned.
   */
  public ExtrudedShape(ExtrudedShape originalTLcdGeoBuilding) throws CloneNotSupportedException {
    // The base shape is cloned so the copy never shares it with the original; the Z bounds are
    // plain values.
    this((ILcd2DEditableShape) originalTLcdGeoBuilding.getShape2D().clone(),
         originalTLcdGeoBuilding.getMinZ(),
         originalTLcdGeoBuilding.getMaxZ());
  }

  @Override
  public ILcdShape getBaseShape() {
    return getShape2D();
  }

  @Override
  public double getMinimumZ() {
    return getMinZ();
  }

  @Override
  public double getMaximumZ() {
    return getMaxZ();
  }

  /**
   * No copy is made; later changes to aShape move this shape as well.
   */
  public void setBaseShape(ILcd2DEditableShape aShape) {
    baseShape = aShape;
  }

  /**
   * Returns the outer shape of this shape.
   *
   * @return The outer shape.
   */
  public final ILcd2DEditableShape getShape2D() {
    return baseShape;
  }

  /**
   * Returns the minimum Z value.
   *
   * @return minimum Z.
   */
  public final double getMinZ() {
    return minZ;
  }

  /**
   * Set minimum Z value.
   *
   * @param aMinZ the minimal acceptable Z-coordinate.
   */
  public void setMinZ(double aMinZ) {
    // No ordering against maxZ is enforced; with minZ > maxZ, contains3D is false for every z and
    // getBounds gets a negative depth.
    minZ = aMinZ;
  }

  /**
   * Set maximum Z value.
   *
   * @param aMaxZ the maximal acceptable Z-coordinate.
   */
  public void setMaxZ(double aMaxZ) {
    maxZ = aMaxZ;
  }

  /**
   * Returns the maximum Z value.
   *
   * @return maximum Z
   */
  public final double getMaxZ() {
    return maxZ;
  }

  /**
   * Returns the focus point of the base shape, placed at the minimum Z value.
   *
   * @return The focus point of this shape.
   */
  public ILcdPoint getFocusPoint() {
    // Cloned so the base shape's focus point is not changed; only z is replaced by minZ.
    ILcd3DEditablePoint result = baseShape.getFocusPoint().cloneAs3DEditablePoint();
    result.move3D(result.getX(), result.getY(), minZ);
    return result;
  }

  /**
   * Returns the bounds of the base shape, starting at the minimum Z value and
   * with a depth equal to the Z range.
   *
   * @return This shape's bounds.
   */
  public ILcdBounds getBounds() {
    // Base bounds with x 10..20 and the range minZ 5, maxZ 30 give bounds starting at z 5 with
    // depth 25.
    EditableBounds bounds = baseShape.getBounds().cloneAs3DEditableBounds();
    bounds.move3D(bounds.getMinX(), bounds.getMinY(), minZ);
    bounds.setDepth(maxZ - minZ);
    return bounds;
  }

  /**
   * Move Shape to absolute position.
   *
   * @param aX x-coordinate of new location.
   * @param aY y-coordinate of new location.
   */
  public void move2D(double aX, double aY) {
    baseShape.move2D(aX, aY);
  }

  /**
   * Translate a shape from the current x and y coordinates.
   *
   * @param aDX offset to translate the x-coordinate.
   * @param aDY offset to translate the y-coordinate.
   */
  public void translate2D(double aDX, double aDY) {
    baseShape.translate2D(aDX, aDY);
  }

  /**
   * Is <code>aX</code> and <code>aY</code> contained inside this shape?
   * The z-coordinate is <em>not</em> taken into consideration.
   *
   * @param aX The x-coordinates of the point to be tested
   * @param aY The y-coordinates of the point to be tested
   * @return True if the point (aX,aY) is inside this shape.
   */
  public boolean contains2D(double aX, double aY) {
    return baseShape.contains2D(aX, aY);
  }

  /**
   * Is <code>aPoint</code> contained inside this shape?
   * The z-coordinate is <em>not</em> taken into consideration.
   *
   * @param aPoint A valid <code>Point2</code> instance.
   * @return true if the <code>Point2</code> <code>aPoint</code> is inside this shape
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return baseShape.contains2D(aPoint);
  }

  /**
   * Determines whether the given point is contained in this shape.
   *
   * @param aX The x-coordinate of the point to test.
   * @param aY The y-coordinate of the point to test.
   * @param aZ The z-coordinate of the point to test.
   * @return True if the shape contains the given point, false otherwise.
   */
  public boolean contains3D(double aX, double aY, double aZ) {
    return aZ >= minZ && aZ <= maxZ && baseShape.contains2D(aX, aY);
  }

  /**
   * Moves the wrapped shape to the given x and y coordinates and the minimum Z value to the given z.
   * The distance between minZ and maxZ remains unmodified.
   */
  public void move3D(double aX, double aY, double aZ) {
    // The thickness is kept: with minZ 2 and maxZ 10, moving to z 5 gives 5..13.
    baseShape.move2D(aX, aY);
    double distance = maxZ - minZ; // make sure we use the old value
    minZ = aZ;
    maxZ = minZ + distance;
  }

  /**
   * Translates this shape by the given offset.
   */
  public void translate3D(double aDX, double aDY, double aDZ) {
    baseShape.translate2D(aDX, aDY);
    // Both ends shift by the same amount, so the thickness never changes.
    minZ += aDZ;
    maxZ += aDZ;
  }

  public Object clone() {
    try {
      ExtrudedShape s = (ExtrudedShape) super.clone();
      // super.clone copies the Z values; the base shape is cloned so the copies share no shape.
      s.baseShape = (ILcd2DEditableShape) baseShape.clone();
      return s;
    } catch (Throwable t) {
      // Lets CloneNotSupportedException escape without wrapping or a throws clause.
      throw rethrow(t);
    }
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    ExtrudedShape that = (ExtrudedShape) obj;
    return
        this.getMinZ() == that.getMinZ() &&
        this.getMaxZ() == that.getMaxZ() &&
        this.getShape2D().equals(that.getShape2D());
  }

  public int hashCode() {
    // Swapping minZ and maxZ gives the same hash because their bits are XORed; the high and low 32
    // bits are folded into an int.
    long lMaxZ = Double.doubleToLongBits(getMinZ()) ^ Double.doubleToLongBits(getMaxZ());
    return super.hashCode() ^ (int) (lMaxZ ^ (lMaxZ >>> 32)) ^ getShape2D().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(min = " + getMinZ() + ", max = " + getMaxZ() + ", shape = " + getShape2D() + ")";
  }

  // Rethrows any throwable unchecked
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The cast to T is erased, so t is thrown unchanged, checked or not. Never returns; the return
    // type only allows "throw rethrow(t)".
    throw (T) t;
  }

}
