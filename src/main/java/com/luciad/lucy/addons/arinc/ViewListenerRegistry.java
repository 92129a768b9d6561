/*
 * Keeps a list of properties appliers for each GXY view and pushes a properties object to every
 * applier registered for a given view. addListener builds the lists, notifyListeners fans out to
 * them, and removeListeners drops a view's whole list.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ViewListenerRegistry {
  /**
   * Maps each view to its list of appliers. Hashtable rejects null keys, so aView must not be null
   * in any of the three methods.
   */
  private Hashtable listenersByView = new Hashtable();

  public void notifyListeners( ALcyProperties aPropertiesFile, ILcdGXYView aView ) {
    List list = (List) listenersByView.get( aView );
    // A view with no registered appliers is silently skipped.
    if ( list != null ) {
      Iterator iterator = list.iterator();
      while ( iterator.hasNext() ) {
        PropertiesApplier listener = (PropertiesApplier) iterator.next();
        listener.applyProperties( aPropertiesFile );
      }
    }
  }

  public void addListener( PropertiesApplier aListener, ILcdGXYView aView ) {
    List list = (List) listenersByView.get( aView );
    // The first applier for a view creates that view's list. Later additions skip an applier
    // already in the list, so each applier is notified once per call.
    if ( list == null ) {
      list = new ArrayList();
      list.add( aListener );
      listenersByView.put( aView, list );
    } else if ( !list.contains( aListener ) ) {
      list.add( aListener );
    }
  }

  public void removeListeners( ILcdGXYView aView ) {
    // Removes every applier of the view in one step.
    listenersByView.remove( aView );
  }
}
