/*
 * Records one GXY layer's property changes and selection changes through listeners registered in
 * the constructor, and hands them over in batches. getChanges swaps the collected map and sets for
 * empty ones under the tracker's lock, so a change recorded between two calls lands in the batch
 * of the second call only. applyChanges replays a batch onto the tracked layer with recording
 * switched off, so the listeners ignore the events caused by the replay. Per property only the
 * newest value is kept, and per object only its last selection state.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * @exclude
 *         ILcdGXYLayer specific layer change tracker.
 */
public class LayerChangeTracker2 implements ILcdGXYLayerChangeTracker {

  private final ILcdGXYLayer layer;

  /**
   * False only while applyChanges replays a batch, so events the layer fires during the replay are
   * not recorded again.
   */
  private boolean recording = true;

  //current changes
  private HashMap propertyChanges = new HashMap();

  /**
   * Kept disjoint with deselectedElements: adding an object to one set removes it from the other,
   * so an object selected and then deselected ends up only in deselectedElements.
   */
  private HashSet selectedElements = new HashSet();

  private HashSet deselectedElements = new HashSet();

  public LayerChangeTracker2( ILcdGXYLayer aLayer ) {
    layer = aLayer;
    layer.addPropertyChangeListener( new PropertyChangeListener() {

      public void propertyChange( PropertyChangeEvent evt ) {
        // Locks the tracker so an event handled on another thread cannot interleave with
        // getChanges swapping the collections.
        synchronized ( LayerChangeTracker2.this ) {
          if ( !recording ) return;
          // Keyed by property name, so a second change of the same property overwrites the first
          // value.
          propertyChanges.put( evt.getPropertyName(), evt.getNewValue() );
        }
      }
    } );
    layer.addSelectionListener( new ILcdSelectionListener() {

      public void selectionChanged( TLcdSelectionChangedEvent aSelectionEvent ) {
        synchronized ( LayerChangeTracker2.this ) {
          if ( !recording ) return;
          Enumeration o = aSelectionEvent.selectedElements();
          while ( o.hasMoreElements() ) {
            Object o2 = o.nextElement();
            selectedElements.add( o2 );
            deselectedElements.remove( o2 );
          }
          o = aSelectionEvent.deselectedElements();
          while ( o.hasMoreElements() ) {
            Object o2 = o.nextElement();
            deselectedElements.add( o2 );
            selectedElements.remove( o2 );
          }
        }
      }
    } );
  }

  protected ILcdGXYLayer getLayer() {
    return layer;
  }

  public synchronized ILcdGXYLayerChanges getChanges() {
    // Hands the current collections to the result and starts new ones rather than clearing them,
    // so later events never alter a batch already returned.
    HashMap currentChanges = propertyChanges;
    HashSet currentSelected = selectedElements;
    HashSet currentDeselected = deselectedElements;
    propertyChanges = new HashMap();
    selectedElements = new HashSet();
    deselectedElements = new HashSet();
    return new TLinGXYLayerChanges( currentChanges, currentSelected, currentDeselected );
  }

  public synchronized void applyChanges( ILcdGXYLayerChanges aChanges ) {
    // Only TLinGXYLayerChanges is accepted; any other ILcdGXYLayerChanges makes this cast throw
    // ClassCastException.
    TLinGXYLayerChanges changes = (TLinGXYLayerChanges) aChanges;
    Map changedProperties = changes.getPropertyChanges();
    boolean selectionChanges = !changes.getSelectedObjects().isEmpty() || !changes.getDeselectedObjects().isEmpty();
    if ( selectionChanges ) {
      // Runs while recording is still true, so selection events this call delivers synchronously
      // are still recorded by the listener.
      layer.fireCollectedSelectionChanges();
    }
    recording = false;
    // Only these six property names are replayed; any other recorded property name is ignored.
    if ( changedProperties.containsKey( "editable" ) ) {
      layer.setEditable( (Boolean) changedProperties.get( "editable" ) );
    }
    if ( changedProperties.containsKey( "selectable" ) ) {
      layer.setSelectable( (Boolean) changedProperties.get( "selectable" ) );
    }
    if ( changedProperties.containsKey( "visible" ) ) {
      layer.setVisible( (Boolean) changedProperties.get( "visible" ) );
    }
    if ( changedProperties.containsKey( "labeled" ) ) {
      layer.setLabeled( (Boolean) changedProperties.get( "labeled" ) );
    }
    if ( changedProperties.containsKey( "label" ) ) {
      layer.setLabel( (String) changedProperties.get( "label" ) );
    }
    if ( changedProperties.containsKey( "icon" ) ) {
      layer.setIcon( (ILcdIcon) changedProperties.get( "icon" ) );
    }

    if ( selectionChanges ) {
      Iterator it;
      it = changes.getSelectedObjects().iterator();
      while ( it.hasNext() ) {
        Object o = it.next();
        layer.selectObject( o, true, 1 );
      }
      it = changes.getDeselectedObjects().iterator();
      while ( it.hasNext() ) {
        Object o = it.next();
        layer.selectObject( o, false, 1 );
      }
      // Fired while recording is still false, so the selection events from the replayed
      // selectObject calls are not recorded as new changes.
      layer.fireCollectedSelectionChanges();
    }
    recording = true;
  }

}
