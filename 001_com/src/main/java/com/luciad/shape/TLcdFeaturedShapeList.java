package com.luciad.shape;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.util.ILcdFeatured;

/**
 * A <c>TLcdFeaturedShapeList</c> aggregates a <c>TLcdShapeList</c>
 * of shape children with an <c>ILcdFeatured</c> associated of features.
 * A <c>TLcdFeaturedShapeList</c> represents one entity.
 * In addition this entity has other non-geometric properties stored in an
 * <c>ILcdFeatured</c> object.
 *
 * @see com.luciad.shape.ILcdShapeList
 *
 * @see com.luciad.shape.ILcdShape
 * @see com.luciad.util.ILcdFeatured
 */
public class TLcdFeaturedShapeList extends TLcdShapeList implements ILcdDataObject, ILcdFeatured {

  /**
   * features may be null. Then the feature count is 0, getFeature always throws, and the display
   * name falls back to the empty string.
   */
  static final long serialVersionUID = 741264823066604794L;

  /**
   * The features of this shape.
   *
   * @serial the internally stored features
   */
  private ILcdFeatured features = null;

  /**
   * The display name of this shape.
   *
   * @serial the internally stored shape display name
   */
  private String displayName = null;

  //this variable is used by getDisplayName
  /**
   * The default display name index.
   *
   * @serial the default display name index
   */
  private int defaultDisplayNameIndex = 0;

  /**
   * Returns the number of features of this feature provider.
   * If you want to access a feature at a given index, and
   * are not sure whether the index is within the index bounds,
   * explicitly check with <code>getFeatureCount()</code>.
   *
   * @return the feature count.
   *
   * @see ILcdFeatured#getFeature
   */
  @Override
  public final int getFeatureCount() {
    return features == null ? 0 : features.getFeatureCount();
  }

  /**
   * Returns the feature at a certain index. 0 is positioned first so that a feature count
   * of 4 will result in features accessed by the index 0,1,2,3. If you want to access a feature at
   * a given index, and are not sure whether the index is within the index bounds, explicitly check
   * with <code>getFeatureCount()</code>. You can also catch an <code>IndexOutOfBounds</code>.
   *
   * @param aIndex the index you want to access.
   *
   * @return the feature at the given index.
   */
  @Override
  public final Object getFeature(int aIndex)
      throws IndexOutOfBoundsException {
    if (features == null) {
      // With no features object, every index is out of range.
      throw new IndexOutOfBoundsException();
    }
    return features.getFeature(aIndex);
  }

  /**
   * Sets the feature, a set of properties of this aggregating entity.
   *
   * @param aFeatured the <c>ILcdFeatured</c> object which contains the actual properties
   * of this aggregating entity. An entity has a set of geometric properties
   * which are represented by the <c>TLcdShapeList</c> base class.
   */
  public void setFeatures(ILcdFeatured aFeatured) {
    this.features = aFeatured;
  }

  /**
   * Returns the <c>ILcdFeatured</c> object which contains the actual
   * properties of this aggregating entity, without geometry. The shape list
   * geometry is represented by the <c>TLcdShapeList</c> base class.
   */
  public ILcdFeatured getFeatures() {
    return this.features;
  }

  /**
   * Returns the display name of this shape. If the display name is <c>null</c>, this returns the value
   * of <c>toString()</c> of the feature at position <c>getDefaultDisplayNameIndex()</c>.
   * If this feature can't be found, the empty <c>String</c> is returned.
   *
   * @return the display name of this shape.
   */
  public String getDisplayName() {
    // An index outside 0 to getFeatureCount() - 1 gives the empty string. The string concatenation
    // turns a null feature into "null".
    return displayName != null ? displayName :
           ( defaultDisplayNameIndex >= 0 && defaultDisplayNameIndex < getFeatureCount() ? "" + features.getFeature(defaultDisplayNameIndex) : "" );
  }

