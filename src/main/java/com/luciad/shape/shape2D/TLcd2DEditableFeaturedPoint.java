package com.luciad.shape.shape2D;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * <p>
 * Implementation of ILcd2DEditablePoint, extending it with the possibility to store
 * any object information in an underlying features object.
 * </p>
 * <p>
 * This class can be used as a model element for collections of points
 * that have different object information attached, for example a
 * vector of objects representing cities with attributes like country,
 * number of inhabitants etc..
 * </p>
 */
public class TLcd2DEditableFeaturedPoint
    implements ILcdDataObject, ILcd2DEditablePoint, ILcdFeatured {

  /**
   * Every shape method delegates to this point, so until it is set through a constructor or
   * set2DEditablePoint those calls throw a NullPointerException.
   */
  private ILcd2DEditablePoint editablePoint = null;
  /**
   * May stay null; getFeatureCount treats null as zero features, and setFeature creates a
   * TLcdFeatureArray on first use.
   */
  private ILcdFeatured features = null;
  /**
   * When non-null, this name takes precedence over the feature at defaultNameIndex.
   */
  private String fDisplayName = null;
  /**
   * Index of the feature used as display name when fDisplayName is null; an index outside [0,
   * getFeatureCount()) yields an empty name.
   */
  private int defaultNameIndex = 0;

  /**
   * Creates a featured point without display name, features or underlying point.
   */
  public TLcd2DEditableFeaturedPoint() {
  }

  /**
   * Creates a featured point with the given display name
   */
  public TLcd2DEditableFeaturedPoint(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  /**
   * Creates a featured point with the given display name and object information
   */
  public TLcd2DEditableFeaturedPoint(String aDisplayName,
                                     ILcdFeatured aFeaturesObject) {
    fDisplayName = aDisplayName;
    features = aFeaturesObject;
  }

  /**
   * Creates a featured point with the given display name, object information and underlying point.
   */
  public TLcd2DEditableFeaturedPoint(String aDisplayName,
                                     ILcdFeatured aFeaturesObject,
                                     ILcd2DEditablePoint a2DEditablePoint) {
    fDisplayName = aDisplayName;
    features = aFeaturesObject;
    editablePoint = a2DEditablePoint;
  }

  /**
   * Copy constructor: the underlying point is cloned, but the features object is shared with the
   * source, so feature edits on one copy show in the other. Throws if the source has no underlying
   * point.
   */
  public TLcd2DEditableFeaturedPoint(TLcd2DEditableFeaturedPoint a2DEditableFeaturedPoint) {
    editablePoint = (ILcd2DEditablePoint) a2DEditableFeaturedPoint.editablePoint.clone();
    features = a2DEditableFeaturedPoint.features;
    fDisplayName = a2DEditableFeaturedPoint.fDisplayName;
    defaultNameIndex = a2DEditableFeaturedPoint.defaultNameIndex;
  }

  public void set2DEditablePoint(ILcd2DEditablePoint aPoint) {
    editablePoint = aPoint;
  }

  public ILcd2DEditablePoint get2DEditablePoint() {
    return editablePoint;
  }

  public double getX() {
    return editablePoint.getX();
  }

  public double getY() {
    return editablePoint.getY();
  }

  public double getZ() {
    return editablePoint.getZ();
  }

  public double getSinX() {
    return editablePoint.getSinX();
  }

  public double getSinY() {
    return editablePoint.getSinY();
  }

  public double getCosX() {
    return editablePoint.getCosX();
  }

  public double getCosY() {
    return editablePoint.getCosY();
  }

  public double getTanX() {
    return editablePoint.getTanX();
  }

  public double getTanY() {
    return editablePoint.getTanY();
  }

  /**
   * Delegates to the underlying point, so the result carries only coordinates and no features or
   * display name.
   */
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return editablePoint.cloneAs3DEditablePoint();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return editablePoint.cloneAs2DEditablePoint();
  }

  public ILcdPoint getFocusPoint() {
    return editablePoint.getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return editablePoint.getBounds();
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return editablePoint.contains3D(aX, aY, aZ);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return editablePoint.contains3D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return editablePoint.contains2D(aX, aY);
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return editablePoint.contains2D(aPoint);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    editablePoint.translate2D(aDeltaX, aDeltaY);
  }

  public void move2D(double aX, double aY) {
    editablePoint.move2D(aX, aY);
  }

  public void move2D(ILcdPoint aPoint) {
    editablePoint.move2D(aPoint);
  }

  @Override
  public int getFeatureCount() {
    return features == null ? 0 : features.getFeatureCount();
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // Unlike getFeatureCount, this does not guard against null and throws a NullPointerException
    // when no features object is set.
    return features.getFeature(aIndex);
  }

  /**
   * Returns the features object for this point.
   * @return the features object for this point
   */
  public ILcdFeatured getFeatures() {
    return features;
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) {
    // Lazily creates a feature array so setting a feature works on a point built without features.
    if (features == null) {
      features = new TLcdFeatureArray();
    }
    features.setFeature(aIndex, aFeature);
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    // Always true because setFeature creates a features object when none exists; the features
    // object itself may still reject the index.
    return true;
  }

  /**
   * Set the features object for this featured point
   */
  public void setFeatures(ILcdFeatured aFeatures) {
    this.features = aFeatures;
  }

  /**
   * Returns the display name of the point. If a display name was given at construction, then this value is returned.
   * When no name was set, but defaultNameIndex = [0, getFeatureCount()[, the
   * corresponding feature is used to return the name.
   * Otherwise an empty string is returned.
   */
  public String getDisplayName() {
    // Concatenation with "" turns a null feature into the text "null" rather than an empty name.
    return fDisplayName != null ? fDisplayName :
           (defaultNameIndex >= 0 && defaultNameIndex < getFeatureCount() ?
            "" + features.getFeature(defaultNameIndex) :
            "");
  }

  /**
   * Specify the default index to get the display name property from the object information.
   * If out of range, the `getDisplayName` method returns an empty string.
   */
  public void setDefaultDisplayNameIndex(int aDefaultDisplayNameIndex) {
    defaultNameIndex = aDefaultDisplayNameIndex;
  }

  /**
   * Get the default index to get the display name property from the object information.
   */
  public int getDefaultDisplayNameIndex() {
    return defaultNameIndex;
  }


  /**
   * Clones this `TLcd2DEditableFeaturedPoint`. The underlying point is cloned; the features
   * object and display name are shared with the clone.
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly, so the features reference and display name stay
      // shared and only the point is replaced below.
      TLcd2DEditableFeaturedPoint featured_point = (TLcd2DEditableFeaturedPoint) super.clone();
      featured_point.editablePoint = (ILcd2DEditablePoint) this.editablePoint.clone();
      return featured_point;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + this.getClass().getName());
    }
  }

  @Override
  /**
   * Determines whether or not two featured point instances
   * are equal. Two points are considered equal if and only if
   * the underlying `ILcd2DEditablePoint` objects are equal and if
   * the `featureCount`s are equal and if all features
   * are equal and if the display names are equal
   * and if default display index are equal
   */
  public boolean equals(Object aObject) {
    // Requires the exact same class, so a subclass instance never equals a base instance; this
    // keeps equals symmetric.
    if (aObject != null && this.getClass().equals(aObject.getClass())) {
      TLcd2DEditableFeaturedPoint other = (TLcd2DEditableFeaturedPoint) aObject;
      // Compares the derived display name, so a point with an explicit name "A" equals one whose
      // name comes from a feature with value "A" if everything else matches.
      if (valuesEqual(get2DEditablePoint(), other.get2DEditablePoint())
          && getFeatureCount() == other.getFeatureCount()
          && valuesEqual(getDisplayName(), other.getDisplayName())
          && getDefaultDisplayNameIndex() == other.getDefaultDisplayNameIndex()) {
        for (int index = 0; index < getFeatureCount(); index++) {
          if (!valuesEqual(getFeature(index), other.getFeature(index))) {
            return false;
          }
        }
        return true;
      } else {
        return false;
      }
    }

    return false;
  }

  /**
   * Compares two objects, which can both be null.
   * Two objects are equal if both are non-null and equal,
   * or if both are null.
   */
  private boolean valuesEqual(Object aObject1,
                              Object aObject2) {
    // Null-tolerant equality: null equals only null.
    return aObject1 != null && aObject1.equals(aObject2) ||
           (aObject1 == null && aObject2 == null);
  }

  @Override
  /**
   * Returns a hashcode for this TLcd2DEditableFeaturedPoint.
   * Ensures that the following invariant always holds:
   * if a.equals(b) then a.hashCode() == b.hashCode()
   */
  public int hashCode() {
    // Built from the same values that equals compares, so equal points get equal hash codes; the
    // constants 1 and 3 stand in for a null point or name.
    int hashCode = this.getClass().hashCode() ^
                   (get2DEditablePoint() == null ? 1 :
                    get2DEditablePoint().hashCode()) ^
                   getFeatureCount() ^
                   (getDisplayName() == null ? 3 :
                    getDisplayName().hashCode()) ^
                   getDefaultDisplayNameIndex();
    for (int index = 0; index < getFeatureCount(); index++) {
      // Adding the index for null features keeps nulls at different positions from cancelling each
      // other out in the XOR.
      hashCode ^= getFeature(index) == null ? 4 + index : getFeature(index).hashCode();
    }
    return hashCode;
  }

  /**
   * Returns the string representation of this object. In the current
   * implementation this returns the display name.
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // Assumes the features object is an ILcdDataObject; any other features object makes this cast
    // throw ClassCastException.
    return ((ILcdDataObject) getFeatures()).getValue(aProperty);
  }

  public TLcdDataType getDataType() {
    // Falls back to the unknown type when the features object is not a data object, so callers can
    // always ask for a type.
    if (getFeatures() instanceof ILcdDataObject) {
      return ((ILcdDataObject) getFeatures()).getDataType();
    } else {
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    ((ILcdDataObject) getFeatures()).setValue(aProperty, aValue);
  }

  public Object getValue(String aPropertyName) {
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

  static final long serialVersionUID = 7262454400685043952L;
}
