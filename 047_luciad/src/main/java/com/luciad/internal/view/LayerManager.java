package com.luciad.internal.view;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ForwardSampleMapper;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayered;
import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Manages the layers of a layer model. It allows adding and removing layers.
 */
public class LayerManager {
  //The layered on which the manager works.
  ILcdLayered view;
  //The layergroup managed by the layer manager.
  LayerGroup layerModel;
  //Cache of layered listeners of this layer manager
  private List<ILcdLayeredListener> layerListeners = new ArrayList<>();
  //Cache of listeners that will be informed of layer manager property changes
  private List<PropertyChangeListener> propertyListeners = new ArrayList<>();
  //Cache of selection listeners that will be informed when the layer selection changes in the layer manager.
  private List<SelectionListener> selectionListeners = new ArrayList<>();
  /**
   * Kept apart from layerListeners so state changes reach only listeners that registered for them.
   */
  private List<ILcdLayeredListener> layerStateListeners = new ArrayList<>();

  /**
   * Constructs a layer manager for a given view, with a given layer model.
   */
  public LayerManager( LayerGroup aView, LayerGroup aLayerModel ) {
    // The view is cast to Layer below, so it must also implement Layer or the constructor throws
    // ClassCastException.
    view = aView;
    layerModel = aLayerModel;

    //add an internal structure listener to the layerModel
    layerModel.addLayerStructureListener( new LayerStructureForwarder( this ) );

    //add an internal state listener to the layerModel
    layerModel.addLayerStateListener( new LayerStateForwarder( this ) );

    //add an internal property change listener to forward property changes to the listeners that listen to this layer manager
    OwnerPropertyForwarder listener3 = new OwnerPropertyForwarder( this );
    // The same forwarder listens to both the layer model and the view, so property events from
    // either reach this manager's listeners.
    layerModel.addLayerPropertyListener( listener3 );
    //add also to the view
    ( (ILcdLayer) view ).addPropertyChangeListener( listener3 );

    //add an internal selection listener to the layerModel
    LayerSelectionForwarder listener4 = new LayerSelectionForwarder( this );
    // The same selection forwarder serves both the layer model and the view.
    layerModel.addLayerSelectionListener( listener4 );
    //add also to the view
    ( (ILcdLayer) view ).addSelectionListener( listener4 );
  }

//************************ Methods for internal management of events ***********************

  /**
   * Adds Layered listeners to this layer manager.
   */
  public void addLayerListener( ILcdLayeredListener aListener ) {
    layerListeners.add( aListener );
  }

  /**
   * Removes Layered listeners from this layer manager.
   */
  public void removeLayerListener( ILcdLayeredListener aListener ) {
    layerListeners.remove( aListener );
  }

  /**
   * Iterating a snapshot lets a listener add or remove listeners during notification without a
   * ConcurrentModificationException.
   */
  private void notifyLayerListeners( TLcdLayeredEvent aEvent ) {
    //copy collection to avoid concurrent modifications
    ILcdLayeredListener[] toNotify = layerListeners.toArray( new ILcdLayeredListener[layerListeners.size()] );
    for ( ILcdLayeredListener listener : toNotify ) {
      listener.layeredStateChanged( aEvent );
    }
  }

  //Helpermethod to communicate property changes to all listeners
  final void firePropertyChange( PropertyChangeEvent aEvent ) {
    //copy collection to avoid concurrent modifications
    PropertyChangeListener[] toNotify = propertyListeners.toArray( new PropertyChangeListener[propertyListeners.size()] );
    for ( PropertyChangeListener listener : toNotify ) {
      listener.propertyChange( aEvent );
    }
  }

  /**
   * Adds a selection listener to this layer manager.
   */
  public void addSelectionListener( SelectionListener aListener ) {
    selectionListeners.add( aListener );
  }

  /**
   * Removes a selection listener from this layer manager.
   */
  public void removeSelectionListener( SelectionListener aListener ) {
    selectionListeners.remove( aListener );
  }

  //Helper method to communicate selection changes to all selection listeners
  private void fireSelectionChanged( SelectionChange aChange ) {
    //copy collection to prevent concurrent modifications
    SelectionListener[] toNotify = selectionListeners.toArray( new SelectionListener[selectionListeners.size()] );
    for ( SelectionListener listener : toNotify ) {
      listener.selectionChanged( aChange );
    }
  }

  /**
   * Adds a layer state listener to this layer manager.
   */
  public void addLayerStateListener( ILcdLayeredListener aListener ) {
    layerStateListeners.add( aListener );
  }