  /**
   * Sets the index in the <c>ILcdFeatured</c> array for the feature
   * which will be returned if <c>getDisplayName()</c> is called
   * and the display name of this shape is not set explicitly.
   *
   * @param aDefaultDisplayNameIndex the index of the feature in the <c>ILcdFeatured</c> array.
   *
   * @see #getDefaultDisplayNameIndex
   * @see #getDisplayName
   */
  public void setDefaultDisplayNameIndex(int aDefaultDisplayNameIndex) {
    this.defaultDisplayNameIndex = aDefaultDisplayNameIndex;
  }

  /**
   * Returns the index in the <c>ILcdFeatured</c> array for the feature
   * which will be returned if <c>getDisplayName()</c> is called
   * and the display name of this shape is not set explicitly.
   *
   * @return the index of the feature in the <c>ILcdFeatured</c> array.
   *
   * @see #setDefaultDisplayNameIndex(int)
   * @see #getDisplayName
   */
  public int getDefaultDisplayNameIndex() {
    return defaultDisplayNameIndex;
  }

  @Override
  public Object clone() {
    TLcdFeaturedShapeList shape_list = (TLcdFeaturedShapeList) super.clone();
    return shape_list;
  }

  /**
   * Returns <code>true</code> if this shape is equal to the specified object.
   * The equality holds if the specified object is of the same type, the feature count, the
   * features (with the same index) and display name of this shape are equal and finally the
   * default display name index is the same.
   *
   * @return <code>true</code> if this shape is equal to the specified object.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    TLcdFeaturedShapeList other = (TLcdFeaturedShapeList) aObject;
    // Display names are compared through getDisplayName, so a name derived from a feature counts
    // the same as one set explicitly.
    if ((getFeatureCount() != other.getFeatureCount()) || !getDisplayName().equals(other.getDisplayName()) ||
        (getDefaultDisplayNameIndex() != other.getDefaultDisplayNameIndex())) {
      return false;
    }

    for (int index = 0; index < getFeatureCount(); index++) {
      Object this_feature = getFeature(index);
      Object other_feature = other.getFeature(index);
      // Compares by index and handles null: two null features match, and the order of the features
      // matters.
      if (this_feature != other_feature && (this_feature == null || !this_feature.equals(other_feature))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the hash code of this shape.
   * The hash code is the result of xoring the hash code of its super class
   * and the feature count, the display name and the default display name index of this
   * shape with the hash codes of the features (not null) in this shape.
   *
   * @return the hash code of this shape.
   */
  @Override
  public int hashCode() {
    // Built from the same parts as equals, so equal lists hash alike. Features are combined with
    // XOR, so their order does not change the hash, and two equal features cancel each other out.
    int hashCode = super.hashCode()
                   ^ getFeatureCount()
                   ^ getDisplayName().hashCode()
                   ^ getDefaultDisplayNameIndex();
    for (int index = 0; index < getFeatureCount(); index++) {
      Object feature = getFeature(index);
      if (feature != null) {
        // Null features are skipped here, just as two nulls count as equal in equals.
        hashCode ^= feature.hashCode();
      }
    }
    return hashCode;
  }

  /**
   * Returns a human readable representation of this shape.
   *
   * @return the value of <code>getDisplayName()</code>.
   *
   * @see #getDisplayName()
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

// ILcdDataObject implementation


  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Typed access requires the features object to be an ILcdDataObject. The property is first
    // validated against this object.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    ILcdDataObject object = (ILcdDataObject) getFeatures();
    return object.getValue(aProperty);
  }


  @Override
  public TLcdDataType getDataType() {
    // Without a data-object features object, the type is reported as unknown rather than failing.
    if (getFeatures() instanceof ILcdDataObject) {
      ILcdDataObject object = (ILcdDataObject) getFeatures();
      return object.getDataType();
    } else {
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }


  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    ILcdDataObject object = (ILcdDataObject) getFeatures();
    object.setValue(aProperty, aValue);
  }


  @Override
  public Object getValue(String aPropertyName) {
    // Name-based access is resolved by the helper against this object, not directly against the
    // features.
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }


  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }


  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }


  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }
}
