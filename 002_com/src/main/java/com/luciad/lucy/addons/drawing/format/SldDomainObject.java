/*
 * Wraps one geometry together with a symbolizer, a display name, a data type and an array of
 * feature values, so one object serves as a single-element shape list, a featured object and a
 * data object. Containment, bounds and focus-point queries are forwarded to the wrapped shape.
 * Data-property reads and writes go to the feature array by the property's index. Loading the
 * class installs an SldFormatFactory as FormatFactory.instance.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.drawing.format.FormatFactory;
import com.luciad.internal.lucy.util.f;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ak;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.o;
import com.luciad.util.logging.ILcdLogger;

import java.util.Arrays;

/**
 * The class representing the drawing objects stored in the drawing shape format.
 * Each domain object has a geometrical representation (an L) and an SLD symbolizer
 * defining the rendering of the geometry.
 */
public class SldDomainObject implements ILcdDataObject, ILcdShapeList, com.luciad.util.ILcdFeatured, com.luciad.util.L, o {

  private static ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(SldDomainObject.class.getName());

  static {
    // Static initialisation runs once, before the first instance of this class is constructed, so
    // the factory is set by then.
    FormatFactory.instance = new SldFormatFactory();
  }

  private ILcdShape shape;
  private TLcdFeatureArray features;
  /**
   * Transient, so it is left out of default serialization; it stays null until the first
   * insertIntoCache and returns to null when emptied or cleared.
   */
  private transient ak cache;
  private String displayName;
  private U symbolizer;
  private TLcdDataType dataType;

  /**
   * Features go through setFeatures, so a null feature array ends in a NullPointerException;
   * callers with no features pass an empty array.
   */
  SldDomainObject(ILcdShape aGeometry,
                  U aSymbolizer,
                  Object[] aFeatures, String aDisplayName, TLcdDataType aDataType) {
    setShape(aGeometry);
    symbolizer = aSymbolizer;
    setFeatures(aFeatures);
    displayName = aDisplayName;
    dataType = aDataType;
  }

  /**
   * Each element is passed to f.x before anything is stored. The feature array receives a copy of
   * the caller's array, so later changes to that array do not reach this object.
   */
  protected void setFeatures(Object[] aFeatures) {
    if (aFeatures != null) {
      features = new TLcdFeatureArray();
      for (Object feature : aFeatures) {
        f.x(feature, "TLcySLDDomainObject does not support setting null features");
      }
      features.setFeatures(Arrays.copyOf(aFeatures, aFeatures.length));
    } else {
      throw new NullPointerException("Features must not be null. Use an empty array instead.");
    }
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature(int aIdx) throws IndexOutOfBoundsException {
    return features.getFeature(aIdx);
  }

  @Override
  public boolean canSetFeature(int aIdx) {
    return features.canSetFeature(aIdx);
  }

  @Override
  public void setFeature(int aIdx, Object aFeature) {
    f.x(aFeature, "TLcySLDDomainObject does not support setting null features");
    features.setFeature(aIdx, aFeature);
  }

  // The only shape of this shape list
  @Override
  public ILcdShape ac(int aGeomIdx) throws IndexOutOfBoundsException {
    // Only index 0 is accepted, which matches the count of 1 returned by aB.
    if (aGeomIdx != 0) {
      throw new IndexOutOfBoundsException("SLDDomainObject only has one element");
    }
    return shape;
  }

  // Number of shapes in this shape list
  @Override
  public int aB() {
    return 1;
  }

  @Override
  public boolean contains2D(double aX,
                            double aY) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains3D(double aX,
                            double aY,
                            double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return shape.contains3D(aPoint);
  }

  /**
   * Gets the focus point of the shape of this object.
   *
   * @return the focus point of the shape
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so the shape is cloned and the feature array is
      // rebuilt. The feature values, symbolizer, display name and data type are still shared with
      // the original.
      SldDomainObject lClone = (SldDomainObject) super.clone();
      lClone.shape = (ILcdShape) lClone.shape.clone();
      Object[] lFeatures = new Object[lClone.features.getFeatureCount()];
      for (int i = 0; i < lClone.features.getFeatureCount(); i++) {
        lFeatures[i] = lClone.features.getFeature(i);
      }
      lClone.features = new TLcdFeatureArray(lFeatures);

      // The cache reference copied by super.clone is dropped, so the clone starts with no cached
      // entries and its cloned shape gets clearCache if it is of type o.
      lClone.clearCache();
      return lClone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  protected String getDisplayName() {
    return displayName;
  }

  public U getSymbolizer() {
    return symbolizer;
  }

  /**
   * The symbolizer is stored as given, with no check or copy.
   */
  public void setSymbolizer(U aSymbolizer) {
    symbolizer = aSymbolizer;
  }

  @Override
  public String toString() {
    return displayName;
  }

  public ILcdShape getShape() {
    return shape;
  }

  void setShape(ILcdShape aGeometry) {
    shape = aGeometry;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (cache == null) {
      cache = new ak();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object lResult = null;
    if (cache != null) {
      lResult = cache.removeCachedObject(aKey);
      // Once the last entry is removed the cache is released, so insertIntoCache will create a
      // fresh one.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return lResult;
  }

  @Override
  public void clearCache() {
    cache = null;
    if (shape instanceof o) {
      ((o) shape).clearCache();
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * The property's index is used directly as the feature index, so the feature order must follow
   * the property order of the data type.
   */
  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    com.luciad.internal.d.i.b(this, aDataProperty);
    return features.getFeature(aDataProperty.getIndex());
  }

  @Override
  public Object getValue(String aPropertyName) {
    return com.luciad.internal.d.i.d(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    com.luciad.internal.d.i.b(this, aDataProperty);
    // Writes into the same feature array that getFeature reads.
    features.setFeature(aDataProperty.getIndex(), aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    com.luciad.internal.d.i.b(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return com.luciad.internal.d.i.a(this, aDataProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return com.luciad.internal.d.i.e(this, aPropertyName);
  }

  @Override
  public void invalidateObject() {
    // Invalidation only clears the caches; the shape, symbolizer and features are left unchanged.
    clearCache();
  }
}
