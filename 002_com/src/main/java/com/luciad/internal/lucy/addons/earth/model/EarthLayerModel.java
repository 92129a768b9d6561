/*
 * Keeps an ordered list of layer items split into consecutive entries, where each entry owns a
 * contiguous block of the global layer indices, and mirrors the entries that have visible layers
 * onto the target tile set passed to setTileSets. setTileSets must run first: it builds the
 * initial entries from that tile set, and most later calls go through it. Inserting, moving and
 * removing layers work on these entries by locating, splitting, creating and merging them. Every
 * change is followed by updateIndices, which recomputes each entry's position, start index and
 * visible position. Registered listeners get a TLcdLayeredEvent after each add, move or remove.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.internal.lucy.addons.earth.layer.EarthLayer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Layered model that maps its layers onto the entries of an on-the-fly texture tile set.
 */
public class EarthLayerModel extends BaseLayerModel implements com.luciad.view.ILcdLayered {
  private static final ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(EarthLayerModel.class.getName());

  // one otf tile set
  private com.luciad.earth.b.b.d otfTileSet;
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage otfCoverage;
  /**
   * Width passed to each gxy tile set built in createEntry; -1 means not yet known, and both
   * setModel and setTileSets fill it in.
   */
  private int tileWidth = -1;
  // the entries that have visible layers
  private final List<LayerEntry> visibleEntries = new ArrayList<LayerEntry>();
  /**
   * Every entry in order, where an entry's index equals its position and its start index equals
   * the sum of the layer counts before it; visibleEntries is the subset with a visible position,
   * kept in the same order.
   */
  private final List<LayerEntry> entries = new ArrayList<LayerEntry>();

  /**
   * Holds the gxy layer and coverage lists that addGxyLayer and removeLayer keep in step with this
   * model, so it must be set before layers are added or removed.
   */
  private EarthLayer model;

  /**
   * Read only by createEntry, so a new value affects gxy entries created afterwards and leaves
   * existing ones unchanged.
   */
  private int opacity = 1;

  /**
   * Rebuilds the entries from the target tile set, which must be of type d, with one entry for
   * each of its entries: an l tile set becomes a gxy entry and anything else becomes a non-gxy
   * entry that wraps the tile set and its coverage.
   */
  @Override
  public void setTileSets(com.luciad.earth.tileset.ILcdEarthTileSet sourceTileSet,
                      com.luciad.earth.tileset.ILcdEarthTileSetCoverage sourceCoverage,
                      com.luciad.earth.tileset.ILcdEarthTileSet targetTileSet,
                      com.luciad.earth.tileset.ILcdEarthTileSetCoverage targetCoverage,
                      com.luciad.earth.tileset.ILcdEarthTileSet fusionTileSet) {

    // The type check runs before any state changes, so a rejected argument leaves the current
    // entries and tile set in place.
    if (!(targetTileSet instanceof com.luciad.earth.b.b.d)) {
      throw new IllegalArgumentException("not an otf texture tileset: " + targetTileSet);
    }

    // Runs while otfTileSet still refers to the previous tile set, so removals of visible entries
    // are applied to that tile set; on the first call hy() is 0 and nothing is removed.
    removeAllLayers();

    otfTileSet = (com.luciad.earth.b.b.d) targetTileSet;
    otfCoverage = targetCoverage;

    // Running total of layer counts, used as each entry's start index; for example, entries
    // holding 3 and 1 layers start at 0 and 3, and the total ends at 4.
    int nInternalLayers = 0;
    for (int iEntry = 0; iEntry < otfTileSet.hm(); ++iEntry) {
      com.luciad.earth.b.b.e tsc = otfTileSet.bm(iEntry);
      com.luciad.earth.tileset.ILcdEarthTileSet entryTileSet = tsc.hq();
      LayerEntry le;
      if (entryTileSet instanceof com.luciad.earth.b.b.l) {
        com.luciad.earth.b.b.l otfGxyTileSet = (com.luciad.earth.b.b.l) tsc.hq();
        le = new GxyLayerEntry(this, otfGxyTileSet, nInternalLayers);
        // tileWidth is still -1 when passed as the default here, so a gxy entry with no raster
        // coverage leaves it at -1 and the next gxy entry is tried.
        if (tileWidth < 0) tileWidth = findTileWidth(otfGxyTileSet, tileWidth);
      }
      else {
        le = new NonGxyLayerEntry(this, new NonGxyLayerItem(entryTileSet,
                                                                            tsc.hr(), getModelReference()), nInternalLayers);
      }
      // Each entry starts with its visible position equal to its entry position, iEntry, so both
      // lists line up with the tile set's own entry numbering.
      le.setIndex(iEntry);
      le.setVisibleIndex(iEntry);
      visibleEntries.add(le);
      entries.add(le);
      nInternalLayers += le.getLayerCount();
    }

    // Falls back to the widest raster coverage of the target tile set, or to 128 when it has none;
    // an exponent set through setModel is kept because tileWidth is already positive.
    if (tileWidth < 0) tileWidth = findTileWidth(targetTileSet, 128);

    super.setTileSets(sourceTileSet, sourceCoverage, targetTileSet, targetCoverage,
            fusionTileSet);

    logState("initial");
  }

