package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.internal.view.TLinNodeWrapperSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>Decorates a tree node, records the operations pertaining to the LuciadLightspeed layer contents, and synchronizes them with
 * the corresponding LuciadLightspeed layer in an asynchronous paint thread.</p>
 */
public class TLcdGXYLspAsynchronousLayerTreeNodeWrapper extends TLcdGXYLspAsynchronousLayerWrapper implements ILcdLayerTreeNode {

  /**
   * Created once in the constructor and never reassigned; every layer-tree operation of this class
   * is delegated to it, so it is never null after construction.
   */
  private TLinNodeWrapperSupport nodeWrapperSupport;

  /**
   * <p>Creates a new layer wrapper that decorates the given layer.</p>
   *
   * @param aDecoratedGXYLayer the layer to be decorated.
   */
  public TLcdGXYLspAsynchronousLayerTreeNodeWrapper( ILcdGXYLayer aDecoratedGXYLayer, ILspLayer aLayer ) {
    // The superclass constructor runs first, so the asynchronous wrapper and its change tracker
    // already exist when the node support is created around this wrapper.
    super(aDecoratedGXYLayer, aLayer);
    // Only a decorated layer that is itself a tree node can back this wrapper; any other layer is
    // rejected here rather than failing later on the first child operation.
    if ( aDecoratedGXYLayer instanceof ILcdLayerTreeNode ) {
      nodeWrapperSupport = new TLinNodeWrapperSupport( this, (ILcdLayerTreeNode) aDecoratedGXYLayer );
    }
    else {
      // Thrown after the superclass has already been constructed, so the partially built wrapper
      // is simply discarded by the caller.
      throw new IllegalArgumentException( "The wrapped layer must implement ILcdLayerTreeNode: " + aDecoratedGXYLayer );
    }
  }

  /**
   * Registers the specified listener to hierarchy {@link ILcdLayeredEvent} events on the decorated layer or its child layers.
   * The listener is informed when a child node, or the decorated node, has been modified. A child node is
   * considered modified when one of its properties or layers has been altered. Next to that a child node is also
   * considered to be modified, when one of its child nodes or their layers has been modified.
   *
   * @param aListener the listener to add
   */
  public void addHierarchyLayeredListener( ILcdLayeredListener aListener ) {
    // Hierarchy listeners are registered on the node support, which tracks the decorated node and
    // its descendants, not only direct children.
    nodeWrapperSupport.addHierarchyLayeredListener( aListener );
  }

  public void removeHierarchyLayeredListener( ILcdLayeredListener aListener ) {
    nodeWrapperSupport.removeHierarchyLayeredListener( aListener );
  }

