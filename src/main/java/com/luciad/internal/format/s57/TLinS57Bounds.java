/*
 * Holds x, y, width, height and a defined flag as separate data properties of a bounds data type,
 * and answers every ILcdBounds query through a TLcdLonLatBounds built from those properties.
 * getBounds builds that lon-lat bounds on first use and caches it. Both setValue overrides clear
 * the cache, so the next query rebuilds it from the current property values. The value constructor
 * depends on the no-argument constructor to set the bounds type before any property is written.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.senc.SencDataModelTypes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * <p>
 * Data object model representation of a simple bounds. In a data object model,
 * the parts of this bounds are represented as separate properties.
 * In the end this data object model representation is converted into a
 * {@link com.luciad.shape.shape2D.TLcdLonLatBounds}.
 * </p>
 */
public class TLinS57Bounds extends TLcdDataObject implements ILcdBounds, Cloneable {

  /**
   * The five properties are picked by position in the type's declared property list: 0 is x, 1 is
   * y, 2 is width, 3 is height, 4 is the defined flag. Any other order in the type would assign
   * these roles to the wrong properties.
   */
  public static final TLcdDataProperty X_PROPERTY = SencDataModelTypes.BOUNDS_TYPE.getDeclaredProperties().get(0);
  public static final TLcdDataProperty Y_PROPERTY = SencDataModelTypes.BOUNDS_TYPE.getDeclaredProperties().get(1);
  public static final TLcdDataProperty WIDTH_PROPERTY = SencDataModelTypes.BOUNDS_TYPE.getDeclaredProperties().get(2);
  public static final TLcdDataProperty HEIGHT_PROPERTY = SencDataModelTypes.BOUNDS_TYPE.getDeclaredProperties().get(3);
  public static final TLcdDataProperty DEFINED_PROPERTY = SencDataModelTypes.BOUNDS_TYPE.getDeclaredProperties().get(4);

  // Cache the bounds representation for quicker access.
  private ILcdBounds cachedBounds;

  /**
   * Constructs a new bounds.
   */
  public TLinS57Bounds() {
    super(SencDataModelTypes.BOUNDS_TYPE);
  }

  /**
   * Constructs a new bounds with the given data type.
   */
  public TLinS57Bounds(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Constructs a bounds from the given bounds.
   */
  public TLinS57Bounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight());
  }

  /**
   * Constructs a bounds from the given bounds values.
   */
  public TLinS57Bounds(double aX, double aY, double aWidth, double aHeight) {
    // Each setValue below also clears the cache, and the defined flag is always set to true on
    // this path.
    this();
    setValue(X_PROPERTY, aX);
    setValue(Y_PROPERTY, aY);
    setValue(WIDTH_PROPERTY, aWidth);
    setValue(HEIGHT_PROPERTY, aHeight);
    setValue(DEFINED_PROPERTY, true);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Clearing after the superclass stores the value ensures the next getBounds reads the new
    // value.
    super.setValue(aProperty, aValue);
    invalidateBounds();
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    super.setValue(aPropertyName, aValue);
    invalidateBounds();
  }

  // Create a clone, but of ourselves as bounds, not as data object
  @Override
  public TLinS57Bounds clone() {
    // The copy takes the four numbers from the current lon-lat bounds, and the four-argument
    // constructor forces defined to true. Copying isDefined afterwards restores the flag of this
    // object.
    TLinS57Bounds clone = new TLinS57Bounds(getBounds());
    clone.setValue(DEFINED_PROPERTY, isDefined());
    return clone;
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // This method and every delegating method below call getBounds anew, so each result reflects
    // the property values set so far.
    return getBounds().cloneAs2DEditableBounds();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return getBounds().cloneAs3DEditableBounds();
  }

  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    return getBounds().contains2D(aBounds);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getBounds().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getBounds().contains2D(aX, aY);
  }

  @Override
  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    return getBounds().contains2D(aX, aY, aWidth, aHeight);
  }

  @Override
  public boolean contains3D(ILcdBounds aBounds) {
    return getBounds().contains3D(aBounds);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getBounds().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getBounds().contains3D(aX, aY, aZ);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    return getBounds().contains3D(aX, aY, aZ, aWidth, aHeight, aDepth);
  }

  @Override
  public double getDepth() {
    return getBounds().getDepth();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getBounds().getFocusPoint();
  }

  @Override
  public double getHeight() {
    return getBounds().getHeight();
  }

  @Override
  public ILcdPoint getLocation() {
    return getBounds().getLocation();
  }

  @Override
  public double getWidth() {
    return getBounds().getWidth();
  }

  @Override
  public boolean interacts2D(ILcdBounds aBounds) {
    return getBounds().interacts2D(aBounds);
  }

  @Override
  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    return getBounds().interacts2D(aX, aY, aWidth, aHeight);
  }

  @Override
  public boolean interacts3D(ILcdBounds aBounds) {
    return getBounds().interacts3D(aBounds);
  }

  @Override
  public boolean interacts3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    return getBounds().interacts3D(aX, aY, aZ, aWidth, aHeight, aDepth);
  }

  @Override
  public boolean isDefined() {
    return getBounds().isDefined();
  }

  /**
   * Returns the bounds representation this data object represents.
   */
  @Override
  public ILcdBounds getBounds() {
    // The cache is rebuilt only when empty, meaning on first use or after a setValue.
    if (cachedBounds == null) {
      if (((Boolean)getValue(DEFINED_PROPERTY)).booleanValue()) {
        Double x = ((Double)getValue(X_PROPERTY));
        Double y = ((Double)getValue(Y_PROPERTY));
        Double w = ((Double)getValue(WIDTH_PROPERTY));
        Double h = ((Double)getValue(HEIGHT_PROPERTY));
        // If any of the four values is missing, nothing is cached and null is returned. The check
        // runs again on the next call.
        if (x != null && y != null && w != null && h != null) {
          // Example: x 4, y 51, width 2 and height 1 give lon-lat bounds whose location is (4,
          // 51), spanning 2 in longitude and 1 in latitude.
          cachedBounds = new TLcdLonLatBounds(x.doubleValue(), y.doubleValue(), w.doubleValue(), h.doubleValue());
        }
      } else {
        // When the defined flag is false, the stored coordinates are ignored and a
        // TLcdLonLatBounds from its no-argument constructor is cached instead.
        cachedBounds = new TLcdLonLatBounds();
      }
    }
    return cachedBounds;
  }

  private void invalidateBounds() {
    cachedBounds = null;
  }

}
