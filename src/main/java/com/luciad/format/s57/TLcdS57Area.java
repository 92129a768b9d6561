package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;

/**
 * <code>TLcdS57Area</code> is a complex polygon that implements the ILcdS57Object
 * interface for an Area ENC object. It is built from faces, each of which consists of edges.
 */
public class TLcdS57Area extends TLcdComplexPolygon implements ILcdDataObject, ILcdS57Object, ILcdS57Depth, ILcdFeatured, Serializable {

  static final long serialVersionUID = 9128271935429629411L;

  private TLcdS57FeatureObject featureObject;

  private float minimumDepth;
  private float maximumDepth;

  /**
   * -1 means point counts are not yet computed; invalidateObject() resets it.
   */
  private int cachedPointCount = -1;
  private int[] polygonPointOffsets;

  /**
   * Creates a new S57 Area with an array of polygons.
   *
   * @param polygons the polygons of the new area
   */
  public TLcdS57Area(ILcdPolygon[] polygons) {
    super(polygons);
    featureObject = new TLcdS57FeatureObject();
  }

  /**
   * Creates a new S57 area with the given feature object.
   * @param aFeatureObject the feature object of the area
   * @param aFaces the faces building the area
   */
  public TLcdS57Area(TLcdS57FeatureObject aFeatureObject, TLcdS57Face[] aFaces) {
    // Faces are stored as the polygons, so getPolygon casts to TLcdS57Face succeed for this
    // constructor only; the ILcdPolygon[] constructor leaves edge methods open to
    // ClassCastException.
    super((ILcdPolygon[])aFaces);
    featureObject = aFeatureObject;
  }

  /**
   * Returns the number of faces building this area.
   *
   * @return the number of faces building this area.
   */
  public int getFaceCount() {
    return super.getPolygonCount();
  }

  /**
   * Returns the face at the given index.
   *
   * @param aIndex index of the face
   *
   * @return the face at the given index
   */
  public TLcdS57Face getFace(int aIndex) {
    return (TLcdS57Face) super.getPolygon(aIndex);
  }

  /**
   * Returns the number of edges building this area.
   *
   * @return the number of edges building this area.
   */
  public int getEdgeCount() {
    int count = 0;
    for (int i = 0; i < getPolygonCount(); i++) {
      count += getFace(i).getEdgeCount();
    }
    return count;
  }

