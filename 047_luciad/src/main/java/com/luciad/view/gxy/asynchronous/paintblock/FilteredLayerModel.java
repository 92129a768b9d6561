/*
 * Presents a GXY view as a read-only layered model that shows only some of its layers.
 * Enumerations, layerOf and containsLayer apply the filter. Counts and index lookups instead use
 * hiddenIndexes, the view positions left out, and the index mappings assume that list is sorted
 * ascending. Mutating operations throw UnsupportedOperationException, and events for accepted
 * layers are re-issued to this model's own listeners.
 */
package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

class FilteredLayerModel implements ILcdLayered {

  private ILcdGXYView delegate;
  List<Integer> hiddenIndexes = new LinkedList<Integer>();
  ILcdFilter filter;

  /**
   * Copy-on-write, so listeners can be added or removed while an event is being dispatched.
   */
  private CopyOnWriteArrayList<ILcdLayeredListener> listeners = new CopyOnWriteArrayList<ILcdLayeredListener>();

  FilteredLayerModel(ILcdGXYView aLayered, ILcdFilter aFilter) {
    delegate = aLayered;
    filter = aFilter;
    delegate.addLayeredListener(new DelegateListener(this));
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public int layerCount() {
    return delegate.layerCount() - hiddenIndexes.size();
  }

  @Override
  public Enumeration layers() {
    Enumeration enumeration = delegate.layers();
    return new FilteredLayerEnumeration(this, enumeration);
  }

  @Override
  public Enumeration layersBackwards() {
    Enumeration enumeration = delegate.layersBackwards();
    return new FilteredModelEnumeration(this, enumeration);
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(toUnderlyingIndex(aIndex));
  }

  @Override
  public ILcdLayer layerOf(com.luciad.model.ILcdModel aModel) throws NoSuchElementException {
    ILcdLayer result = delegate.layerOf(aModel);
    // A layer the filter rejects is reported as absent, the same as a model with no layer.
    if (filter.accept(result)) {
      return result;
    }
    else {
      throw new NoSuchElementException("Layer of model [" + aModel + "] not found");
    }
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return toVisibleIndex(delegate.indexOf(aLayer));
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer)
          throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    throw new UnsupportedOperationException("Operation not supported");
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    throw new UnsupportedOperationException("Operation not supported");
  }

  @Override
  public void removeAllLayers() {
    throw new UnsupportedOperationException("Operation not supported");
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return filter.accept(aLayer) && delegate.containsLayer(aLayer);
  }

  /**
   * Maps an index in this filtered view to the corresponding index in the delegate.
   */
  private int toUnderlyingIndex(int index) {
    // Each hidden position at or below the running index shifts it up by one. With hidden [1, 3],
    // visible index 2 becomes 3 at the first entry and 4 at the second.
    for (Integer hidden : hiddenIndexes) {
      int hiddenIndex = hidden.intValue();
      if (index < hiddenIndex) {
        return index;
      }
      index++;
    }
    return index;
  }

  /**
   * Maps an index in the delegate to the index in this filtered view. Negative indexes are
   * returned unchanged.
   */
  final int toVisibleIndex(int index) {
    if (index < 0) {
      return index;
    }

    int visibleIndex = 0;
    // Counts the hidden positions below the index. With hidden [1, 3], view index 4 gives 4 - 2 =
    // 2, and the hidden index 3 maps to the next visible slot, 2.
    for (Integer hidden : hiddenIndexes) {
      int hiddenIndex = hidden.intValue();
      if (hiddenIndex < index) {
        visibleIndex++;
      }
      else {
        return index - visibleIndex;
      }
    }
    return index - visibleIndex;
  }

  private void fireLayeredStateChanged(TLcdLayeredEvent event, int mask) {
    // Events for rejected layers are dropped. Accepted ones are rebuilt with this model as source
    // and the new index in visible terms.
    if (filter.accept(event.getLayer())) {
      event = new TLcdLayeredEvent(this, event.getID(), event.getLayer(), mask, toVisibleIndex(event.getNewIndex()));
      for (ILcdLayeredListener listener : listeners) {
        listener.layeredStateChanged(event);
      }
    }
  }

  List<Integer> getHiddenIndexes() {
    // Read-only view over the live list, so later changes still show through.
    return Collections.unmodifiableList(hiddenIndexes);
  }

  int getVisibleLayerCount() {
    return previousVisibleIndex(delegate.getPaintCount());
  }

  /**
   * Searches downward from the index before "start" for the last item that is not hidden, and
   * returns its visible index plus one, or 0 if there is no such item.
   */
  int previousVisibleIndex(int start) {
    if (start == 0) {
      return 0;
    }

    int result = start - 1;
    // When the top slot is hidden, scans down to the nearest visible position. If all are hidden,
    // no visible layer lies below start.
    if (hiddenIndexes.contains(result)) {
      boolean found = false;
      for (int i = result; i >= 0 && !found; i--) {
        if (!hiddenIndexes.contains(i)) {
          found = true;
          result = i;
        }
      }
      if (!found) {
        return 0;
      }
    }

    // The visible index plus one is the count of visible layers below start. With hidden [1, 3]
    // and start 4, position 2 maps to 1, so 2 is returned.
    return toVisibleIndex(result) + 1;
  }
}
