/*
 * Holds one feature's geometry for one tile level, keyed by (row, col) in a list kept sorted by
 * KeyComparator, so every lookup is a binary search. Each entry carries a reference count:
 * putGeometry inserts with a count of 1, retain and release adjust it, and only removeGeometry
 * drops the entry. Attribute reads go to a DataRecord attached by setData, and attribute writes
 * throw.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.internal.fusion.core.points.TextGeometry;
import com.luciad.shape.AbstractShapeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** Combined data and geometry for a single tile */
final class TileLevelGeometry extends AbstractShapeList implements CachedDataObject {

  private static final Comparator<GeometryEntry> ORDER = new KeyComparator();
  /**
   * Starting at capacity 1 and trimming after each insert keeps the backing array at exactly the
   * entry count, at the cost of one array copy per insert.
   */
  private final ArrayList<GeometryEntry> entries = new ArrayList<GeometryEntry>(1);

  private DataRecord data;

  /**
   * Only capLevel changes it after construction, and only downward.
   */
  private int level;

  public TileLevelGeometry(int level) {
    this.level = level;
  }

  @Override
  public int getShapeCount() {
    return entries.size();
  }

  @Override
  public com.luciad.shape.ILcdShape getShape(int i) throws IndexOutOfBoundsException {
    return entries.get(i).geometry;
  }

  /**
   * Performs the same label check as MultiLevelFeature.allLabelsReady, but over this tile's own
   * shapes and without loading anything.
   */
  @Override
  public boolean isPersistent() {
    for (int i = 0; i < getShapeCount(); i++) {
      com.luciad.shape.ILcdShape g = getShape(i);
      if (g instanceof  TextGeometry) {
        TextGeometry tg = (TextGeometry) g;
        if (!tg.hasText() || !tg.hasLocation()) {
          return false;
        }
      }
    }
    return true;
  }

  public void setData(DataRecord lfnValuesCarrier) {
    data = lfnValuesCarrier;
  }

  @Override
  public boolean isPickable() {
    // Becomes pickable once a data record is attached; the attribute getters below depend on that
    // record.
    return data != null;
  }

  @Override
  public TLcdDataType getDataType() {
    return data.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty tLcdDataProperty) {
    return data.getValue(tLcdDataProperty);
  }

  @Override
  public Object getValue(String s) {
    return data.getValue(s);
  }

  @Override
  public void setValue(TLcdDataProperty tLcdDataProperty, Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setValue(String s, Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasValue(TLcdDataProperty tLcdDataProperty) {
    return data.hasValue(tLcdDataProperty);
  }

  @Override
  public boolean hasValue(String s) {
    return data.hasValue(s);
  }

  public com.luciad.shape.ILcdShape getGeometry(int row, int col) {
    // The probe entry has a null geometry, because only row and col take part in the comparison.
    int at = Collections.binarySearch(entries, new GeometryEntry(row, col, null), ORDER);
    return at >= 0 ? entries.get(at).geometry : null;
  }

  public void putGeometry(int row, int col, com.luciad.shape.ILcdShape gg) {
    GeometryEntry entry = new GeometryEntry(row, col, gg);
    int at = Collections.binarySearch(entries, entry, ORDER);
    // When the key is absent, binarySearch returns -(insertion point) - 1, so ~at gives the
    // insertion point; when it is present, ~index is negative and triggers the error. Example:
    // with keys (0,0) and (0,2), putting (0,1) searches to -2, and ~(-2) = 1 inserts it between
    // them.
    at = ~at;
    if (at < 0) {
      throw new IllegalStateException("Add for element already present");
    }
    // A new entry starts with a count of 1.
    entry.increment();
    entries.add(at, entry);
    entries.trimToSize();
    invalidateObject();
  }

  /**
   * Requires the key to be present: for a missing key the negative search result makes get throw
   * IndexOutOfBoundsException.
   */
  public int retain(int row, int col) {
    int at = Collections.binarySearch(entries, new GeometryEntry(row, col, null), ORDER);
    return entries.get(at).increment();
  }

  /**
   * Returns the new count. Reaching zero does not remove the entry; it stays until removeGeometry
   * is called.
   */
  public int release(int row, int col) {
    int at = Collections.binarySearch(entries, new GeometryEntry(row, col, null), ORDER);
    return entries.get(at).decrement();
  }

  /**
   * Reports 0 for an absent key instead of throwing.
   */
  public int refCount(int row, int col) {
    int at = Collections.binarySearch(entries, new GeometryEntry(row, col, null), ORDER);
    return at >= 0 ? entries.get(at).getRefCount() : 0;
  }

  public void removeGeometry(int row, int col) {
    GeometryEntry entry = new GeometryEntry(row, col, null);
    int at = Collections.binarySearch(entries, entry, ORDER);
    // Requires the key to be present; a negative search result makes remove throw.
    entries.remove(at);
    invalidateObject();
  }

  @Override
  public Object clone() {
    // Clones each geometry and re-inserts it through putGeometry, so the copy's reference counts
    // restart at 1 and no data record is attached.
    TileLevelGeometry tileLevelGeometry = new TileLevelGeometry(level);
    Iterator<GeometryEntry> it = entries.iterator();
    while (it.hasNext()) {
      GeometryEntry entry = it.next();
      tileLevelGeometry.putGeometry(entry.row, entry.col, (com.luciad.shape.ILcdShape) entry.geometry.clone());
    }
    return tileLevelGeometry;
  }

  public int getLevel() {
    return level;
  }

  public void capLevel(int cap) {
    // Can only lower the level: level 5 capped at 3 becomes 3, while capped at 7 it stays 5.
    level = Math.min(level, cap);
  }

  public void setLevelHint(int expectedLevel) {
    // do nothing
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return FocusPointHelper.boundsOf(this);
  }

  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return FocusPointHelper.centerOf(this);
  }
}
