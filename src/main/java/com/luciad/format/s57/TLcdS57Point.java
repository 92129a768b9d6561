package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFeatured;

import java.io.Serializable;

/**
 * <p>Simple implementation of an {@link ILcd2DEditablePoint} interface for use with S-57 data.</p>
 *
 * @see ILcdS57Object
 */
public class TLcdS57Point extends ALcd2DEditablePoint implements ILcdDataObject, ILcdS57Object, ILcdS57Depth, ILcdFeatured, Serializable {
  static final long serialVersionUID = -1033592606940000098L;

  /**
   * Replaced by every constructor, so this default instance only survives if a subclass path skips
   * them.
   */
  private TLcdS57FeatureObject featureObject = new TLcdS57FeatureObject();
  private TLcdS57Node node;
  private static final double EPSILON = 1E-6;
  private boolean onFloatingPlatform;
  private boolean otherLightsAtSameLocation;
  private boolean anyNoSectorLights;
  private boolean largerOverlappingSectors;
  /**
   * Defaults to 0, not NaN, so a point never given a depth range reads as 0; the preprocessor only
   * replaces it when a smaller or larger DRVAL is found.
   */
  private float minimumDepth;
  private float maximumDepth;

  /**
   * Constructs a point object with the specified coordinates.
   *
   * @param aLon Longitude coordinate of the object (in degrees).
   * @param aLat Latitude coordinate of the object (in degrees).
   */
  public TLcdS57Point(double aLon, double aLat) {
    this(new TLcdS57FeatureObject(), aLon, aLat);
  }

  /**
   * Constructs a point object with the specified feature object and with the specified
   * coordinates.
   * 
   * @param aFeatureObject An S-57 feature object which will be used to store the feature data of this point.
   * @param aLon Longitude coordinate of the object (in degrees).
   * @param aLat Latitude coordinate of the object (in degrees).
   */
  public TLcdS57Point(TLcdS57FeatureObject aFeatureObject,
                      double aLon, double aLat) {
    // Id -1 marks a node created here from bare coordinates rather than one read from the data
    // set.
    this.node = new TLcdS57Node(-1, aLon, aLat);
    this.featureObject = aFeatureObject;
  }

  /**
   * Constructs a point object with the specified feature object and node object.
   *
   * @param aFeatureObject An S-57 feature object which will be used to store the feature data of this point.
   * @param aNode A node object which represents the geographical position of this point.
   */
  public TLcdS57Point(TLcdS57FeatureObject aFeatureObject,
                      TLcdS57Node aNode) {
    this.featureObject = aFeatureObject;
    this.node = aNode;
  }

  /**
   * Returns the <code>TLcdS57Node</code> object that represents the geographic position of this <code>TLcdS57Point</code>.
   *
   * @return The <code>TLcdS57Node</code> object that represents the geographic position of this <code>TLcdS57Point</code>.
   */
  public TLcdS57Node getNode() {
    return node;
  }

  /**
   * Sets whether the point object (i.e. a light or topmark) has a floating platform.
   *
   * @param aIsOnFloatingPlatform flag indicating whether the point object has a floating platform.
   */
  public void setOnFloatingPlatform(boolean aIsOnFloatingPlatform) {
    this.onFloatingPlatform = aIsOnFloatingPlatform;
  }

  /**
   * <p>Returns whether this point object (i.e. a light or topmark) has a floating platform.</p>
   *
   * @return a flag indicating whether this point object (i.e. a light or topmark) has a floating platform.
   */
  public boolean isOnFloatingPlatform() {
    return onFloatingPlatform;
  }

  /**
   * Set whether the other lights are at the same location
   *
   * @param aHasOtherLightsAtSameLocation flag for whether other lights are at the same location
   */
  public void setOtherLightsAtSameLocation(boolean aHasOtherLightsAtSameLocation) {
    this.otherLightsAtSameLocation = aHasOtherLightsAtSameLocation;
  }

  /**
   * <p>Returns whether this light point object has other lights at the same location.</p>
   *
   * @return a flag indicating whether this light point object has other lights at the same location
   */
  public boolean hasOtherLightsAtSameLocation() {
    return otherLightsAtSameLocation;
  }

  /**
   * Set whether any of the no sector lights are at the same location
   *
   * @param aHasAnyNoSectorLightsAtSameLocation flag for whether any of the no sector lights are at the same location
   */
  public void setAnyNoSectorLightsAtSameLocation(boolean aHasAnyNoSectorLightsAtSameLocation) {
    this.anyNoSectorLights = aHasAnyNoSectorLightsAtSameLocation;
  }

  /**
   * <p>Returns whether any of the no sector lights are at the same location</p>
   *
   * @return a flag indicating whether any of the no sector lights are at the same location
   */
  public boolean hasAnyNoSectorLightsAtSameLocation() {
    return anyNoSectorLights;
  }

  /**
   * Set whether any of the larger overlapping sectors are at the same location
   *
   * @param aHasLargerOverlappingLightSectorsAtSameLocation flag for whether any of the larger overlapping sectors are at the same location
   */
  public void setLargerOverlappingLightSectorsAtSameLocation(boolean aHasLargerOverlappingLightSectorsAtSameLocation) {
    this.largerOverlappingSectors = aHasLargerOverlappingLightSectorsAtSameLocation;
  }

