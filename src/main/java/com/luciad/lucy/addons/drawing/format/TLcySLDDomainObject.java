/*
 * Wraps one drawn shape as a data object that carries an SLD style, a display name, a data type
 * and a feature array. It presents itself as a shape list of exactly one element and forwards
 * geometry queries to the wrapped shape. Data-model property values are read and written at the
 * property's index in the feature array. A static initializer installs a factory for plain
 * instances as DomainObjectFactory.DEFAULT. A lazily created cache is dropped on clearCache, on
 * invalidateObject and when cloning, and clearing also clears the wrapped shape's cache when that
 * shape supports caching.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;

public class TLcySLDDomainObject implements ILcdDataObject, ILcdShapeList, ILcdCache, ILcdFeatured, ILcdInvalidateable {
  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcySLDDomainObject.class.getName());

  /**
   * Can itself be a shape list, as with the group supplier's EditableShapeList, so a caller
   * walking shape lists sees one level of nesting here.
   */
  private ILcdShape shape;

  private TLcdFeatureArray features;
  /**
   * Transient, so it is not serialized. It is created by the first insertIntoCache and set back to
   * null when emptied or cleared.
   */
  private transient TLcdCache cache;
  private String displayName;
  private TLcdSLDFeatureTypeStyle style;
  private TLcdDataType dataType;

  // Registers the factory that creates plain SLD domain objects
  static {
    // Runs when this class is initialized, so DEFAULT only points at this factory once something
    // has loaded TLcySLDDomainObject.
    DomainObjectFactory.DEFAULT = new SLDDomainObjectFactory();
  }

  static final class SLDDomainObjectFactory extends DomainObjectFactory {
    @Override
    public TLcySLDDomainObject createDomainObject( ILcdShape aShape, TLcdSLDFeatureTypeStyle aStyle, Object[] aFeatures, String aDisplayName, TLcdDataType aDataType ) {
      return new TLcySLDDomainObject( aShape, aStyle, aFeatures, aDisplayName, aDataType );
    }
  }


  /**
   * setFeatures copies the array and rejects a null array or null elements, so construction fails
   * in the same cases.
   */
  TLcySLDDomainObject(ILcdShape aShape, TLcdSLDFeatureTypeStyle aStyle, Object[] aFeatures, String aDisplayName, TLcdDataType aDataType) {
    setShape(aShape);
    style = aStyle;
    setFeatures(aFeatures);
    displayName = aDisplayName;
    dataType = aDataType;
  }

  /**
   * Sets a copy of the given features. Neither the array nor its elements may be null;
   * use an empty array when there are no features.
   * @param aFeatures the features to set
   */
  protected void setFeatures(Object[] aFeatures) {
    if (aFeatures != null) {
      this.features = new TLcdFeatureArray();
      for (Object feature : aFeatures) {
        TLinCheck.checkNotNull(feature, "TLcySLDDomainObject does not support setting null features");
      }
      // The array is copied, so later changes to the caller's array do not reach this object, but
      // the feature values themselves are shared.
      this.features.setFeatures(Arrays.copyOf(aFeatures, aFeatures.length));
    } else {
      throw new NullPointerException("Features must not be null. Use an empty array instead.");
    }
  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    return features.getFeature(i);
  }

  @Override
  public boolean canSetFeature(int i) {
    return features.canSetFeature(i);
  }

  /**
   * Sets the feature at the given index. Null features are not supported.
   */
  @Override
  public void setFeature(int i, Object aObject) {
    TLinCheck.checkNotNull(aObject, "TLcySLDDomainObject does not support setting null features");
    features.setFeature(i, aObject);
  }

  @Override
  public ILcdShape getShape(int i) throws IndexOutOfBoundsException {
    // Only index 0 exists, matching getShapeCount.
    if (i != 0) {
      throw new IndexOutOfBoundsException("SLDDomainObject only has one element");
    }
    return shape;
  }

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public boolean contains2D(double aX, double Y) {
    return shape.contains2D(aX, Y);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return shape.contains3D(aPoint);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }

  /**
   * Returns a copy of this domain object with a cloned shape and a new feature array
   * holding the same feature values.
   */
  @Override
  public Object clone() {
    try {
      // super.clone is shallow, so the steps below replace the fields that must not be shared with
      // the original.
      TLcySLDDomainObject clone = (TLcySLDDomainObject) super.clone();
      // The shape is cloned. The feature array is rebuilt with the same values, so setFeature on
      // the clone leaves the original untouched. clearCache drops the cache reference copied from
      // the original and clears the cloned shape's cache.
      clone.shape = (ILcdShape) clone.shape.clone();
      TLcdFeatureArray originalFeatures = clone.features;
      Object[] features = new Object[originalFeatures.getFeatureCount()];
      for (int i = 0; i < originalFeatures.getFeatureCount(); i++) {
        features[i] = originalFeatures.getFeature(i);
      }
      clone.features = new TLcdFeatureArray(features);
      clone.clearCache();

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  protected String getDisplayName() {
    return displayName;
  }

  public TLcdSLDFeatureTypeStyle getStyle() {
    return style;
  }

  public void setStyle(TLcdSLDFeatureTypeStyle aStyle) {
    style = aStyle;
  }

  @Override
  public String toString() {
    return displayName;
  }

  public ILcdShape getDelegateShape() {
    return shape;
  }

  void setShape(ILcdShape aShape) {
    shape = aShape;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is released, so getCachedObject returns null without a lookup until the
      // next insert.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
    // Also clears the wrapped shape's cache, so cached data about the geometry does not outlive
    // the invalidation.
    if (shape instanceof ILcdCache) {
      ((ILcdCache) shape).clearCache();
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aPropertyValue) {
    TLinDataObjectHelper.validateProperty(this, aPropertyValue);
    // The property index is used directly as the feature index, so the data type's properties must
    // be in the same order as the feature array.
    return features.getFeature(aPropertyValue.getIndex());
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aPropertyValue, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aPropertyValue);
    features.setFeature(aPropertyValue.getIndex(), aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aPropertyValue) {
    return TLinDataObjectHelper.hasValue(this, aPropertyValue);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  @Override
  public void invalidateObject() {
    // Invalidation only clears this object's cache and the shape's cache; features and style are
    // unchanged.
    clearCache();
  }
}