  /**
   * Registers the specified listener to hierarchy {@link java.beans.PropertyChangeEvent} events on the decorated layer or its child layers.
   *
   * @param aListener the listener to add
   */
  public void addHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    nodeWrapperSupport.addHierarchyPropertyChangeListener( aListener );
  }

  /**
   * Removes the specified listener from hierarchy {@link java.beans.PropertyChangeEvent} events.
   *
   * @param aListener the listener to remove
   */
  public void removeHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    nodeWrapperSupport.removeHierarchyPropertyChangeListener( aListener );
  }

  /**
   * Removes all layers.
   */
  public void removeAllLayers() {
    // Child operations go straight to the node support and are not queued on the asynchronous
    // paint thread like other wrapper operations.
    nodeWrapperSupport.removeAllLayers();
  }

  /**
   * Registers the specified listener for {@link ILcdLayeredEvent ILcdLayeredEvents}
   *
   * @param aLayeredListener the listener to be registered for events
   */
  public void addLayeredListener( ILcdLayeredListener aLayeredListener ) {
    nodeWrapperSupport.addLayeredListener( aLayeredListener );
  }

  /**
   * Removes the specified listener for {@link ILcdLayeredEvent ILcdLayeredEvents}
   *
   * @param aLayeredListener the listener to be removed for events
   */
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener ) {
    nodeWrapperSupport.removeLayeredListener( aLayeredListener );
  }

  public void addHierarchySelectionListener( ILcdSelectionListener aListener ) {
    nodeWrapperSupport.addHierarchySelectionListener( aListener );
  }

  public void removeHierarchySelectionListener( ILcdSelectionListener aListener ) {
    nodeWrapperSupport.removeHierarchySelectionListener( aListener );
  }

  @Override
  public int layerCount() {
    // The count comes from the node support, so it reflects the decorated node's children as the
    // support exposes them.
    return nodeWrapperSupport.layerCount();
  }

  public Enumeration layers() {
    return nodeWrapperSupport.layers();
  }

  public Enumeration layersBackwards() {
    return nodeWrapperSupport.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer( int aIndex ) throws ArrayIndexOutOfBoundsException {
    // An index outside the range from 0 to layerCount() - 1 surfaces as
    // ArrayIndexOutOfBoundsException from the support.
    return nodeWrapperSupport.getLayer( aIndex );
  }

  @Override
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException {
    // Throws NoSuchElementException when no child layer holds the given model.
    return nodeWrapperSupport.layerOf( aModel );
  }

  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException {
    return nodeWrapperSupport.indexOf( aLayer );
  }

  public boolean containsLayer( ILcdLayer aLayer ) {
    return nodeWrapperSupport.containsLayer( aLayer );
  }

  public void removeLayer( ILcdLayer aLayer ) throws NoSuchElementException {
    nodeWrapperSupport.removeLayer( aLayer );
  }

  /**
   * Throws NoSuchElementException if the layer is not a child, and ArrayIndexOutOfBoundsException
   * if the index is out of range.
   */
  public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    nodeWrapperSupport.moveLayerAt( aIndex, aLayer );
  }

  @Override
  public boolean addLayer( ILcdLayer aNewChildNode ) throws IllegalArgumentException {
    // Without an explicit index, the insert position comes from the initial layer index provider
    // set below.
    return nodeWrapperSupport.addLayer( aNewChildNode );
  }

  /**
   * The explicit index bypasses the initial layer index provider.
   */
  public boolean addLayer( ILcdLayer aNewChildNode, int aIndex ) throws IndexOutOfBoundsException, IllegalArgumentException {
    return nodeWrapperSupport.addLayer( aNewChildNode, aIndex );
  }

  public void removeLayer( int aIndex ) {
    nodeWrapperSupport.removeLayer( aIndex );
  }

  public boolean isPaintOnTopOfChildrenHint() {
    return nodeWrapperSupport.isPaintOnTopOfChildrenHint();
  }

  public void setPaintOnTopOfChildrenHint( boolean aPaintOnTopOfChildrenHint ) {
    nodeWrapperSupport.setPaintOnTopOfChildrenHint( aPaintOnTopOfChildrenHint );
  }

  /**
   * <p>Retrieves a layer index provider that provides a preconfigured insert position for a layer to be added.
   * This LayerIndexProvider will be applied every time <code>addLayer(Object aNewChild)</code> is called on this layer node.
   * </p>
   * <p>
   * For example, if a provider returning the index <code>0</code> (index of the first element on the child layers list) is attached to the top WMS layer
   * node, new layers will be always in the <b>bottom</b> of the layer hierarchy.
   * </p>
   * <p>
   * By default, all new layers are added <b>on top</b> of layer hierarchy (<code>ILcdLayerTreeNode.DEFAULT_ADD_INDEX</code>).
   * </p>
   *
   * @return the initial layer index provider having effect during method invocation.
   */
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return nodeWrapperSupport.getInitialLayerIndexProvider();
  }

  /**
   * <p>Applies a layer index provider that provides a preconfigured insert position for a layers to be added.
   * This LayerIndexProvider will be applied every time <code>addLayer(Object aNewChild)</code> is called on this layer node.
   * </p>
   * <p>
   * For example, if a provider returning the index <code>0</code> (index of the first element on the child layers list) is attached to the top WMS layer
   * node, new layers will be always in the <b>bottom</b> of the layer hierarchy.
   * </p>
   * <p>
   * By default, all new layers are added <b>on top</b> of layer hierarchy (<code>ILcdLayerTreeNode.DEFAULT_ADD_INDEX</code>).
   * </p>
   * <p>
   * If <code>null</code> is applied, the default add index, <code>ILcdLayerTreeNode.DEFAULT_ADD_INDEX</code>, will be applied.
   * </p>
   *
   * @param aInitialLayerIndexProvider the initial layer index provider which provide expected insert position for layers.
   */
  @Override
  public void setInitialLayerIndexProvider( ILcdInitialLayerIndexProvider aInitialLayerIndexProvider ) {
    // Passing null selects ILcdLayerTreeNode.DEFAULT_ADD_INDEX for later addLayer calls without an
    // index.
    nodeWrapperSupport.setInitialLayerIndexProvider( aInitialLayerIndexProvider );
  }
}
