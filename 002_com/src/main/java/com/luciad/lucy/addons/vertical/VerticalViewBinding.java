package com.luciad.lucy.addons.vertical;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.SelectionListener;
import com.luciad.util.collection.ObjectCollection;
import com.luciad.util.lock.LockScope;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.editing.state.EditingStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.PaintState;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Utility class that helps binding the vertical view to the {@link LayerContainerView view's layers}.
 * <p/>
 * If the state of the layers change notifications arrive here, and this will see if any of the layers
 * can provide input for the vertical view to display.
 */
class VerticalViewBinding {

  /**
   * The controller that handles changes and updates the state of the vertical view.
   */
  private final ProfileLayerController controller;
  /**
   * The map component whose layers are searched first.
   */
  private final ILcyGenericMapComponent mapComponent;
  /**
   * The view so we can always access it.
   */
  private ILcdView view;

  /**
   * The same listener instances are removed again in detachLayer, so these fields must keep the
   * exact objects that attachLayer registered.
   */
  private ILcdLayeredListener viewListener;
  private ILcdModelListener modelListener;
  private SelectionListener selectionListener;
  private EditingStateListener editingStateListener;
  private PropertyChangeListener propertyListener;


  VerticalViewBinding( ProfileLayerController aController, ILcyGenericMapComponent aComponent, ILcdView aView ) {
    controller = aController;
    mapComponent = aComponent;
    view = aView;
    // Listener for layer changes in the view
    viewListener = new LayeredStateListener( controller, this );
    // Listener for changes in the selection state
    selectionListener = new SelectionChangeListener( controller, this );
    // Listener for changes in the editing state of objects
    editingStateListener = new LayerObjectListener( controller, this );
    // Listener for model changes
    modelListener = new ModelChangeListener( controller, this );
    // Listener for layer property changes
    propertyListener = new ViewModelListener( controller );

    // Bind the listeners to the view (and to all the layers already in the view).
    if ( view instanceof ILcdLayered ) {
      // Only a LayerContainerView exposes layers; for any other ILcdView nothing is bound, and
      // refresh() and destroy() do nothing.
      ILcdLayered layeredView = ((ILcdLayered)view);
      layeredView.addLayerListener( viewListener );
      // Layers already present get the listeners now, and the search that follows shows whatever
      // is already edited or selected.
      for ( Enumeration e = layeredView.layers(); e.hasMoreElements(); ) {
        attachLayer( (ILcdLayer)e.nextElement() );
      }
      selectActiveObject( layeredView );
    }
  }

  /**
   * Unbinds listeners from the profile layer.
   */
  public void destroy() {
    if ( view instanceof ILcdLayered ) {
      ILcdLayered layeredView = ((ILcdLayered)view);
      layeredView.removeLayerListener( viewListener );
      // The enumeration is copied into a list before any listener is removed from the layers.
      for ( ILcdLayer layer : Collections.list( (Enumeration<ILcdLayer>)layeredView.layers() ) ) {
        detachLayer( layer );
      }
    }
    // Once view is null, refresh() does nothing, because instanceof fails on null.
    view = null;
    // Empties the vertical view once the binding is gone.
    controller.showObject( null, null, null );
  }

  /**
   * Mirrors detachLayer, so a listener added here must also be removed there. The editing-state
   * listener is only available on a LightspeedLayer.
   */
  final void attachLayer( ILcdLayer aLayer ) {
    aLayer.addSelectionListener( selectionListener );
    aLayer.getModel().addModelListener( modelListener );
    aLayer.addPropertyChangeListener( propertyListener );
    if ( aLayer instanceof LightspeedLayer ) {
      ((LightspeedLayer)aLayer).addEditingStateListener( editingStateListener );
    }
  }

  final void detachLayer( ILcdLayer aLayer ) {
    aLayer.removeSelectionListener( selectionListener );
    aLayer.getModel().removeModelListener( modelListener );
    aLayer.removePropertyChangeListener( propertyListener );
    if ( aLayer instanceof LightspeedLayer ) {
      ((LightspeedLayer)aLayer).removeEditingStateListener( editingStateListener );
    }
  }

  final void refresh() {
    if ( view instanceof ILcdLayered ) {
      selectActiveObject( (ILcdLayered)view );
    }
  }

  /**
   * Looks for an edited or selected object in the view that the controller can show,
   * and updates the controller.
   *
   * @param aLayeredView The view containing the layers to search in.
   */
  final void selectActiveObject( ILcdLayered aLayeredView ) {
    // Map component layers are moved to the front with add(0, ...), which reverses their order:
    // view layers A, B, C, with A and C in the map component, give C, A, B.
    List<ILcdLayer> layers = new ArrayList<>();
    List<ILcdLayer> mapLayers = mapComponent.getLayers();
    // The layers of the map component are searched first.
    Enumeration e = aLayeredView.layers();
    while ( e.hasMoreElements() ) {
      ILcdLayer layer = (ILcdLayer)e.nextElement();
      if ( mapLayers.contains( layer ) ) {
        layers.add( 0, layer );
      } else {
        layers.add( layer );
      }
    }

    // Within one layer an edited object wins over a selected one. A selected object in an earlier
    // layer still wins over an edited object in a later layer. The first hit is shown and the
    // search stops.
    for ( ILcdLayer layer : layers ) {
      Object selection = findPaintedObject( layer );
      if ( selection != null ) {
        controller.showObject( selection, layer, controller.getContext() );
        return;
      }
      selection = findSelectedObject( layer );
      if ( selection != null ) {
        controller.showObject( selection, layer, controller.getContext() );
        return;
      }
    }
    // No layer holds an object the controller can show, so the view is cleared.
    controller.showObject( null, null, null );
  }

  private Object findPaintedObject( ILcdLayer aLayer ) {
    if ( aLayer instanceof LightspeedLayer ) {
      ObjectCollection objects = ((LightspeedLayer)aLayer).getObjectsWithPaintState(
        PaintState.EDITED );
      // The read lock is held while iterating, and returning from inside the try still releases
      // it.
      try (LockScope scope = TLcdLockUtil.readLock(
          objects )) {
        for ( Object selection : objects ) {
          ShapeListEntry entry = new ShapeListEntry( selection, aLayer.getModel() );
          if ( controller.showsObject( entry ) ) {
            return selection;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the first selected object the controller can show, in the layer's enumeration order,
   * or null.
   */
  private Object findSelectedObject( ILcdLayer aLayer ) {
    for ( Enumeration e2 = aLayer.selectedObjects(); e2.hasMoreElements(); ) {
      Object selection = e2.nextElement();
      ShapeListEntry entry = new ShapeListEntry( selection, aLayer.getModel() );
      if ( controller.showsObject( entry ) ) {
        return selection;
      }
    }
    return null;
  }


}
