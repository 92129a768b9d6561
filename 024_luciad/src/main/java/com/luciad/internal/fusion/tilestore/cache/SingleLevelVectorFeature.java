/*
 * Read-only feature bound to a single model level that keeps one shape per level key in insertion
 * order and exposes those shapes as its shape list. The first setLevel call fixes the level,
 * storage index, coverage and bounds. putLevelShape adds shapes, and setProperties attaches the
 * DataRecord that answers the data-object getters. Identity, equality and hashing rest only on the
 * id.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.AbstractShapeList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SingleLevelVectorFeature extends AbstractShapeList implements CachedDataObject {

  private final String id;
  /**
   * Taken from the first setLevel call and never replaced afterwards.
   */
  private ILcdBounds fBounds = null;

  private TileIndex coverageLevel;
  private DataRecord properties = null;
  private int levelIndex = -1;
  /**
   * -1 marks that setLevel has not run yet; the first call replaces it.
   */
  private int level = -1;

  // Maps modelLevel to geometry
  private final Map<Integer, ILcdShape> shapesByLevel = new LinkedHashMap<Integer, ILcdShape>();

  public SingleLevelVectorFeature(String id) {
    this.id = id;
  }

  void setLevel(int modelLevelIndex, int storageLevelIndex, TileIndex coverageLevel, ILcdBounds bounds) {
    if (fBounds == null) {
      fBounds = bounds;
    }

    // The first call adopts the level. For example, setLevel(3, …) followed by setLevel(3, …)
    // keeps everything, while a later setLevel(5, …) throws because 5 differs from 3.
    if (level == -1) {
      this.level = modelLevelIndex;
      this.levelIndex = storageLevelIndex;
      this.coverageLevel = coverageLevel;
    } else if (modelLevelIndex != level) {
      throw new IllegalStateException("Different level already set on feature: " + modelLevelIndex + " !=" + level);
    }
  }

  void putLevelShape(int modelLevelIndex, ILcdShape shape) {
    // Putting an existing key replaces its shape but keeps its position in the iteration order
    // that getShape uses.
    shapesByLevel.put(modelLevelIndex, shape);
    invalidateObject();
  }

  void setProperties(DataRecord properties) {
    // A null argument is ignored, so an earlier record is kept.
    if (properties != null) {
      this.properties = properties;
    }
  }

  @Override
  public boolean isPersistent() {
    // Returns false as soon as any text shape lacks its text or its location; shapes of other
    // kinds don't affect the result.
    int count = getShapeCount();
    for (int i = 0; i < count; i++) {
      ILcdShape geom = getShape(i);
      if (geom instanceof com.luciad.internal.fusion.core.points.TextGeometry) {
        com.luciad.internal.fusion.core.points.TextGeometry text = (com.luciad.internal.fusion.core.points.TextGeometry) geom;
        if (!text.hasText() || !text.hasLocation()) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public String getId() {
    return id;
  }

  public TileIndex getCoverageLevel() {
    return coverageLevel;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public int getLevel() {
    return level;
  }

  public int getLevelIndex() {
    return levelIndex;
  }

  public int getMaxLevel() {
    // Stays -1 when no shape has been put.
    int maxLevel = -1;
    for (Integer level : shapesByLevel.keySet()) {
      maxLevel = Math.max(maxLevel, level);
    }
    return maxLevel;
  }

  public boolean hasLevelShape(int modelLevel) {
    return shapesByLevel.containsKey(modelLevel);
  }

  public ILcdShape getLevelShape(int modelLevel) {
    return shapesByLevel.get(modelLevel);
  }

  public boolean hasShapeAt(int modelLevel, int level) {
    // Only the feature's own model level can hold shapes; any other modelLevel answers false here
    // and null in getShapeAt.
    if (modelLevel == this.level) {
      return hasLevelShape(level);
    }
    return false;
  }

  public ILcdShape getShapeAt(int modelLevel, int level) {
    if (this.level != modelLevel) {
      return null;
    }
    return getLevelShape(level);
  }

  @Override
  public int getShapeCount() {
    return shapesByLevel.size();
  }

  @Override
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    // Walks the insertion-ordered values index+1 steps, so lookup cost grows with the index; a
    // negative index returns null because the loop never runs.
    Iterator<ILcdShape> iterator = shapesByLevel.values().iterator();
    ILcdShape shape = null;
    for (int i = 0; i <= index; i++) {
      shape = iterator.next();
    }
    return shape;
  }

  @Override
  public boolean isPickable() {
    return true;
  }

  @Override
  public TLcdDataType getDataType() {
    // Null until setProperties has received a record.
    return (properties != null ? properties.getDataType() : null);
  }

  @Override
  public Object getValue(TLcdDataProperty property) {
    return properties.getValue(property);
  }

  @Override
  public Object getValue(String name) {
    return properties.getValue(name);
  }

  @Override
  public void setValue(TLcdDataProperty property, Object value) {
    // Values come only from the attached DataRecord; writes through this object are rejected.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setValue(String name, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasValue(TLcdDataProperty property) {
    return properties.hasValue(property.getName());
  }

  @Override
  public boolean hasValue(String name) {
    return properties.hasValue(name);
  }

  @Override
  public int hashCode() {
    // Hash and equality depend on the id alone, so features with the same id collide and compare
    // equal.
    return id.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }
    SingleLevelVectorFeature feature = (SingleLevelVectorFeature) o;
    return id.equals(feature.id);
  }

  @Override
  public String toString() {
    return "TLinSingleLevelVectorFeature{" +
           "Id='" + id + '\'' +
           '}';
  }
}
