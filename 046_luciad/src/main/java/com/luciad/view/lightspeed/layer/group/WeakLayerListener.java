/*
 * Relays model, selection and property events from a layer to a LayerBase reached only through a
 * WeakReference, so registering this listener does not keep that LayerBase from being collected.
 * Each handler reads the reference once; if it has been cleared, the handler unregisters itself
 * from the event's source and stops. Otherwise model changes invalidate the layer, selection
 * changes are re-sent with the layer as source followed by refreshSelectionState, and property
 * changes are copied onto the layer, re-fired, then trigger a refresh or invalidation.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Selection;
import com.luciad.util.SelectionChangedEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Listener that relays the events it receives from a
 * layer to the layer group that uses it.
 *
 * This listener uses a weak reference for the layer group.
 * Once the referenced layer group is gone,
 * the listener removes itself from the source of the event.
 */
class WeakLayerListener implements ILcdModelListener, SelectionListener<Object>, PropertyChangeListener {

  private WeakReference<LayerBase> layerRef;

  WeakLayerListener( LayerBase aLayer ) {
    layerRef = new WeakReference<LayerBase>( aLayer );
  }

  @Override
  public void modelChanged( TLcdModelChangedEvent aEvent ) {
    // Read into a local so the target cannot be cleared partway through handling.
    LayerBase layer = layerRef.get();
    if ( layer != null ) {
      layer.invalidate();
    } else {
      ILcdModel model = aEvent.getModel();
      // With a null model the listener cannot unregister and stays attached.
      if ( model != null ) {
        model.removeModelListener( this );
      }
    }
  }

  @Override
  public void selectionChanged( SelectionChangedEvent<Object> aSelectionEvent ) {
    LayerBase layer = layerRef.get();
    if ( layer == null ) {
      Selection objectSelectionManager = aSelectionEvent.getSelection();
      if ( objectSelectionManager != null ) {
        objectSelectionManager.removeSelectionListener( this );
      }
      return;
    }

    // Copies both element lists into new Vectors and makes the layer the source, so listeners see
    // the layer rather than the original sender.
    @SuppressWarnings( "unchecked" )
    SelectionChangedEvent event = new SelectionChangedEvent( layer,
                                                             new Vector<>( Collections.list( aSelectionEvent.selectedElements() ) ),
                                                             new Vector<>( Collections.list( aSelectionEvent.deselectedElements() ) ) );
    @SuppressWarnings( "unchecked" )
    Iterator listeners = layer.selectionListeners.iterator();
    //relay selection event
    while ( listeners.hasNext() ) {
      ILcdSelectionListener listener = (ILcdSelectionListener) listeners.next();
      listener.selectionChanged( event );
    }
    // Runs only after every relayed listener has been called.
    layer.refreshSelectionState();
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    LayerBase layer = layerRef.get();
    if ( layer == null ) {
      Object source = aEvent.getSource();
      // Only ILcdGXYLayer sources can be unregistered; any other source keeps this listener
      // attached after the target is gone.
      if ( source instanceof ILcdGXYLayer ) {
        ( (ILcdGXYLayer) source ).removePropertyChangeListener( this );
      }
      return;
    }

    // synchronize properties
    if ( "filter".equals( aEvent.getPropertyName() ) ) {
      // The new value is cast to ILcdFilter; a value of another type throws ClassCastException.
      layer.setFilter( (ILcdFilter) aEvent.getNewValue() );
    }
    if ( "labeled".equals( aEvent.getPropertyName() ) ) {
      layer.setLabeled( (Boolean) aEvent.getNewValue() );
    }
    // Fired for every property, including filter and labeled after they were applied, with the
    // layer as the new source.
    layer.firePropertyChange( new PropertyChangeEvent( layer, aEvent.getPropertyName(), aEvent.getOldValue(),
                                                       aEvent.getNewValue() ) );
    // selectable and label need no update, editable only refreshes selection state, and any other
    // name invalidates the layer; for example a "visible" change ends in invalidate().
    if ( "selectable".equals( aEvent.getPropertyName() ) || "label".equals( aEvent.getPropertyName() ) ) {
      // nothing to update
    } else if ( "editable".equals( aEvent.getPropertyName() ) ) {
      layer.refreshSelectionState();
    } else {
      layer.invalidate();
    }
  }
}
