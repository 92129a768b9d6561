package com.luciad.shape;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <p>A {@link TLcdShapeList} that carries features, held by an associated {@link ILcdFeatured} object,
 * and an optional display name.</p>
 * <p>If no display name is set, one of the features can be used as display name.
 * The {@link ILcdDataObject} methods delegate to the features object, which then must be an
 * {@link ILcdDataObject}.</p>
 */
public class TLcdFeaturedShapeList extends TLcdShapeList implements ILcdDataObject, ILcdFeatured {

  /**
   * Fixed serialization id; changing it breaks reading of previously serialized instances.
   */
  static final long serialVersionUID = 741264823066604794L;

  private ILcdFeatured features = null;
  private String fDisplayName = null;

  /**
   * Index 0 means the first feature serves as display name when no explicit name is set.
   */
  private int defaultDisplayNameIndex = 0;

  /**
   * Creates a featured shape list.
   */
  public TLcdFeaturedShapeList(){
  }

  /**
   * Constructs a Featured Shape List with a specific DisplayName.
   * @param aDisplayName the name for the displayname field of this shapelist.
   */
  public TLcdFeaturedShapeList(String aDisplayName){
    this.fDisplayName = aDisplayName;
  }

  /**
   * Constructs a Featured Shape List with a specific DisplayName and an associated ILcdFeatured object.
   * @param aDisplayName  the name for the displayname field of this shapelist.
   * @param aFeaturesObject ILcdFeatured object that is associated with this shape list.
   */
  public TLcdFeaturedShapeList(String aDisplayName,
                               ILcdFeatured aFeaturesObject){
    this.fDisplayName = aDisplayName;
    this.features = aFeaturesObject;
  }

  /**
   * Constructs a Featured Shape List with the given shapes and bounds.
   * @param aShapeArray the array of ILcdShapes that will be controlled by the shape list.
   * @param aBounds     the ILcdBounds object.
   */
  public TLcdFeaturedShapeList(ILcdShape[] aShapeArray, ILcdBounds aBounds){
    super(aShapeArray, aBounds);
  }

  /**
   * This constructor returns a shallow copy of an existing shape list. The features and shapes array
   * are the same for the cloned and origin shape list.
   *
   * @param aFeaturedShapeList the shape list to clone.
   */
  public TLcdFeaturedShapeList(TLcdFeaturedShapeList aFeaturedShapeList){
    // Shares the features object and the shape array with the source, so a change through either
    // list is seen by both.
    super(aFeaturedShapeList);
    this.features = aFeaturedShapeList.features;
    this.fDisplayName = aFeaturedShapeList.fDisplayName;
    this.defaultDisplayNameIndex = aFeaturedShapeList.defaultDisplayNameIndex;
  }

  // ILcdFeatured implementation.

  /**
   * @return the number of features in this ILcdFeatured implementation.
   */
  public final int getFeatureCount() {
    // A missing features object counts as having no features, not as an error.
    return this.features == null ? 0 : this.features.getFeatureCount();
  }

