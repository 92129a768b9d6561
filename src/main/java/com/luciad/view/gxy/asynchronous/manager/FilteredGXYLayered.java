/*
 * Presents a read-only, filtered view of a GXY view's layer stack: only layers the filter accepts
 * appear, renumbered consecutively. A listener on the wrapped view keeps a sorted list of the
 * unfiltered indices of rejected layers up to date as layers are added, removed or moved. That
 * list drives every conversion between filtered and view indices, including the layer count and
 * the background-layer count. Events about accepted layers are re-fired to this object's listeners
 * with translated indices, while mutating calls throw UnsupportedOperationException.
 */
package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>A filtered version of the {@link ILcdLayered} interface. Only the layers that are accepted by the filter will be seen.
 */
class FilteredGXYLayered implements ILcdLayered {
  private ILcdGXYView view;
  /**
   * Ascending view indices of rejected layers; both index conversions walk it in order and stop
   * early, so each update must leave it sorted.
   */
  private List<Integer> ignoredIndices = new LinkedList<Integer>(); //A sorted list of ignored indices
  private ILcdFilter filter;
  /**
   * Copy-on-write, so firing iterates a snapshot and a listener may add or remove listeners during
   * a callback.
   */
  private CopyOnWriteArrayList<ILcdLayeredListener> layeredListeners = new CopyOnWriteArrayList<ILcdLayeredListener>();

