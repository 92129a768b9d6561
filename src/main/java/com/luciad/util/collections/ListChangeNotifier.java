/*
 * Delivers each list event to every listener held in a copy-on-write list, calling them one after
 * another in list order.
 */
package com.luciad.util.collections;

import java.util.concurrent.CopyOnWriteArrayList;

class ListChangeNotifier<T> {
  private CopyOnWriteArrayList<ILcdListListener<T>> listeners = new CopyOnWriteArrayList<ILcdListListener<T>>();

  public void fireListChanged( TLcdListEvent<T> aListEvent ) {
    // The loop walks a snapshot, so listeners added or removed during dispatch don't disturb it.
    for ( ILcdListListener<T> listener : listeners ) {
      listener.listChanged( aListEvent );
    }
  }

}