  /**
   * Removes a layer state listener from this layer manager.
   */
  public void removeLayerStateListener( ILcdLayeredListener aListener ) {
    layerStateListeners.remove( aListener );
  }

//************************ LayerGroup public methods forwarding to layer model ***********************

  /**
   * Adds a property change listener to this layer manager.
   */
  public void addPropertyListener( PropertyChangeListener aListener ) {
    propertyListeners.add( aListener );
  }

  /**
   * Forwards the removeAllLayers to the layer model.
   */
  public void removeAllLayers() {
    layerModel.removeAllLayers();
  }

  /**
   * Removes a property change listener from this layer manager.
   */
  public void removePropertyListener( PropertyChangeListener aListener ) {
    propertyListeners.remove( aListener );
  }

  /**
   * Forwards the getLayerCount call to the layer model.
   */
  public int getLayerCount() {
    return layerModel.getLayerCount();
  }

  /**
   * Forwards the layers call to the layer model.
   */
  public Enumeration layers() {
    return layerModel.layers();
  }

  /**
   * Forwards the layersReversed call to the layer model.
   */
  public Enumeration layersReversed() {
    return layerModel.layersReversed();
  }

  /**
   * Forwards the getLayer call to the layer model.
   */
  public ILcdLayer getLayer( int aIndex ) throws ArrayIndexOutOfBoundsException {
    return layerModel.getLayer( aIndex );
  }

  /**
   * Forwards the findLayerByModel call to the layer model.
   */
  public ILcdLayer findLayerByModel( ILcdModel aModel ) throws NoSuchElementException {
    return layerModel.findLayerByModel( aModel );
  }

  /**
   * Forwards the indexOfLayer call to the layer model.
   */
  public int indexOfLayer( ILcdLayer aLayer ) throws NoSuchElementException {
    return layerModel.indexOfLayer( aLayer );
  }

  /**
   * Forwards the containsLayer call to the layer model.
   */
  public boolean containsLayer( ILcdLayer aLayer ) {
    return layerModel.containsLayer( aLayer );
  }

  /**
   * Forwards the removeLayer call to the layer model.
   */
  public void removeLayer( ILcdLayer aLayer ) throws NoSuchElementException {
    layerModel.removeLayer( aLayer );
  }

  /**
   * Forwards the insertLayer call to the layer model.
   */
  public void insertLayer( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    layerModel.insertLayer( aIndex, aLayer );
  }

//************************ Other Methods ***********************

  /**
   * Notifies the layer state listeners of the given event.
   */
  private void notifyLayerStateListeners( TLcdLayeredEvent aEvent ) {
    //copy collection to prevent concurrent modifications
    ILcdLayeredListener[] toNotify = layerStateListeners.toArray( new ILcdLayeredListener[layerStateListeners.size()] );
    for ( ILcdLayeredListener listener : toNotify ) {
      listener.layeredStateChanged( aEvent );
    }
  }

  /**
   * Forwards the isLayerVisible call to the layer model.
   */
  public boolean isLayerVisible( ILcdLayer aLayer ) throws IllegalArgumentException {
    return layerModel.isLayerVisible( aLayer );
  }

  /**
   * Moves the given layer to the given index.
   *
   * @param aLayer     the layer to move.
   * @param aNewLayer  the new index of the layer.
   */
  public boolean moveLayerTo( ILcdLayer aLayer, int aNewLayer ) throws IndexOutOfBoundsException, IllegalArgumentException {
    return layerModel.moveLayerTo( aLayer, aNewLayer );
  }

  /**
   * Removes the layer at the given index.
   *
   * @param aIndex the index
   */
  public void removeLayerAt( int aIndex ) throws IndexOutOfBoundsException {
    layerModel.removeLayerAt( aIndex );
  }

  /**
   * Returns whether this layer manager is editable.
   */
  public boolean isEditable() {
    return layerModel.isEditable();
  }

  /**
   * Forwards to the layer model; this manager has no editable state of its own.
   */
  public void setEditable( boolean aB ) {
    layerModel.setEditable( aB );
  }

  /**
   * Returns the selection model of the layer model.
   */
  public ForwardSampleMapper getSelectionModel() {
    return layerModel.getSelectionModel();
  }

  /**
   * Sets the selection model of the layer model.
   */
  public void setSelectionModel( ForwardSampleMapper selModel ) {
    layerModel.setSelectionModel( selModel );
  }
}