  /**
   * Returns the edge at the given index.
   *
   * @param aIndex index of the edge
   *
   * @return the edge at the given index
   */
  public TLcdS57Edge getEdge(int aIndex) {
    // Edge indices run across faces in order: with faces of 3 and 2 edges, index 4 is edge 1 of
    // face 1.
    for (int i = 0; i < getPolygonCount(); i++) {
      TLcdS57Face face = (TLcdS57Face) getPolygon(i);
      if (aIndex < face.getEdgeCount()) {
        return face.getEdge(aIndex);
      }
      aIndex -= face.getEdgeCount();
    }
    // Reports the remaining index after subtracting preceding faces' edges, not the original
    // index.
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Returns the orientation of the edge at the given index.
   *
   * @param aIndex index of the edge
   *
   * @return the orientation of the edge at the given index
   */
  public int getEdgeOrientation(int aIndex) {
    for (int i = 0; i < getPolygonCount(); i++) {
      TLcdS57Face face = (TLcdS57Face) getPolygon(i);
      if (aIndex < face.getEdgeCount()) {
        return face.getEdgeOrientation(aIndex);
      }
      aIndex -= face.getEdgeCount();
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Returns the usage value of the edge at the given index.
   *
   * @param aIndex index of the edge
   *
   * @return the usage value of the edge at the given index
   */
  public int getEdgeUsage(int aIndex) {
    for (int i = 0; i < getPolygonCount(); i++) {
      TLcdS57Face face = (TLcdS57Face) getPolygon(i);
      if (aIndex < face.getEdgeCount()) {
        return face.getEdgeUsage(aIndex);
      }
      aIndex -= face.getEdgeCount();
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Returns the mask of the edge at the given index.
   *
   * @param aIndex index of the edge
   *
   * @return the mask of the edge at the given index
   */
  public int getEdgeMask(int aIndex) {
    for (int i = 0; i < getPolygonCount(); i++) {
      TLcdS57Face face = (TLcdS57Face) getPolygon(i);
      if (aIndex < face.getEdgeCount()) {
        return face.getEdgeMask(aIndex);
      }
      aIndex -= face.getEdgeCount();
    }
    throw new IndexOutOfBoundsException("" + aIndex);
  }

  /**
   * Sets the minimum depth found in this area.
   *
   * @param aMinimumDepth the minimum depth.
   */
  public void setMinimumDepth(float aMinimumDepth) {
    minimumDepth = aMinimumDepth;
  }

  /**
   * Returns the minimum depth found in this area.
   *
   * @return the minimum depth.
   */
  public float getMinimumDepth() {
    return minimumDepth;
  }

  /**
   * Sets the maximum depth found in this area.
   *
   * @param aMaximumDepth the maximum depth.
   */
  public void setMaximumDepth(float aMaximumDepth) {
    maximumDepth = aMaximumDepth;
  }

  /**
   * Returns the maximum depth found in this area.
   *
   * @return the maximum depth.
   */
  public float getMaximumDepth() {
    return maximumDepth;
  }

  @Override
  public void setIdentifier(ILcdS57Identifier aIdentifier) {
    featureObject.setIdentifier(aIdentifier);
  }

  @Override
  public void setGroup(int aGroup) {
    featureObject.setGroup(aGroup);
  }

  @Override
  public void setRelationships(ILcdS57Relationship[] aRelationships) {
    featureObject.setRelationships(aRelationships);
  }

  @Override
  public ILcdS57Identifier getIdentifier() {
    return featureObject.getIdentifier();
  }

  @Override
  public int getGroup() {
    return featureObject.getGroup();
  }

  @Override
  public int getShape() {
    return AREA;
  }

  @Override
  public int getRelationshipCount() {
    return featureObject.getRelationshipCount();
  }

  @Override
  public ILcdS57Relationship getRelationship(int aIndex) {
    return featureObject.getRelationship(aIndex);
  }

  @Override
  public TLcdDataType getDataType() {
    return featureObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return featureObject.getValue(aProperty);
  }
  
  public Object getValue(String aPropertyName) {
    return featureObject.getValue(aPropertyName);
  }

  @Override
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
  
  @Override
  public boolean canSetFeature(int aIndex) {
    return featureObject.canSetFeature(aIndex);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return featureObject.getFeature(aIndex);
  }

  @Override
  public int getFeatureCount() {
    return featureObject.getFeatureCount();
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    featureObject.setFeature(aIndex, aFeature);
  }

  @Override
  public void clearCache() {
    super.clearCache();
    for (int i = 0; i < getFaceCount(); i++) {
      getFace(i).clearCache();
    }
  }

  @Override
  public void invalidateObject() {
    super.invalidateObject();
    // Face caches are cleared too, and the point offsets are recomputed on next access.
    clearCache();
    cachedPointCount = -1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if ((o == null) || (this.getClass() != o.getClass())) return false;
    // Requires the exact same class, so subclasses never equal a TLcdS57Area.
    if (!super.equals(o)) return false;

    TLcdS57Area that = (TLcdS57Area) o;

    return featureObject.equals(that.featureObject);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + featureObject.hashCode();
    return result;
  }

  /**
   * Returns a copy of this S57 Area.
   */
  @Override
  public Object clone() {
    TLcdS57Area clone = (TLcdS57Area) super.clone();
    clone.featureObject = (TLcdS57FeatureObject) featureObject.clone();
    // Resets this instance's count, not the clone's; the clone shares the offsets array reference
    // from super.clone().
    cachedPointCount = -1;
    return clone;
  }

  /**
   * Returns a string representation of this S57 Area object.
   */
  @Override
  public String toString() {
    if (getIdentifier() instanceof TLcdS57Identifier) {
      return ((TLcdS57Identifier) getIdentifier()).getObjectClassDescriptor().getAcronym();
    } else {
      // Text says "point" even though this is an area.
      return "S-57 point: " + getIdentifier().toString();
    }
  }

  public int getPointCount() {
    ensureCounted();
    return cachedPointCount;
  }

  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    ensureCounted();
    int polygonIndex = findPolygonIndex(aIndex);
    // Offsets map the flat index to a face: offsets {0,4,9} put index 6 in polygon 1 at sub-index
    // 2.
    int subIndex = aIndex - polygonPointOffsets[polygonIndex];
    ILcdPolygon edge = getPolygon(polygonIndex);
    return edge.getPoint(subIndex);
  }

  private int findPolygonIndex(int aPointIndex) {
    ensureCounted();
    int polygonCount = getPolygonCount();
    for (int i = 0; i < polygonCount; i++) {
      // The first offset exceeding the index marks the polygon after the target, hence i - 1.
      if (polygonPointOffsets[i] > aPointIndex) {
        return i - 1;
      }
    }
    // Indices beyond the last offset fall in the last polygon; an out-of-range index is then
    // rejected by that polygon's getPoint.
    return getPolygonCount() - 1;
  }

  void applyToFaces(ILcdFunction aFunction) {
    for (int i = 0; i < getPolygonCount(); i++) {
      applyToFace(i, aFunction);
    }
  }

  void applyToFace(int aPolygonIndex, ILcdFunction aFunction) {
    TLcdS57Face polygon = (TLcdS57Face) getPolygon(aPolygonIndex);
    polygon.forEachEdge(aFunction);
  }

  private void ensureCounted() {
    if (cachedPointCount == -1) {
      computePointCounts();
    }
  }

  // Stores for each polygon the index of its first point in the total point list.
  private void computePointCounts() {
    int count = 0;
    polygonPointOffsets = new int[getPolygonCount()];
    for (int i = 0; i < getPolygonCount(); i++) {
      polygonPointOffsets[i] = count;
      count += getPolygon(i).getPointCount();
    }
    cachedPointCount = count;
  }
}
