/*
 * Lets an asynchronous layer wrapper also act as a layer group when the layer it wraps is one.
 * Every LayerGroup method is forwarded to a LayerManager that is built around this wrapper and the
 * wrapped group. Listener lists, child order, selection and the editable flag therefore live in
 * that delegate and not in this class. Some calls map to delegate methods with different names.
 * For example, layerElements returns the delegate's reversed enumeration and getMarker returns its
 * selection model.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.LayerManager;
import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerIndexProvider;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Wraps a layer that is a {@link com.luciad.view.LayerGroup group of layers}.
 * The layer group methods are delegated to a <code>LayerManager</code> that works on the wrapped layer.
 */
public class GroupLayerWrapper extends AsynchronousLayerWrapper implements LayerGroup {

  /**
   * Builds the wrapper with no painter supplied and applies the same LayerGroup check as the
   * two-argument constructor.
   */
  public GroupLayerWrapper( ILcdGXYLayer aLayer ) {
    this( aLayer, (AsyncPainter) null );
  }

  /**
   * Throws IllegalArgumentException unless aLayer implements LayerGroup. Because super must be
   * called first, the superclass constructor has already run when the check fails.
   */
  public GroupLayerWrapper( ILcdGXYLayer aLayer, AsyncPainter aQueue ) {
    super( aLayer, aQueue );
    if ( aLayer instanceof LayerGroup ) {
      fTreeDelegate = new LayerManager( this, (LayerGroup) aLayer );
    }
    else {
      throw new IllegalArgumentException( "The wrapped layer must implement ILcdLayerTreeNode: " + aLayer );

    }
  }

  /**
   * Set only in the constructor, and never null on a constructed object because the constructor
   * throws otherwise. Every group operation below depends on it.
   */
  private LayerManager fTreeDelegate;

  @Override
  public void addNotifyingListener( ILcdLayeredListener aListener ) {
    // Notifying listeners and layered-state listeners go to separate delegate lists,
    // addLayerListener here and addLayerStateListener for addLayeredListener.
    fTreeDelegate.addLayerListener( aListener );
  }

  @Override
  public void removeNotifyingListener( ILcdLayeredListener aListener ) {
    fTreeDelegate.removeLayerListener( aListener );
  }

  @Override
  public void addPropertyListener( PropertyChangeListener aListener ) {
    fTreeDelegate.addPropertyListener( aListener );
  }

  @Override
  public void removePropertyListener( PropertyChangeListener aListener ) {
    fTreeDelegate.removePropertyListener( aListener );
  }

  @Override
  public void removeAllLayers() {
    fTreeDelegate.removeAllLayers();
  }

  @Override
  public void addLayeredListener( ILcdLayeredListener aListener ) {
    fTreeDelegate.addLayerStateListener( aListener );
  }

  @Override
  public void removeLayeredListener( ILcdLayeredListener aListener ) {
    fTreeDelegate.removeLayerStateListener( aListener );
  }

  @Override
  public void addListener( SelectionListener aListener ) {
    fTreeDelegate.addSelectionListener2( aListener );
  }

  @Override
  public void removeListener( SelectionListener aListener ) {
    fTreeDelegate.removeSelectionListener( aListener );
  }

  @Override
  public int getLayerCount() {
    return fTreeDelegate.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return fTreeDelegate.layers();
  }

  @Override
  public Enumeration layerElements() {
    // Enumerates the delegate's layers in reversed order, the opposite of what layers returns.
    return fTreeDelegate.layersReversed();
  }

  @Override
  public ILcdLayer getLayerAt( int aIndex ) throws ArrayIndexOutOfBoundsException {
    return fTreeDelegate.getLayer( aIndex );
  }

  @Override
  public ILcdLayer findLayerForModel( ILcdModel aModel ) throws NoSuchElementException {
    return fTreeDelegate.findLayerByModel( aModel );
  }

  @Override
  public int indexOfLayer( ILcdLayer aLayer ) throws NoSuchElementException {
    return fTreeDelegate.indexOfLayer( aLayer );
  }

  @Override
  public boolean containsLayer( ILcdLayer aLayer ) {
    return fTreeDelegate.containsLayer( aLayer );
  }

  @Override
  public void removeLayer( ILcdLayer aLayer ) throws NoSuchElementException {
    fTreeDelegate.removeLayer( aLayer );
  }

  @Override
  public void insertLayer( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    fTreeDelegate.insertLayer( aIndex, aLayer );
  }

  @Override
  public boolean acceptsLayer( ILcdLayer aLayer ) throws IllegalArgumentException {
    // The answer is the delegate's visibility check for the layer.
    return fTreeDelegate.isLayerVisible( aLayer );
  }

  @Override
  public boolean moveLayer( ILcdLayer aLayer, int aIndex ) throws IndexOutOfBoundsException, IllegalArgumentException {
    return fTreeDelegate.moveLayerTo( aLayer, aIndex );
  }

  @Override
  public void setSelectedIndex( int aModifier ) {
    // The int is passed on as an index to the delegate's removeLayerAt.
    fTreeDelegate.removeLayerAt( aModifier );
  }

  @Override
  public boolean isDirty() {
    // isDirty and setDirty read and write the delegate's editable flag.
    return fTreeDelegate.isEditable();
  }

  @Override
  public void setDirty( boolean aState ) {
    fTreeDelegate.setEditable( aState );
  }

  @Override
  public LayerIndexProvider getMarker() {
    // The delegate's selection model is used as the marker, and setMarker replaces it.
    return fTreeDelegate.getSelectionModel();
  }

  @Override
  public void setMarker( LayerIndexProvider aModel ) {
    fTreeDelegate.setSelectionModel( aModel );
  }
}
