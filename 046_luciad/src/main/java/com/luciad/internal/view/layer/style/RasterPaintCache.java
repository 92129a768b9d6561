package com.luciad.internal.view.layer.style;

import com.luciad.util.ILcdDisposable;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A combination of a list of items and their respective paints.
 * All operations on it are synchronized.
 */
public class RasterPaintCache implements ILcdDisposable {
  /**
   * items and paints always have the same length and are aligned by index. paintByItem maps each
   * item to the paint at its index, and a slot may be null.
   */
  private ArrayList<StyledDomainObject> items = new ArrayList<StyledDomainObject>();
  private ArrayList<TileStyleSource> paints = new ArrayList<TileStyleSource>();
  private HashMap<StyledDomainObject, TileStyleSource> paintByItem = new HashMap<StyledDomainObject, TileStyleSource>();

  RasterPaintCache() {}

  public synchronized ArrayList<TileStyleSource> getPaintResults() {
    return paints;
  }

  /**
   * The returned painter is acquired, so the caller holds a reference to it.
   */
  public synchronized TileStyleSource getPaintFor(StyledDomainObject aItem) {
    TileStyleSource tileStyleSource = paintByItem.get(aItem);
    if (tileStyleSource != null) {
      tileStyleSource.acquire();
    }
    return tileStyleSource;
  }

  /**
   * Items not in the list are ignored. The new painter is acquired and the one it replaces is
   * disposed.
   */
  public synchronized void setPaintFor(StyledDomainObject aItem, TileStyleSource aTileStyleSource) {
    int i = items.indexOf(aItem);
    if (i == -1) {
      return;
    }

    if (aTileStyleSource != null) {
      aTileStyleSource.acquire();
    }

    paints.set(i, aTileStyleSource);

    TileStyleSource old = paintByItem.put(aItem, aTileStyleSource);
    if (old != null) {
      old.dispose();
    }
  }

  public synchronized void removePaintFor(StyledDomainObject aItem) {
    TileStyleSource old = paintByItem.remove(aItem);
    int i = items.indexOf(aItem);
    if (i != -1) {
      paints.set(i, null);
    }
    if (old != null) {
      old.dispose();
    }
  }

  /**
   * First pass: keep the painter at the same index if the factory accepts the new item. If sizes
   * match and every index was kept, the list is reused as is. Otherwise unmatched items may take
   * an unused old painter from another index. Leftover old painters are disposed. Always returns
   * true.
   */
  public synchronized boolean updatePaints(ArrayList<StyledDomainObject> aNewItems, boolean aForceRepaint, TLspContext aLayerViewRef, PainterFactory aPainterFactory) {
    boolean[] newUsed = new boolean[aNewItems.size()];
    boolean[] oldUsed = new boolean[items.size()];

    // copy previous paints to new list
    ArrayList<TileStyleSource> newPaints;

    // If the list of Domain are exact similar then we can reuse the same list
    boolean same = (items.size() == aNewItems.size());
    for (int i = 0; i < Math.min(items.size(), aNewItems.size()); i++) {
      StyledDomainObject newItem = aNewItems.get(i);
      TileStyleSource oldPaint = paints.get(i);
      if (oldPaint != null && aPainterFactory.updatePainter(oldPaint, newItem, aForceRepaint, aLayerViewRef)) {
        oldUsed[i] = true;
        newUsed[i] = true;
      } else {
        // If we can't reuse an older painter then this list are not the same anymore
        // So we can't reuse the list.
        same = false;
      }
    }

    if (same) {
      // Same list of domain object, we can reuse the list without doing anything else
      newPaints = paints;
    } else {
      // The list of paint are create now

      // second pass, try to reuse an existing style for any item
      newPaints = new ArrayList<TileStyleSource>(items.size());
      for (int i = 0; i < aNewItems.size(); i++) {
        if (!newUsed[i]) {
          // The null placeholder keeps newPaints aligned with aNewItems. Items left with null get
          // a painter later from paintItem.
          newPaints.add(null); // for index-consistency

          StyledDomainObject newItem = aNewItems.get(i);
          for (int j = 0; j < paints.size(); j++) {
            TileStyleSource oldPainter = paints.get(j);
            // Try to reuse an older painter, try not to reuse the painter previously used by this index;
            // try to preserve some degree of index mapping.
            if (i != j && !oldUsed[j] && oldPainter != null) {
              if (aPainterFactory.updatePainter(oldPainter, newItem, aForceRepaint, aLayerViewRef)) {
                oldUsed[j] = true;
                newUsed[i] = true;
                newPaints.set(i, oldPainter);
                break;
              }
            }
          }
        }
        else {
          newPaints.add(paints.get(i));
        }
      }

      // Clean up not reused paints.
      for (int i = 0; i < paints.size(); i++) {
        TileStyleSource oldPainter = paints.get(i);
        if (!oldUsed[i] && oldPainter != null) {
          oldPainter.dispose();
        }
      }

    }

    // refresh cache
    items = new ArrayList<StyledDomainObject>(aNewItems);
    // paintByItem is rebuilt from the aligned lists. If items contain duplicates, the last index
    // wins.
    paints = newPaints;
    paintByItem.clear();
    for (int i = 0; i < items.size(); i++) {
      paintByItem.put(items.get(i), paints.get(i));
    }

    return true;
  }

  @Override
  public synchronized void dispose() {
    for (TileStyleSource paint : paints) {
      if (paint != null) {
        paint.dispose();
      }
    }
    paintByItem.clear();
    paints.clear();
    items.clear();
  }
}
