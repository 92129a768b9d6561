/*
 * Holds one feature's data at a single tile level: its id, bounds, anchor tile, conversion level,
 * attributes, and a map from element index to geometry shape. The package-private methods
 * initialize, setVectorFeature and setAttributes fill it while tiles are being decoded. It is
 * exposed as a shape list whose shapes are the map's values in insertion order, and its attribute
 * reads go to the stored FeatureAttributes. Equality and hash code depend only on the feature id.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.fusion.core.vector.TLinTextGeometry;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLinSingleLevelVectorFeature extends ALcdShapeList implements ILinFeatureGeometry {

  /**
   * The only field used by equals and hashCode, so two instances with the same id are equal
   * whatever geometry they hold.
   */
  private final String featureId;
  private ILcdBounds fBounds = null;
  private TLfnTileCoordinates anchorTile;
  private FeatureAttributes attributes = null;
  private int conversionLevel = -1;
  /**
   * A value of -1 means initialize has not been called yet. The first initialize call fixes the
   * level.
   */
  private int level = -1;

  /**
   * Insertion order decides shape positions. If element indices 5 and then 2 are added,
   * getShape(0) returns the shape for index 5 and getShape(1) the shape for index 2.
   */
  private final Map<Integer, ILcdShape> vectorFeatures = new LinkedHashMap<>();

  public TLinSingleLevelVectorFeature(String aId) {
    featureId = aId;
  }

  void initialize(int aLevel, int aConversionLevel, TLfnTileCoordinates aAnchorTile, ILcdBounds aBounds) {
    // Only the first non-null bounds are kept. Bounds passed by later tiles are ignored.
    if (fBounds == null) {
      fBounds = aBounds;
    }
    // The first call sets the level, conversion level and anchor tile. A later call with the same
    // level keeps those first values. A later call with a different level throws.
    if (level == -1) {
      level = aLevel;
      conversionLevel = aConversionLevel;
      anchorTile = aAnchorTile;
    } else if (aLevel != level) {
      throw new IllegalStateException("Different level already set on feature: " + aLevel + " !=" + level);
    }
  }

  void setVectorFeature(int aElementIndex, ILcdShape aFeature) {
    vectorFeatures.put(aElementIndex, aFeature);
    // Called after every put so the shape list is told that its contents changed.
    invalidateObject();
  }

  void setAttributes(FeatureAttributes aAttributes) {
    // A null argument leaves any attributes set earlier in place.
    if (aAttributes != null) {
      attributes = aAttributes;
    }
  }

  @Override
  public boolean isGeometryInitialized() {
    // Only text shapes can make this return false, and they need both text and geometry. An empty
    // list returns true.
    for (int i = 0; i < getShapeCount(); i++) {
      ILcdShape shape = getShape(i);
      if (shape instanceof TLinTextGeometry) {
        TLinTextGeometry text = (TLinTextGeometry) shape;
        if (!text.hasText() || !text.hasGeometry()) {
          return false;
        }
      }
    }
    return true;
  }

  public String getId() {
    return featureId;
  }

  public TLfnTileCoordinates getAnchorTile() {
    return anchorTile;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public int getLevel() {
    return level;
  }

  public int getVectorFeatureConversionLevel() {
    return conversionLevel;
  }

  public int getMaximumVectorFeatureElementIndex() {
    // Returns -1 when no element is stored. For keys {0, 3, 1}, the loop yields 3.
    int maxElementIndex = -1;
    for (int elementIndex : vectorFeatures.keySet()) {
      maxElementIndex = Math.max(maxElementIndex, elementIndex);
    }
    return maxElementIndex;
  }

  public boolean hasVectorFeature(int aElementIndex) {
    return vectorFeatures.containsKey(aElementIndex);
  }

  public ILcdShape getVectorFeature(int aElementIndex) {
    return vectorFeatures.get(aElementIndex);
  }

  /**
   * The level-aware variants return false or null for any level other than the one this feature
   * was initialized with.
   */
  public boolean hasVectorFeature(int aLevel, int aElementIndex) {
    return aLevel == level && hasVectorFeature(aElementIndex);
  }

  public ILcdShape getVectorFeature(int aLevel, int aElementIndex) {
    if (level != aLevel) {
      return null;
    }
    return getVectorFeature(aElementIndex);
  }

  // Implementations for ALcdShapeList

  @Override
  public int getShapeCount() {
    return vectorFeatures.size();
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // Walks the values iterator aIndex + 1 times, so each lookup costs time linear in the index.
    Iterator<ILcdShape> values = vectorFeatures.values().iterator();
    ILcdShape v = null;
    for (int i = 0; i <= aIndex; i++) {
      v = values.next();
    }
    return v;
  }

  @Override
  public boolean hasAttributes() {
    // Returns true even before setAttributes is called. In that case getDataType returns null.
    return true;
  }

  @Override
  public TLcdDataType getDataType() {
    return attributes != null ? attributes.getDataType() : null;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return attributes.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return attributes.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Attribute values cannot be changed through this class. Both setValue overloads throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return attributes.hasValue(aProperty.getName());
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return attributes.hasValue(aPropertyName);
  }

  // Implementations for Object

  @Override
  public int hashCode() {
    return featureId.hashCode();
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null || getClass() != aObj.getClass()) {
      return false;
    }

    TLinSingleLevelVectorFeature other = (TLinSingleLevelVectorFeature) aObj;
    return featureId.equals(other.featureId);
  }

  @Override
  public String toString() {
    return "TLinSingleLevelVectorFeature{" + "Id='" + featureId + '\'' + '}';
  }
}
