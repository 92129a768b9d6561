/*
 * Adapts an observable list of Connections to a Swing ListModel. Any change in the backing list is
 * forwarded to every registered listener as one contents-changed event; the model reads the live
 * list and keeps no copy.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.util.collections.ObservableList;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class FavoritesListModel implements ListModel {
  /**
   * Iteration runs over a snapshot, so a listener may add or remove listeners during a fire
   * without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();
  private final ObservableList<Connection> favorites;

  FavoritesListModel(ObservableList<Connection> aFavorites) {
    favorites = aFavorites;
    favorites.addListener(aEvent -> fireContentsChanged());
  }

  public int getSize() {
    return favorites.size();
  }

  public Connection getFavorite(int aIndex) {
    return favorites.get(aIndex);
  }

  public void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  public void removeListDataListener(ListDataListener l) {
    listeners.remove(l);
  }

  void fireContentsChanged() {
    for (ListDataListener listener : listeners) {
      // Indices -1, -1 name no range, so views must refresh every row.
      listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
    }
  }

  public Object getElementAt(int index) {
    return getFavorite(index);
  }
}