  /**
   * Returns the feature at the given index of the associated features object.
   * @throws IndexOutOfBoundsException if no features object is set or the index is invalid.
   */
  public final Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (this.features == null) {
      throw new IndexOutOfBoundsException();
    }
    return this.features.getFeature(aIndex);
  }

  /**
   * Sets the feature at a specific index. If no features object is set yet, a new feature array is created first.
   *
   * @param aIndex the index to follow.
   * @param aFeature the feature contained.
   */
  public void setFeature(int aIndex, Object aFeature) {
    if (this.features == null) {
      // The features object is created lazily on first write.
      this.features = new TLcdFeatureArray();
    }
    this.features.setFeature(aIndex, aFeature);
  }

  /**
   * Returns whether the feature at the given index can be set. If no features object is set yet,
   * a new feature array is created and true is returned.
   *
   * @param aIndex the index for the feature.
   *
   * @return true if the feature can be set using {@link #setFeature setFeature}.
   */
  public boolean canSetFeature(int aIndex) {
    if (this.features == null) {
      // Asking whether a feature can be set has the side effect of creating an empty feature
      // array.
      this.features = new TLcdFeatureArray();
      return true;
    }
    else {
      return this.features.canSetFeature(aIndex);
    }
  }

  /**
   * Sets a new features object.
   * @param aFeatured the ILcdFeatured object to associate with the shape list.
   */
  public void setFeatures(ILcdFeatured aFeatured){
    this.features = aFeatured;
  }

  /**
   * Gets the features object of this TLcdFeaturedShapeList.
   * @return the ILcdFeatured object associated with the shape list.
   */
  public ILcdFeatured getFeatures(){
    return this.features;
  }

  // Display name support.

  /**
   * Use this method to obtain the display name for this shape list. If an explicit display name
   * is set, it is returned. Otherwise the feature at the default display name index is returned as
   * a string, or an empty string if that index is not valid.
   *
   * @return the display name of this shape list.
   */
  public String getDisplayName(){
    // An explicit name wins. Otherwise the feature at the default index, turned into a string by
    // concatenation, is used; an out-of-range index gives "". A null feature yields "null".
    return fDisplayName != null ? fDisplayName : (defaultDisplayNameIndex >= 0) &&
                                                 (defaultDisplayNameIndex < getFeatureCount()) ? "" +
                                                                                                                        features.getFeature(
                                                                                                                            defaultDisplayNameIndex)
                                                                                                                      :
                                                                                                                      "";
  }

  /**
   * Sets the index of the feature that is used as display name when no explicit display name is set.
   * @param aDefaultDisplayNameIndex the index at which the feature is used for the default display name.
   */
  public void setDefaultDisplayNameIndex(int aDefaultDisplayNameIndex) {
    // No range check is done here; an out-of-range index only makes getDisplayName return "".
    defaultDisplayNameIndex=aDefaultDisplayNameIndex;
  }

  /**
   * Returns the index of the feature that is used as display name when no explicit display name is set.
   * @return  the index value used with the feature array in the getDisplayName method.
   */
  public int getDefaultDisplayNameIndex() {
    return defaultDisplayNameIndex;
  }

  // Overridden methods.

  public Object clone(){
    // Only the superclass copy is made, so the features object stays shared with the clone.
    TLcdFeaturedShapeList shape_list = (TLcdFeaturedShapeList)super.clone();
    return shape_list;
  }

  /**
   * <p>Returns true if this object is equal to <code>anObject</code>.</p>
   *
   * <p>Two TLcdFeaturedShapeLists are equal if they are equal as TLcdShapeLists and if they have the same values for the properties introduced by TLcdFeaturedShapeList.</p>
   * @param aObject object to test.
   * @return true if this object is equal to aObject.
   * @see TLcdShapeList#equals(Object)
   */
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)){
      return false;
    }
    // The cast relies on super.equals having matched the class.
    final TLcdFeaturedShapeList other = (TLcdFeaturedShapeList) aObject;
    if (this.getFeatureCount() != other.getFeatureCount()
        || !this.getDisplayName().equals(other.getDisplayName())
        || this.getDefaultDisplayNameIndex() != other.getDefaultDisplayNameIndex()) {
      return false;
    }

    for (int index = 0; index < getFeatureCount(); index++) {
      Object this_feature = this.getFeature(index);
      Object other_feature = other.getFeature(index);
      // Two null features are equal, because they are the same reference.
      if (this_feature != other_feature &&
          (this_feature == null || !this_feature.equals(other_feature))) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the exclusive OR of all the property hash codes for this featured shape list.
   *
   * @return the hash code of property values.
   */
  public int hashCode() {
    // XOR of the parts means equal objects get equal hashes, but swapped values, such as two
    // identical features, can cancel out.
    int hashCode = super.hashCode() ^ getFeatureCount() ^ getDisplayName().hashCode() ^
                   getDefaultDisplayNameIndex();
    // Null features add nothing to the hash.
    for (int index = 0; index < getFeatureCount(); index++) {
      Object feature = this.getFeature(index);
      if (feature != null) {
        hashCode ^= feature.hashCode();
      }
    }
    return hashCode;
  }

  public String toString() {
    return this.getDisplayName();
  }

  // ILcdDataObject implementation, delegating to the features object.

  public Object getValue(TLcdDataProperty aProperty) {
    // Validation runs before the cast. If the features object is not an ILcdDataObject, the cast
    // throws ClassCastException; if it is null, getValue throws NullPointerException.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    ILcdDataObject dataObject = (ILcdDataObject)this.getFeatures();
    return dataObject.getValue(aProperty);
  }

  public TLcdDataType getDataType() {
    if (getFeatures() instanceof ILcdDataObject) {
      return ((ILcdDataObject)getFeatures()).getDataType();
    }
    else {
      // Without data-object features, the type is reported as unknown rather than failing.
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    ILcdDataObject dataObject = (ILcdDataObject)this.getFeatures();
    dataObject.setValue(aProperty, aValue);
  }

  public Object getValue(String aPropertyName) {
    // The string-keyed accessors go through the helper, which ends in the property-based methods
    // above.
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }
}
