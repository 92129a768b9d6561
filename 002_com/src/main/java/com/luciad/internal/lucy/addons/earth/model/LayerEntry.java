package com.luciad.internal.lucy.addons.earth.model;

/**
 * Entry describing a consecutive range of layer items of an {@link EarthLayerModel}.
 */
abstract class LayerEntry {

  protected final EarthLayerModel owner;

  protected LayerEntry(EarthLayerModel model, int startIndex) {
    owner = model;
    this.startIndex = startIndex;
  }

  /**
   * Returns the tile set managed by this layer entry.
   * @return the tile set managed by this layer entry.
   */
  public abstract com.luciad.earth.tileset.ILcdEarthTileSet getTileSet();

  /**
   * Returns the tile set coverage managed by this layer entry.
   * @return the tile set coverage managed by this layer entry
   */
  public abstract com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage getCoverage();

  /**
   * Returns the number of layers in this entry.
   * @return number of layers
   */
  public abstract int getLayerCount();

  /**
   * Returns the layer in this entry at the given index.
   * @param index index of a layer within this entry
   * @return the layer in this entry at the given index
   */
  public abstract LayerItem getLayer(int index);

  /**
   * Sets the index of this entry.
   * @param index the index of this entry.
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Returns the index of this entry.
   * @return the index of this entry
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the start layer index.
   * @return the layer index at which this entry starts
   */
  public int getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  /**
   * Returns the end layer index.
   * @return the layer index at which this entry ends (exclusive)
   */
  public int getEndIndex() {
    // Exclusive end, so an empty entry has end == start.
    return getStartIndex() + getLayerCount();
  }

  /**
   * Returns true if the given layer can be added to this entry, false otherwise.
   * @param layer a layer
   * @return true if the given layer can be added to this entry, false otherwise.
   */
  public abstract boolean acceptsLayer(LayerItem layer);

  /**
   * Inserts a layer at the given index in this entry.
   * @param layer a layer
   * @param index index in this entry
   */
  public abstract void insertLayer(LayerItem layer, int index);

  /**
   * Removes the layer at the given (absolute within entry) index.
   * @param index the layer index
   */
  public abstract void removeLayerAt(int index);

  /**
   * The upper bound is inclusive, because inserting at getLayerCount() appends.
   */
  public void checkIndex(int index) {
    if (index < 0 || index > getLayerCount()) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
  }

  /**
   * Returns whether this entry has any layers.
   * @return whether this entry has any layers
   */
  public boolean hasLayers() {
    return getLayerCount() > 0;
  }

  /**
   * Splits this entry, and returns the created entry at the given index.
   * This entry's layers are reduced to the ones before the split index.
   * @param index index to split at
   * @return the new entry. This entry is now reduced
   */
  public LayerEntry splitAt(int index) {
    throw new UnsupportedOperationException();
  }

  /**
   * Checks whether the given entry can be merged with this entry.
   * @param e another entry
   * @return true if the given entry can be merged with this entry
   */
  public boolean canMergeWith(LayerEntry e) {
    return false;
  }

  /**
   * Merges this entry with a specified entry.
   * @param e the layer entry to merge
   */
  public void mergeWith(LayerEntry e) {
    throw new UnsupportedOperationException();
  }

  /**
   * Counts by scanning all layers on each call, so the cost grows with the number of layers.
   */
  public int getVisibleCount() {
    int result = 0;
    for (int i = 0; i < getLayerCount(); i++) {
      result += getLayer(i).isVisible() ? 1 : 0;
    }
    return result;
  }

  /**
   * Returns the visible layer in this entry at the given (visible) index.
   * @param index index of a visible layer
   * @return the visible layer in this entry at the given (visible) index
   */
  public abstract LayerItem getVisibleLayer(int index);

  public boolean hasVisibleLayers() {
    return getVisibleCount() > 0;
  }

  /**
   * Returns the visible index of this entry.
   * @return the visible index of this entry, and -1 if this entry is not visible
   */
  public int getVisibleIndex() {
    return visibleIndex;
  }

  /**
   * Sets the visible index of this entry.
   * @param index the visible index of this entry, or -1
   */
  public void setVisibleIndex(int index) {
    this.visibleIndex = index;
  }

  // member variables

  private int index = -1;
  private int startIndex = -1;
  private int visibleIndex = -1;
}