  FilteredGXYLayered(ILcdGXYView aView, ILcdFilter aFilter) {
    view = aView;
    filter = aFilter;
    view.addLayeredListener(new ILcdLayeredListener() {
      public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
        // Translated before the switch updates ignoredIndices, so it uses the numbering from
        // before the change; the new index is translated later, against the updated list.
        int originalIndex = toFilteredIndex(aLayeredEvent.getOriginalIndex());
        boolean ignoredLayer = !filter.accept(aLayeredEvent.getLayer());
        // Other event IDs leave ignoredIndices untouched but are still forwarded below.
        switch (aLayeredEvent.getID()) {
        case 3: // layer added
          //TODO O(n) opt. is possible here
          for (int i = 0; i < ignoredIndices.size(); i++) {
            Integer integer = ignoredIndices.get(i);
            if (integer.intValue() >= aLayeredEvent.getNewIndex()) {
              ignoredIndices.remove(integer);
              ignoredIndices.add(i, Integer.valueOf(integer.intValue() + 1));
            }
          }
          // Appending and re-sorting restores ascending order.
          if (ignoredLayer) {
            ignoredIndices.add(Integer.valueOf(aLayeredEvent.getNewIndex()));
            Collections.sort(ignoredIndices);
          }
          break;
        case 5: // layer removed
          // Dropping the removed layer's own entry first means the shift below only renumbers
          // layers that were above it.
          if (ignoredLayer) {
            ignoredIndices.remove(new Integer(aLayeredEvent.getOriginalIndex()));
          }
          //TODO we can do better here: only check indices (which are sorted) that are larger than the removed index
          for (int i = 0; i < ignoredIndices.size(); i++) {
            Integer integer = ignoredIndices.get(i);
            if (integer.intValue() > aLayeredEvent.getOriginalIndex()) {
              ignoredIndices.remove(i);
              ignoredIndices.add(i, Integer.valueOf(integer.intValue() - 1));
            }
          }
          break;
        case 9: // layer moved
          if (aLayeredEvent.getOriginalIndex() < aLayeredEvent.getNewIndex()) {//if the new index is bigger, we need to shift some of the ignoredIndices by substracting 1
            for (int i = 0; i < ignoredIndices.size(); i++) {
              Integer integer = ignoredIndices.get(i);
              // The moved layer's own entry is excluded; moving from 1 to 3 turns entries 2 and 3
              // into 1 and 2.
              if (integer.intValue() > aLayeredEvent.getOriginalIndex() && integer.intValue() <= aLayeredEvent.getNewIndex()) {
                ignoredIndices.remove(i);
                ignoredIndices.add(i, Integer.valueOf(integer.intValue() - 1));
              }
            }
          } else {//if the new index is smaller, we need to shift some of the ignoredIndices by adding 1
            for (int i = ignoredIndices.size() - 1; i >= 0; i--) {
              Integer integer = ignoredIndices.get(i);
              // Moving from 3 to 1 turns entries 1 and 2 into 2 and 3; the moved layer's entry is
              // again excluded.
              if (integer.intValue() < aLayeredEvent.getOriginalIndex() && integer.intValue() >= aLayeredEvent.getNewIndex()) {
                ignoredIndices.remove(i);
                ignoredIndices.add(i, Integer.valueOf(integer.intValue() + 1));
              }
            }
          }
          if (ignoredLayer) {//also make sure to assign the new value for ignoredLayers again, otherwise we could not refer back to it after shuffling
            // After the shift a second entry may equal the original index; removing one of them
            // and adding the new index keeps one entry per layer, e.g. [1, 2] moving 1 to 3 gives
            // [1, 1], then [1, 3].
            ignoredIndices.remove(new Integer(aLayeredEvent.getOriginalIndex()));
            ignoredIndices.add(Integer.valueOf(aLayeredEvent.getNewIndex()));
            Collections.sort(ignoredIndices);
          }
          break;
        }

        // Rejected layers produce no event on this object.
        if (!ignoredLayer) {
          fireLayeredStateChanged(aLayeredEvent, originalIndex);
        }
      }
    });
  }

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    layeredListeners.add(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    layeredListeners.remove(aLayeredListener);
  }

  public int layerCount() {
    // Each recorded rejected index removes one layer from the view's count.
    return view.layerCount() - ignoredIndices.size();
  }

  public Enumeration layers() {
    final Enumeration layers = view.layers();
    return new Enumeration() {
      private Object pending = null;
      private boolean peeked = false;

      // Looks ahead at most one accepted layer: the first call after nextElement consumes view
      // layers until one is accepted and parks it in pending; later calls reuse that answer.
      public boolean hasMoreElements() {
        if (!peeked) {
          peeked = true;
          while (layers.hasMoreElements() && pending == null) {
            Object element = layers.nextElement();
            if (filter.accept(element)) {
              pending = element;
              return true;
            }
          }
          return pending != null;
        } else {
          return pending != null;
        }
      }

      // Without a prior lookahead, runs one and recurses once to return the parked layer; an
      // exhausted source raises NoSuchElementException.
      public Object nextElement() {
        if (peeked) {
          Object result = pending;
          pending = null;
          peeked = false;
          return result;
        } else if (hasMoreElements()) {
          return nextElement();
        } else {
          throw new NoSuchElementException("Call hasMoreElements before nextElement");
        }
      }
    };
  }

  public Enumeration layersBackwards() {
    // Same lookahead scheme as layers(), over the view's reverse order.
    final Enumeration layers = view.layersBackwards();
    return new Enumeration() {
      private Object pending = null;
      private boolean peeked = false;

      public boolean hasMoreElements() {
        if (!peeked) {
          peeked = true;
          while (layers.hasMoreElements() && pending == null) {
            Object element = layers.nextElement();
            if (filter.accept(element)) {
              pending = element;
              return true;
            }
          }
          return pending != null;
        } else {
          return pending != null;
        }
      }

      public Object nextElement() {
        if (peeked) {
          Object result = pending;
          pending = null;
          peeked = false;
          return result;
        } else if (hasMoreElements()) {
          return nextElement();
        } else {
          throw new NoSuchElementException("Call hasMoreElements before nextElement");
        }
      }
    };
  }

  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    // With ignored [1, 3], filtered index 2 maps to view index 4.
    return view.getLayer(toUnfilteredIndex(index));
  }

  public ILcdLayer layerOf(ILcdModel model) throws NoSuchElementException {
    ILcdLayer layer = view.layerOf(model);
    // A rejected layer is reported as not found, matching its absence from getLayer and layers().
    if (filter.accept(layer)) {
      return layer;
    } else {
      throw new NoSuchElementException("Layer of model [" + model + "] not found");
    }
  }

  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    // The view's index counts rejected layers below it; those are subtracted.
    return toFilteredIndex(view.indexOf(layer));
  }

  /**
   * This and the two removers below reject every mutation of the filtered layered.
   */
  public void moveLayerAt(int index, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException("Operation not supported");
  }

  public void removeLayer(ILcdLayer aLayer) {
    throw new UnsupportedOperationException("Operation not supported");
  }

  public void removeAllLayers() {
    throw new UnsupportedOperationException("Operation not supported");
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    // Both tests are needed, since a rejected layer can still be in the view.
    return filter.accept(aLayer) && view.containsLayer(aLayer);
  }

  private int toUnfilteredIndex(int aIndex) {
    // Each ignored index at or below the running candidate pushes it up one; with ignored [1, 3],
    // index 2 becomes 3, then 4, and a larger entry ends the loop.
    for (Integer ignoredIndex : ignoredIndices) {
      if (aIndex < ignoredIndex) {
        return aIndex;
      } else {
        aIndex++;
      }
    }
    return aIndex;
  }

  private int toFilteredIndex(int aIndex) {
    if (aIndex < 0) {
      // negative indices are returned unchanged
      return aIndex;
    }
    // Counts ignored indices strictly below aIndex: with ignored [1, 3], index 4 maps to 2, and an
    // ignored index itself maps to the next accepted layer's filtered index.
    int diff = 0;
    for (Integer integer : ignoredIndices) {
      if (integer < aIndex) {
        diff++;
      } else {
        return aIndex - diff;
      }
    }
    return aIndex - diff;
  }

  private void fireLayeredStateChanged(TLcdLayeredEvent aLayeredEvent, int aOriginalIndex) {
    // Checks the filter again, so a forwarded event concerns an accepted layer.
    if (filter.accept(aLayeredEvent.getLayer())) {
      // Rebuilt with this object as source and both indices in filtered numbering.
      TLcdLayeredEvent event = new TLcdLayeredEvent(this,
                                                    aLayeredEvent.getID(),
                                                    aLayeredEvent.getLayer(),
                                                    aOriginalIndex,
                                                    toFilteredIndex(aLayeredEvent.getNewIndex()));
      for (ILcdLayeredListener layeredListener : layeredListeners) {
        layeredListener.layeredStateChanged(event);
      }
    }
  }

  List<Integer> getIgnoredIndices() {
    // Read-only view of the live list, so it reflects later updates.
    return Collections.unmodifiableList(ignoredIndices);
  }

  int getNumberOfCachedBackgroundLayers() {
    // Only the cached background layers that are not filtered out are counted.
    int originalNumberOfCachedBackgroundLayers = view.getNumberOfCachedBackgroundLayers();
    return convertNumberOfBackgroundLayers(originalNumberOfCachedBackgroundLayers);
  }

  int convertNumberOfBackgroundLayers(int aOriginalNumberOfCachedBackgroundLayers) {
    // Zero background layers stays zero without any lookup.
    if (aOriginalNumberOfCachedBackgroundLayers == 0) {
      return 0;
    } else {
      // A count N covers view indices 0 to N-1; the conversion starts from the last of them.
      int index = aOriginalNumberOfCachedBackgroundLayers - 1;

      // if the last background layer is ignored, look for the closest preceding layer that is not ignored
      if (ignoredIndices.contains(index)) {
        boolean found = false;
        // At worst, this loop ends when
        // the lowest layer in the model is reached.
        for (int i = index; i >= 0 && !found; i--) {
          if (!ignoredIndices.contains(i)) {
            found = true;
            index = i;
          }
        }
        // Every background layer is rejected, so none remains in the filtered numbering.
        if (!found) {
          return 0;
        }
      }
      // With ignored [1, 3] and 4 background layers, index 3 is ignored, index 2 is used, it maps
      // to filtered 1, giving 2.
      return toFilteredIndex(index) + 1;// convert the index back to a number of layers
    }
  }
}
