package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Selection listener for <code>GXYLayerList</code> that forwards incoming selection events
 * to the selection listeners registered with the list.
 */
class SelectionRelay implements SelectionListener {

  /**
   * Weak so that this relay, which stays registered on layers, does not keep the list reachable.
   */
  private WeakReference<GXYLayerList> ownerRef;

  /**
   * Create a selection listener that will relay selection events to the given <code>aOwner</code>
   * list of selection listeners.
   *
   * @param aOwner the selection listener list to relay events to.
   */
  public SelectionRelay( GXYLayerList aOwner ) {
    ownerRef = new WeakReference<>( aOwner );
  }

  /**
   * Relays the incoming selection event to the owner's selection listeners, with the owner
   * as source. Once the owner has been garbage collected, this listener removes itself
   * from a layer that sends it an event.
   *
   * @param aSelectionChange the <code>SelectionChange</code> object identifying the source
   *                         of this event and its selected/deselected objects.
   */
  @Override
  public void selectionChanged( SelectionChange aSelectionChange ) {
    GXYLayerList owner = ownerRef.get();
    if ( owner != null ) {
      // The selected and deselected objects are passed on unchanged, and only the source becomes
      // the owner.
      Vector selectedObjects = new Vector();
      Vector deselectedObjects = new Vector();
      for ( Enumeration enumeration = aSelectionChange.getSelectedObjects(); enumeration.hasMoreElements(); ) {
        selectedObjects.add( enumeration.nextElement() );
      }
      for ( Enumeration enumeration = aSelectionChange.getDeselectedObjects(); enumeration.hasMoreElements(); ) {
        deselectedObjects.add( enumeration.nextElement() );
      }

      Vector selectionListeners;
      // copy the list of selection listeners to avoid a ConcurrentModificationException
      selectionListeners = (Vector) owner.selectionListeners.clone();

      // One event object is shared by all listeners.
      SelectionChange selectionChange = new SelectionChange( owner, selectedObjects, deselectedObjects );
      // Iterates the copy, so listeners added or removed during delivery only affect later events.
      for ( int i = 0; ( i < selectionListeners.size() ); i++ ) {
        ( (SelectionListener) selectionListeners.elementAt( i ) ).selectionChanged( selectionChange );
      }
    } else {
      // Once the owner has been collected, the relay unregisters from the layer that sent the
      // event. Sources that are not layers keep this listener.
      Object source = aSelectionChange.getSource();
      if ( source instanceof ILcdGXYLayer ) {
        ( (ILcdGXYLayer) source ).removeSelectionListener( this );
      }
    }
  }
}
