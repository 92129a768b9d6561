package com.luciad.internal.format.s52.paint;

import com.luciad.format.s57.Vertex;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.util.CacheHolder;
import com.luciad.internal.format.s52.FeatureOrientation;

/**
 * <p>
 * This class allows us to reuse a {@link com.luciad.format.s57.Vertex Vertex} object, setting to it a different
 * orientation when needed.
 * </p>
 * <p>
 * This class handles the translation from painter point indices to the {@link com.luciad.format.s57.Vertex Vertex}
 * indices, reversing them when the orientation is reversed.
 * </p>
 */
class ReversibleFeature implements FeatureOrientation, EditablePointList, CacheHolder {

  private Vertex feature;
  private boolean reversed;

  public void setFeature(Vertex aFeature, boolean aReversed) {
    feature = aFeature;
    reversed = aReversed;
  }

  @Override
  public int getIndex() {
    return feature.getIndex();
  }

  @Override
  public int getOrientation() {
    // Orientation 2 means reversed and 1 means forward.
    return reversed ? 2 : 1;
  }

  public void insert2DPoint(int i, double x, double y) {
    feature.insert2DPoint(toSourceIndex(i), x, y);
  }

  @Override
  public void move2DPoint(int i, double x, double y) {
    feature.move2DPoint(toSourceIndex(i), x, y);
  }

  public void removePointAt(int i) {
    feature.removePointAt(toSourceIndex(i));
  }

  /**
   * Translation moves every point alike, so no index mapping is needed.
   */
  public void translate2D(double dx, double dy) {
    feature.translate2D(dx, dy);
  }

  public void translate2DPoint(int i, double x, double y) {
    feature.translate2DPoint(toSourceIndex(i), x, y);
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return feature.getPoint(toSourceIndex(i));
  }

  private int toSourceIndex(int anIndex) {
    // For example, with 5 points and reversed order, painter index 0 maps to source index 4 and
    // index 4 maps to 0.
    return reversed ? feature.getPointCount() - anIndex - 1 : anIndex;
  }

  @Override
  public int getPointCount() {
    return feature.getPointCount();
  }

  public void clearCache() {
    feature.clearCache();
  }

  @Override
  public void insertIntoCache(Object key, Object obj) {
    // Cache calls go straight to the wrapped vertex, so cached objects live with that vertex and
    // not with this wrapper.
    feature.insertIntoCache(key, obj);
  }

  @Override
  public Object getCachedObject(Object key) {
    return feature.getCachedObject(key);
  }

  public Object removeCachedObject(Object key) {
    return feature.removeCachedObject(key);
  }
}
