/*
 * Stores a lon-lat rectangle as the X, Y, Width and Height values of a data object and implements
 * ILcdBounds on top of them. The getters read the stored doubles, treating a missing value as 0,
 * and the max values are derived as min plus size. Every containment and interaction test builds a
 * fresh TLcdLonLatBounds from the current values and delegates to it, so value changes are seen at
 * once; the depth is always 0.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.senc.SencDataModels;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * The lon-lat extent of a cell, as listed in a catalogue: west, south, width and height. It is the
 * "BoundsType" of the SENC data model (properties X, Y, Width, Height and Defined), so it is
 * stored with the cell it belongs to. The 2D bounds operations work on the lon-lat rectangle.
 */
public class Extent extends TLcdDataObject implements ILcdBounds {

  /**
   * The properties are taken by position, so these five lines depend on the bounds type declaring
   * X, Y, Width, Height and Defined in that order.
   */
  private static final TLcdDataProperty X = SencDataModels.boundsType.getDeclaredProperties().get(0);
  private static final TLcdDataProperty Y = SencDataModels.boundsType.getDeclaredProperties().get(1);
  private static final TLcdDataProperty WIDTH = SencDataModels.boundsType.getDeclaredProperties().get(2);
  private static final TLcdDataProperty HEIGHT = SencDataModels.boundsType.getDeclaredProperties().get(3);
  private static final TLcdDataProperty DEFINED = SencDataModels.boundsType.getDeclaredProperties().get(4);

  /**
   * No values are set here, so every getter returns 0 and isDefined returns false until values are
   * filled in.
   */
  public Extent(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Creates a defined extent from its west and south bounds, width and height in degrees.
   */
  public Extent(double aX, double aY, double aWidth, double aHeight) {
    super(SencDataModels.boundsType);
    setValue(X, aX);
    setValue(Y, aY);
    setValue(WIDTH, aWidth);
    setValue(HEIGHT, aHeight);
    // Only this constructor sets Defined; the other leaves it unset, which isDefined reads as
    // false.
    setValue(DEFINED, Boolean.TRUE);
  }

  private double get(TLcdDataProperty aProperty) {
    // The cast expects a Double, and a missing value reads as 0.
    Double value = (Double) getValue(aProperty);
    return value == null ? 0 : value;
  }

  public double getMinX() {
    return get(X);
  }

  public double getMinY() {
    return get(Y);
  }

  public double getMaxX() {
    // For example, X 3.5 with Width 1.0 gives 4.5; no wrap at the date line is applied.
    return getMinX() + getWidth();
  }

  public double getMaxY() {
    return getMinY() + getHeight();
  }

  @Override
  public boolean isDefined() {
    // Both null and false count as undefined.
    return Boolean.TRUE.equals(getValue(DEFINED));
  }

  @Override
  public double getWidth() {
    return get(WIDTH);
  }

  @Override
  public double getHeight() {
    return get(HEIGHT);
  }

  @Override
  public double getDepth() {
    return 0;
  }

  @Override
  public ILcdPoint getLocation() {
    return new TLcdLonLatPoint(getMinX(), getMinY());
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // The focus point is the centre, so X 2 with Width 4 gives a focus x of 4.
    return new TLcdLonLatPoint(getMinX() + getWidth() / 2, getMinY() + getHeight() / 2);
  }

  @Override
  public ILcdBounds getBounds() {
    // This returns the live object, not a copy.
    return this;
  }

  private TLcdLonLatBounds toLonLatBounds() {
    // A new object is built on each call, so the tests below use the current values, and callers
    // can edit the result without changing this extent.
    return new TLcdLonLatBounds(getMinX(), getMinY(), getWidth(), getHeight());
  }

  @Override
  public boolean interacts2D(ILcdBounds aBounds) {
    return toLonLatBounds().interacts2D(aBounds);
  }

  @Override
  public boolean interacts2D(double aMinX, double aMinY, double aWidth, double aHeight) {
    return toLonLatBounds().interacts2D(aMinX, aMinY, aWidth, aHeight);
  }

  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    return toLonLatBounds().contains2D(aBounds);
  }

  @Override
  public boolean contains2D(double aMinX, double aMinY, double aWidth, double aHeight) {
    return toLonLatBounds().contains2D(aMinX, aMinY, aWidth, aHeight);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return toLonLatBounds().contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return toLonLatBounds().contains2D(aX, aY);
  }

  @Override
  public boolean interacts3D(ILcdBounds aBounds) {
    return toLonLatBounds().interacts3D(aBounds);
  }

  @Override
  public boolean interacts3D(double aMinX, double aMinY, double aMinZ, double aWidth, double aHeight, double aDepth) {
    return toLonLatBounds().interacts3D(aMinX, aMinY, aMinZ, aWidth, aHeight, aDepth);
  }

  @Override
  public boolean contains3D(ILcdBounds aBounds) {
    return toLonLatBounds().contains3D(aBounds);
  }

  @Override
  public boolean contains3D(double aMinX, double aMinY, double aMinZ, double aWidth, double aHeight, double aDepth) {
    return toLonLatBounds().contains3D(aMinX, aMinY, aMinZ, aWidth, aHeight, aDepth);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return toLonLatBounds().contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return toLonLatBounds().contains3D(aX, aY, aZ);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The fresh bounds object serves as the editable clone, so editing it leaves this extent
    // unchanged.
    return toLonLatBounds();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return toLonLatBounds().cloneAs3DEditableBounds();
  }
}