  public int getOpacity() {
    return opacity;
  }

  public void setOpacity(int opacity) {
    this.opacity = opacity;
  }

  /**
   * Dereferenced by addGxyLayer and removeLayer without a null check.
   */
  public EarthLayer getModel2() {
    return model;
  }

  /**
   * A positive exponent overrides tileWidth with a power of two, e.g. exponent 8 gives 1 << 8 =
   * 256; zero or a negative exponent keeps the current width.
   */
  public void setModel(EarthLayer model) {
    this.model = model;
    if (model.getTileWidthExponent() > 0) {
      tileWidth = 1 << model.getTileWidthExponent();
    }
  }

  @Override
  public void removeElement(Object element, int index) {
    super.removeElement(element, index);

    if (logger.isDebugEnabled()) {
      logger.debug("non-gxy texture layer removal not implemented properly");
    }
  }

  /**
   * After the base class stores the element, the non-gxy coverages of its tile set are added as
   * new entries at the end of the list.
   */
  @Override
  public void addElement(Object element, int index) {
    super.addElement(element, index);

    // add the non-gxy entries of the element's tile set
    addNonGxyEntries(getTileSetAt(indexOf(element)), false);
  }

  @Override
  public boolean isMergeable() {
    return false;
  }

  /**
   * Appends one non-gxy entry per coverage that passes every filter in turn: CoverageFilter, not
   * equal to getCoverage(), not already held by a layer item, and accepted by otfTileSet. New
   * entries go into entries only and keep the default visible position -1, so they are not passed
   * to otfTileSet.
   */
  private void addNonGxyEntries(com.luciad.earth.tileset.ILcdEarthTileSet tileSet, boolean permanent) {
    CoverageFilter filter = new CoverageFilter();
    for (int iCoverage = 0; iCoverage < tileSet.getTileSetCoverageCount(); iCoverage++) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage tileSetCoverage = tileSet.getTileSetCoverage(iCoverage);
      if (!filter.accepts(tileSet, tileSetCoverage)) continue;
      // Skips the coverage that getCoverage() returns, so it is never listed as a separate layer.
      if (tileSetCoverage.equals(getCoverage())) {
        continue;
      }
      // The duplicate check scans the layer items, so it also sees entries appended earlier in
      // this same loop.
      if (hasEntryFor(tileSetCoverage)) {
        // Already present in this layer model.
        continue;
      }

      // skip coverages the otf tile set does not accept
      if (!otfTileSet.a(tileSet, tileSetCoverage, null)) continue;

      LayerEntry entry = new NonGxyLayerEntry(this, new NonGxyLayerItem(tileSet, tileSetCoverage,
                                                                                      getModelReference(), permanent), hy());
      // hy() is read before the entry is appended, so the new entry starts right after the current
      // last layer, and its index is its position in the list.
      entry.setIndex(getEntryCount());
      entries.add(entry);
    }
  }

  /**
   * Linear scan over all layer items, comparing the coverage of each non-gxy item with equals; gxy
   * items are ignored.
   */
  private boolean hasEntryFor(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage) {
    for (int i = 0; i < hy(); i++) {
      LayerItem layer = getLayerAt(i);
      if (layer instanceof NonGxyLayerItem) {
        NonGxyLayerItem pItemLayerItem = (NonGxyLayerItem) layer;
        if (pItemLayerItem.getCoverage().equals(coverage)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the largest level-0 tile width among the raster coverages, e.g. widths 256 and 512
   * give 512; returns defaultWidth when no coverage is a raster coverage or every width is 0.
   */
  private int findTileWidth(com.luciad.earth.tileset.ILcdEarthTileSet aTileSet, int defaultWidth) {
    int width = 0;
    for (int iTsc = 0; iTsc < aTileSet.getTileSetCoverageCount(); ++iTsc) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage tsc = aTileSet.getTileSetCoverage(iTsc);
      if (tsc instanceof com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage) {
        width = Math.max(width, ((com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage) tsc).getTileWidth(0));
      }
    }
    return width == 0 ? defaultWidth : width;
  }

  /**
   * Places a layer so that it ends up at the given global index, reusing an entry when it accepts
   * the layer and otherwise adding a new entry, first splitting the current one if the index falls
   * strictly inside it.
   */
  private void insertLayerAt(LayerItem layer, int index) {
    // findEntry returns null when index equals hy(), which is an append, so the last entry is
    // used; with no entries at all, the layer gets its own first entry.
    LayerEntry entry = findEntry(index);
    if (entry == null) {
      if (getEntryCount() > 0) {
        entry = getEntry(getEntryCount() - 1);
      } else {
        insertEntry(createEntry(layer), 0);
        return;
      }
    }

    int entryIndex = entry.getIndex();
    // The offset within the entry is index - start; in the append case this equals the entry's
    // layer count, so the layer goes at its end.
    if (entry.acceptsLayer(layer)) {
      // easy case: insert layer in same entry
      entry.insertLayer(layer, index - entry.getStartIndex());
      updateIndices();
    } else if (entryIndex > 0 && getEntry(entryIndex - 1).getEndIndex() == index && getEntry(entryIndex - 1).acceptsLayer(layer)) {
      // easy case: insert layer in previous entry
      LayerEntry previousEntry = getEntry(entryIndex - 1);
      previousEntry.insertLayer(layer, index - previousEntry.getStartIndex());
      updateIndices();
    } else {
      // Example: entry A covers [0,4) and refuses a layer inserted at 2. A is split into [0,2) and
      // a tail [2,4) placed right after it, and the new entry is then inserted at the tail's
      // position, between the two.
      if (index != entry.getStartIndex() && index != entry.getEndIndex()) {
        // split case: split current entry, and insert entry in between both
        LayerEntry tailEntry = entry.splitAt(index - entry.getStartIndex());
        // insert tail entry
        insertEntry(tailEntry, entry.getIndex() + 1);
        entry = tailEntry;
      }
      LayerEntry newEntry = createEntry(layer);
      // index equals the end only when appending past the last entry; in every other case the new
      // entry takes the entry's position and pushes it one step back.
      if (index == entry.getEndIndex()) {
        insertEntry(newEntry, entry.getIndex() + 1);
      } else {
        insertEntry(newEntry, entry.getIndex());
      }
    }
  }

  /**
   * A gxy item gets a fresh l tile set that copies the bounds, the level count and the level-0 row
   * and column counts of otfTileSet, with the current tileWidth, the current opacity and a fully
   * transparent background. Any other item must be a NonGxyLayerItem, because it is cast.
   */
  private LayerEntry createEntry(LayerItem layer) {
    if (layer instanceof GxyLayerItem) {
      com.luciad.earth.b.b.l gxyTileSet = new com.luciad.earth.b.b.l(otfTileSet.getBounds(),
                                                                                otfTileSet.getLevelCount(),
                                                                                (int) otfTileSet.getTileRowCount(0),
                                                                                (int) otfTileSet.getTileColumnCount(0),
                                                                                tileWidth);
      gxyTileSet.bp(opacity);
      gxyTileSet.bq(2);
      gxyTileSet.setBackgroundColor(new Color(255, 255, 255, 0));
      // The start index 0 given here is replaced by insertEntry and updateIndices once the entry
      // is placed.
      GxyLayerEntry gxyEntry = new GxyLayerEntry(this, gxyTileSet, 0);
      gxyEntry.insertLayer(layer, 0);
      return gxyEntry;
    }
    return new NonGxyLayerEntry(this, (NonGxyLayerItem) layer, 0);
  }

  /**
   * index must lie in [0, hy()), because findEntry returns null outside that range and the result
   * is dereferenced.
   */
  private void detachLayerAt(int index) {
    LayerEntry entry = findEntry(index);

    // remove the layer from owner entry
    entry.removeLayerAt(index - entry.getStartIndex());
    // Shifts the start index of every later entry down by one before a possible removal of the
    // owner entry.
    updateIndices();

    // if owner entry was deleted, update entries
    if (!entry.hasLayers()) {
      // An emptied entry is dropped, and removeEntry then tries to merge the two entries that have
      // become neighbours.
      removeEntry(entry.getIndex());
    }
  }

  /**
   * Merges entry firstIndex into place with its successor only when both exist and e1 allows it;
   * the LayerEntry default for canMergeWith returns false. For example, firstIndex -1 or the last
   * entry index does nothing.
   */
  private void mergeEntries(int firstIndex) {
    if (firstIndex >= 0 && firstIndex < getEntryCount() - 1) {
      // check whether merging is allowed
      LayerEntry e1 = getEntry(firstIndex);
      LayerEntry e2 = getEntry(firstIndex + 1);
      if (e1.canMergeWith(e2)) {
        e1.mergeWith(e2);
        // delete second entry
        removeEntry(e2.getIndex());
      }
    }
  }

  // LAYER BACK-END METHODS

  /**
   * Returns a visible layer entry at the given index.
   *
   * @param index the visible layer entry index
   * @return a visible layer entry
   */
  private LayerEntry getVisibleEntry(int index) {
    return visibleEntries.get(index);
  }

  /**
   * Returns the number of visible entries.
   *
   * @return number of visible entries
   */
  public int getVisibleCount() {
    return visibleEntries.size();
  }

  /**
   * Returns the entry at the given index.
   *
   * @param index the layer entry index.
   * @return a layer entry
   */
  private LayerEntry getEntry(int index) {
    return entries.get(index);
  }

  /**
   * Returns the number of entries.
   *
   * @return num entries
   */
  public int getEntryCount() {
    return entries.size();
  }

  /**
   * Returns the layer item at the given layer index.
   *
   * @param index the layer item index
   * @return a layer item
   */
  private LayerItem getLayerAt(int index) {
    LayerEntry entry = findEntry(index);
    return entry.getLayer(index - entry.getStartIndex());
  }

  /**
   * Returns the entry containing the given layer index.
   *
   * @param index the layer index.
   * @return the entry containing the given index, or null if there is none
   */
  private LayerEntry findEntry(int index) {
    // Linear scan over the entries for the half-open range [start, end) that holds index; this
    // relies on the start indices that updateIndices maintains.
    for (int i = 0; i < getEntryCount(); i++) {
      LayerEntry entry = getEntry(i);
      if (entry.getStartIndex() <= index && entry.getEndIndex() > index) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Used only for appends at the end, where the start index set by insertEntry is already right. A
   * visible entry takes the last visible position, and that position is passed to otfTileSet and
   * appended to visibleEntries.
   */
  private void addEntry(LayerEntry entry) {
    entries.add(entry);
    if (entry.hasVisibleLayers()) {
      entry.setVisibleIndex(getVisibleCount());
      otfTileSet.a(entry.getTileSet(), entry.getCoverage(),
                              null,
                              null);
      visibleEntries.add(entry);
    } else {
      entry.setVisibleIndex(-1);
    }
  }

  private void insertEntry(LayerEntry entry, int index) {
    // hy() is the correct start only for an append; insertEntryAt recomputes every start through
    // updateIndices.
    entry.setStartIndex(hy());
    entry.setIndex(index);

    if (index == getEntryCount()) {
      addEntry(entry);
    } else {
      insertEntryAt(entry, index);
    }
  }

  private void insertEntryAt(LayerEntry entry, int index) {
    entries.add(index, entry);
    // Indices are recomputed before the visible slot is chosen, so findVisibleEntryAfter sees the
    // shifted entry indices and not the entry itself, since it is not yet in visibleEntries.
    updateIndices();
    if (entry.hasVisibleLayers()) {
      addVisibleEntry(entry, index);
    }
  }

  private void addVisibleEntry(LayerEntry entry, int index) {
    // The entry takes the visible position of the first visible entry at or after its index,
    // keeping visible order equal to entry order. Example: visible entries with indices 0 and 3
    // sit at positions 0 and 1, so a new entry with index 2 takes position 1 and the entry with
    // index 3 moves to position 2.
    LayerEntry nextEntry = findVisibleEntryAfter(index);
    entry.setVisibleIndex(nextEntry != null ? nextEntry.getVisibleIndex() : getVisibleCount());
    otfTileSet.a(entry.getTileSet(), entry.getCoverage(),
                            null,
                            null,
                            entry.getVisibleIndex());
    visibleEntries.add(entry.getVisibleIndex(), entry);
    updateIndices();
  }

  /**
   * Returns the first visible entry at or after the given index. This method differs from
   * findEntry: findEntry returns the entry that contains the given index, while this
   * method does not.
   *
   * @param startEntry the first index for which an entry is searched for
   * @return a visible entry
   */
  private LayerEntry findVisibleEntryAfter(int startEntry) {
    // Compares entry indices and not layer indices, returning null when no visible entry follows.
    for (int i = 0; i < getVisibleCount(); i++) {
      LayerEntry entry = getVisibleEntry(i);
      if (entry.getIndex() >= startEntry) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Takes the entry out of the list and out of the visible list, recomputes the indices, and then
   * offers the entries at index - 1 and index, which are now adjacent, for merging.
   */
  private void removeEntry(int index) {
    LayerEntry entry = entries.remove(index);
    if (entry.getVisibleIndex() != -1) {
      removeVisibleEntry(entry);
    }
    updateIndices();
    mergeEntries(index - 1);
  }

  private void removeVisibleEntry(LayerEntry entry) {
    int visibleIndex = entry.getVisibleIndex();
    entry.setVisibleIndex(-1);
    // The same visible position is used for otfTileSet and for visibleEntries, which keeps the two
    // in step.
    otfTileSet.bn(visibleIndex);
    visibleEntries.remove(visibleIndex);

    updateIndices();
  }

  /**
   * Example: entries holding 2, 3 and 1 layers get start indices 0, 2 and 5, so hy() returns 6;
   * visible positions are set to their list order.
   */
  private void updateIndices() {
    int startEntryIndex = 0;
    for (int i = 0; i < getEntryCount(); i++) {
      LayerEntry entry = getEntry(i);
      entry.setIndex(i);
      entry.setStartIndex(startEntryIndex);
      startEntryIndex += entry.getLayerCount();
    }

    for (int i = 0; i < getVisibleCount(); i++) {
      LayerEntry entry = getVisibleEntry(i);
      entry.setVisibleIndex(i);
    }
  }

  private void updateVisibility(LayerEntry entry) {
    boolean isMarkedVisible = entry.hasVisibleLayers();
    boolean isActuallyVisible = entry.getVisibleIndex() != -1;

    if (isMarkedVisible && !isActuallyVisible) {
      addVisibleEntry(entry, entry.getIndex());
    } else if (!isMarkedVisible && isActuallyVisible) {
      removeVisibleEntry(entry);
    } else {
      updateIndices();
    }
    logState("after visible change");
    fireLayeredStateChanged(new TLcdLayeredEvent(this,
                                                               1));
  }

  // LUCY LAYER MODEL INTERFACE

  private final List listeners = new ArrayList();

  /**
   * Ignores a listener that is already registered, so each listener is notified at most once per
   * event.
   */
  @Override
  public void a(com.luciad.view.ILcdLayeredListener l) {
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  @Override
  public void b(com.luciad.view.ILcdLayeredListener l) {
    listeners.remove(l);
  }

  /**
   * Notifies the listeners synchronously, in the order they were registered.
   */
  private void fireLayeredStateChanged(TLcdLayeredEvent event) {
    for (int i = 0; i < listeners.size(); i++) {
      ((com.luciad.view.ILcdLayeredListener) listeners.get(i)).layeredStateChanged(event);
    }
  }

  /**
   * Total layer count, taken as the end index of the last entry; this holds only while
   * updateIndices keeps the start indices contiguous.
   */
  @Override
  public int hy() {
    return entries.isEmpty() ? 0 : getEntry(getEntryCount() - 1).getEndIndex();
  }

  /**
   * Both enumerations read from this model on each step and do not use a copy.
   */
  @Override
  public Enumeration layers() {
    return new LayerForwardEnumeration(this);
  }

  @Override
  public Enumeration hz() {
    return new LayerReverseEnumeration(this);
  }

  /**
   * Delegates to getLayerAt, so index must lie in [0, hy()).
   */
  @Override
  public com.luciad.view.ILcdLayer br(int index) throws ArrayIndexOutOfBoundsException {
    return getLayerAt(index);
  }

  /**
   * Returns the first layer item whose own model, or the model of its wrapped layer, equals the
   * argument; throws NoSuchElementException when none matches.
   */
  @Override
  public com.luciad.view.ILcdLayer c(com.luciad.model.ILcdModel model)
          throws NoSuchElementException {
    for (int i = 0; i < hy(); i++) {
      LayerItem layer = getLayerAt(i);
      if (layer.getModel().equals(model) || layer.getLayer().getModel().equals(model)) {
        return layer;
      }
    }
    throw new NoSuchElementException();
  }

  /**
   * Returns the first index whose item equals the argument or wraps a layer equal to it. Each step
   * calls getLayerAt, which scans the entries again.
   */
  @Override
  public int a(com.luciad.view.ILcdLayer layer) throws NoSuchElementException {
    for (int i = 0; i < hy(); i++) {
      LayerItem layerItem = getLayerAt(i);
      if (layerItem.equals(layer) || layerItem.getLayer().equals(layer)) {
        return i;
      }
    }
    throw new NoSuchElementException();
  }

  /**
   * Always appends at the end, records the layer in the model's gxy layer list, and reports the
   * new index looked up through a().
   */
  public void addGxyLayer(com.luciad.view.gxy.ILcdGXYLayer layer) {
    logState("before add");

    GxyLayerItem gxyLayerItem = new GxyLayerItem(layer);
    insertLayerAt(gxyLayerItem, hy());

    logState("after add");

    getModel2().getGxyLayers().add(layer);

    fireLayeredStateChanged(new TLcdLayeredEvent(this,
                                                               3,
                                                               gxyLayerItem,
                                                               -1,
                                                               a((com.luciad.view.ILcdLayer) gxyLayerItem)));
  }

  /**
   * toIndex applies to the list after the layer has been taken out. Example: for [A, B, C], moving
   * A to 2 detaches it to give [B, C] and then appends it, giving [B, C, A].
   */
  public void moveLayer(int toIndex,
                        com.luciad.view.ILcdLayer layer)
          throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    int fromIndex = a(layer);
    // The item is fetched before detachLayerAt removes it from its entry; an unchanged index
    // returns before any change and fires no event.
    LayerItem layerItem = getLayerAt(fromIndex);
    if (fromIndex == toIndex) {
      return;
    }

    logState("before move");

    detachLayerAt(fromIndex);

    logState("after remove");

    insertLayerAt(layerItem, toIndex);

    logState("after insert");

    fireLayeredStateChanged(new TLcdLayeredEvent(this,
                                                               9,
                                                               layer,
                                                               fromIndex,
                                                               toIndex));
  }

  /**
   * Throws NoSuchElementException before any change when the layer is absent, then detaches it and
   * drops the first matching record from the model's lists.
   */
  @Override
  public void removeLayer(com.luciad.view.ILcdLayer layer)
          throws NoSuchElementException {
    logState("before remove");
    int index = a(layer);
    LayerItem layerItem = getLayerAt(index);

    detachLayerAt(index);

    logState("after remove");

    // A gxy record is matched by model equality, and a non-gxy one by its coverage name, so only
    // the first coverage with that name is removed.
    if (layerItem instanceof GxyLayerItem) {
      for (Iterator i = getModel2().getGxyLayers().iterator(); i.hasNext();) {
        com.luciad.view.gxy.ILcdGXYLayer pLayer = (com.luciad.view.gxy.ILcdGXYLayer) i.next();
        if (pLayer.getModel().equals(layerItem.getModel())) {
          i.remove();
          break;
        }
      }
    } else {
      NonGxyLayerItem pItemLayerItem = (NonGxyLayerItem) layerItem;
      for (Iterator i = getModel2().getCoverages().iterator(); i.hasNext();) {
        com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage = (com.luciad.earth.tileset.ILcdEarthTileSetCoverage) i.next();
        if (coverage.getName().equals(pItemLayerItem.getCoverage().getName())) {
          i.remove();
          break;
        }
      }
    }

    fireLayeredStateChanged(new TLcdLayeredEvent(this,
                                                               5,
                                                               layer,
                                                               index,
                                                               -1));
  }

  /**
   * Removes index 0 until no layers remain, so one removal event is fired per layer.
   */
  public void removeAllLayers() {
    while (hy() > 0) {
      removeLayer(br(0));
    }
  }

  /**
   * Unlike a(), compares only the items themselves and not their wrapped layers.
   */
  @Override
  public boolean b(com.luciad.view.ILcdLayer layer) {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements();) {
      if (layer.equals(enumeration.nextElement())) {
        return true;
      }
    }
    return false;
  }

  // debug hook, intentionally empty
  private void logState(String when) {
  }

  private String describeTileSetCoverage(com.luciad.earth.b.b.e tsc) {
    if (tsc.hq() instanceof com.luciad.earth.b.b.l gxy) {
      String s = "gxy (0: " + gxy.bs(0).getLabel();
      for (int i = 1; i < gxy.hy(); i++) {
        s = s + ", " + i + ":" + gxy.bs(i).getLabel();
      }
      return s + ")";
    }
    return "nongxy (" + tsc.hr().getName() + ")";
  }

  private String describeEntry(LayerEntry entry) {
    String s = "";
    if (entry instanceof GxyLayerEntry) {
      s += "gxy";
    }
    else {
      s += "nongxy";
    }
    s += " i=" + entry.getIndex();
    s += " [" + entry.getStartIndex() + "," + entry.getEndIndex() + "["
         + " (0:" + entry.getLayer(0).getLabel();
    for (int i = 1; i < entry.getLayerCount(); i++) {
      s += ", " + i + ":" + entry.getLayer(i).getLabel();
    }
    s += ")";
    if (entry.hasVisibleLayers()) {
      s += " v(0:" + entry.getVisibleLayer(0).getLabel();
      for (int i = 1; i < entry.getVisibleCount(); i++) {
        s += ", " + i + ":" + entry.getVisibleLayer(i).getLabel();
      }
      s += ")";
    }
    else {
      s += "v()";
    }
    return s;
  }

  private String describeLayer(LayerItem layer) {
    String s = "v=" + layer.isVisible();
    if (layer instanceof GxyLayerItem) {
      s += ", gxyi=" + ((GxyLayerItem) layer).getGxyIndex();
      s += ", vgxyi=" + ((GxyLayerItem) layer).getVisibleGxyIndex();
    }
    return s;
  }
}
