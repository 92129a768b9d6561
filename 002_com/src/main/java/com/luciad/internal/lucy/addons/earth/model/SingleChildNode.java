/*
 * Layer entry that holds at most one CoverageNode and exposes it as its only layer. The same
 * visibility listener is added when a child is set and removed when it is taken out, so the entry
 * hears about changes only from its current child. Tile set and coverage come from the child, or
 * are null when the entry is empty.
 */
package com.luciad.internal.lucy.addons.earth.model;

import java.beans.PropertyChangeListener;

class SingleChildNode extends LayerEntry {

  private CoverageNode child;
  /**
   * One listener instance is kept so that removePropertyChangeListener gets the same object that
   * was added.
   */
  private final PropertyChangeListener childListener;

  public SingleChildNode(EarthLayerModel aLayerModel, CoverageNode aChild, int aIndex) {
    super(aLayerModel, aIndex);
    child = aChild;
    childListener = new ChildVisibilityListener(this);

    // The loop runs at most once: it registers the listener only when a non-null child was passed
    // in.
    for (int index = 0; index < getLayerCount(); index++) {
      getLayer(index).addPropertyChangeListener(childListener);
    }
  }

  @Override
  public boolean hasLayers() {
    return child != null;
  }

  @Override
  public int getLayerCount() {
    return hasLayers() ? 1 : 0;
  }

  @Override
  public EarthModelLayer getLayer(int aIndex) {
    // Any index that passes checkIndex yields the single child.
    checkIndex(aIndex);
    return child;
  }

  @Override
  public boolean acceptsLayer(EarthModelLayer aEarthModelLayer) {
    return !hasLayers() && aEarthModelLayer instanceof CoverageNode;
  }

  @Override
  public void insertLayer(EarthModelLayer aEarthModelLayer, int aIndex) {
    // Only an empty entry accepts a layer, and only a CoverageNode; an index of 1 is also refused,
    // and other indices are not checked here.
    if (!acceptsLayer(aEarthModelLayer) || aIndex == 1) {
      throw new IllegalStateException();
    }

    child = (CoverageNode) aEarthModelLayer;
    child.addPropertyChangeListener(childListener);
  }

  @Override
  public void removeLayerAt(int aIndex) {
    checkIndex(aIndex);
    // The listener is detached before the reference is cleared, so a removed child no longer
    // notifies this entry.
    child.removePropertyChangeListener(childListener);
    child = null;
  }

  @Override
  public com.luciad.earth.tileset.TileSet getTileSet() {
    return hasLayers() ? child.getTileSet() : null;
  }

  @Override
  public com.luciad.earth.tileset.EarthCoverage getCoverage() {
    // The coverage is cast to EarthCoverage, so a child whose coverage has another type throws
    // ClassCastException.
    return hasLayers() ? (com.luciad.earth.tileset.EarthCoverage) child.getCoverage() : null;
  }

  @Override
  public int getVisibleCount() {
    return hasLayers() && child.isVisible() ? 1 : 0;
  }

  @Override
  public EarthModelLayer getVisibleLayer(int aIndex) {
    // The index is ignored: whenever a visible layer exists, the single child is returned.
    if (!hasVisibleLayers()) {
      throw new IllegalStateException();
    }
    return child;
  }
}