  /**
   * <p>Returns whether any of the larger overlapping sectors are at the same location</p>
   *
   * @return a flag indicating whether any of the larger overlapping sectors are at the same location
   */
  public boolean hasLargerOverlappingLightSectorsAtSameLocation() {
    return largerOverlappingSectors;
  }

  /**
   * Sets the minimum depth.
   *
   * @param aMinimumDepth the minimum depth
   */
  public void setMinimumDepth(float aMinimumDepth) {
    this.minimumDepth = aMinimumDepth;
  }

  /**
   * <p>Returns the minimum depth.</p>
   *
   * @return the minimum depth
   */
  public float getMinimumDepth() {
    return minimumDepth;
  }

  /**
   * Sets the maximum depth.
   *
   * @param aMaximumDepth the maximum depth
   */
  public void setMaximumDepth(float aMaximumDepth) {
    this.maximumDepth = aMaximumDepth;
  }

  /**
   * <p>Returns the maximum depth.</p>
   *
   * @return the maximum depth
   */
  public float getMaximumDepth() {
    return maximumDepth;
  }

  public void setIdentifier(ILcdS57Identifier aIdentifier) {
    featureObject.setIdentifier(aIdentifier);
  }

  public void setGroup(int aGroup) {
    featureObject.setGroup(aGroup);
  }

  public void setRelationships(ILcdS57Relationship[] aRelationships) {
    featureObject.setRelationships(aRelationships);
  }

  public ILcdS57Identifier getIdentifier() {
    return featureObject.getIdentifier();
  }

  public int getGroup() {
    return featureObject.getGroup();
  }

  /**
   * Shape code 0 is what the preprocessor tests for to treat an object as a point and cast it to
   * TLcdS57Point.
   */
  public int getShape() {
    // point shape
    return 0;
  }

  public int getRelationshipCount() {
    return featureObject.getRelationshipCount();
  }

  public ILcdS57Relationship getRelationship(int aIndex) {
    return featureObject.getRelationship(aIndex);
  }

  /**
   * Moves the shared node, so any other object referencing the same node moves with it.
   */
  public void move2D(double aX, double aY) {
    node.move2D(aX, aY);
  }

  // Implementations for ILcd2DEditablePoint.

  public double getX() {
    return node.getX();
  }

  public double getY() {
    return node.getY();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The copy holds only the coordinates; feature data and depth flags are not carried over.
    return new TLcdLonLatPoint(this);
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // getBounds() of a point is the point itself, so the result is a zero-size box at its
    // location.
    return new TLcdLonLatBounds(getBounds());
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(getBounds());
  }

  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    return node.interacts2D(aLon, aLat, aWidth, aHeight);
  }

  // Implementations for ILcdDataObject.

  public TLcdDataType getDataType() {
    return featureObject.getDataType();
  }

  public Object getValue(TLcdDataProperty aProperty) {
    return featureObject.getValue(aProperty);
  }

  public Object getValue(String aPropertyName) {
    return featureObject.getValue(aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    featureObject.setValue(aProperty, aValue);
  }

  public void setValue(String aPropertyName, Object aValue) {
    featureObject.setValue(aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return featureObject.hasValue(aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return featureObject.hasValue(aPropertyName);
  }

  // Implementations for ILcdFeatured.

  public boolean canSetFeature(int aIndex) {
    return featureObject.canSetFeature(aIndex);
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return featureObject.getFeature(aIndex);
  }

  public int getFeatureCount() {
    return featureObject.getFeatureCount();
  }

  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    featureObject.setFeature(aIndex, aFeature);
  }

  /**
   * Equality looks at the coordinates (via super) and the feature object only; the light, platform
   * and depth flags are ignored.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLcdS57Point that = (TLcdS57Point) o;

    return featureObject.equals(that.featureObject);

  }

  /**
   * Must stay consistent with equals: it combines the same two parts, coordinates and feature
   * object.
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + featureObject.hashCode();
    return result;
  }

  /**
   * Deep copy of feature object and node so that editing or moving the clone leaves this point
   * untouched.
   */
  public Object clone() {
    try {
      TLcdS57Point clone = (TLcdS57Point) super.clone();
      clone.featureObject = (TLcdS57FeatureObject) featureObject.clone();
      clone.node = (TLcdS57Node) node.clone();
      return clone;
    } catch (Throwable e) {
      // Any failure from super.clone or the member clones is passed on unchanged rather than
      // wrapped.
      throw rethrow(e);
    }
  }

  /**
   * For a standard identifier only the object class acronym is shown; other identifiers fall back
   * to their own text.
   */
  public String toString() {
    if (getIdentifier() instanceof TLcdS57Identifier) {
      return ((TLcdS57Identifier) getIdentifier()).getObjectClassDescriptor().getAcronym();
    }
    // Fails with NullPointerException when no identifier is set.
    return "S-57 point: " + getIdentifier().toString();
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
