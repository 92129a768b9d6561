package com.luciad.view;

import com.luciad.internal.gui.swing.CommandQueue;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements the interface <code>ILcdLayered</code> by acting as a utility class.
 * This class provides helper code for various methods of a layer tree node implementation.
 * <p/>
 * When being constructed, the <code>ILcdLayerTreeNode</code> for which this support
 * works must be provided in the constructor.
 */
public class TLcdLayerTreeNodeSupport implements ILcdLayered {

  /**
   * This logger is not used anywhere in the shown code of this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcdLayerTreeNodeSupport.class );

  /**
   * layers gives the order and layerSet gives fast containment checks. Every add and remove must
   * update both, or containsLayer and the layer order disagree.
   */
  private final ArrayList<ILcdLayer> layers = new ArrayList<ILcdLayer>();
  private final HashSet<ILcdLayer> layerSet = new HashSet<ILcdLayer>();
  private ILcdLayerTreeNode node;
  /**
   * These lists remember hierarchy listeners so that children added later receive them too, and
   * removed children lose them.
   */
  private ArrayList<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
  private ArrayList<ILcdSelectionListener> selectionListeners = new ArrayList<ILcdSelectionListener>();
  /**
   * Copy-on-write lists let a listener add or remove listeners while an event is being dispatched,
   * without a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<ILcdLayeredListener> layeredListeners = new CopyOnWriteArrayList<ILcdLayeredListener>();
  private CopyOnWriteArrayList<ILcdLayeredListener> hierarchyLayeredListeners = new CopyOnWriteArrayList<ILcdLayeredListener>();
  private boolean paintOnTopOfChildrenHint = false;
  private ILcdInitialLayerIndexProvider initialLayerIndexProvider = null;

  /**
   * Creates a new tree node support class that acts as a delegation from the
   * given tree node.
   *
   * @param aNode the node for which this transparent delegation class is created.
   */
  public TLcdLayerTreeNodeSupport( ILcdLayerTreeNode aNode ) {
    this.node = aNode;
  }

  /**
   * Adds a new <code>ILcdLayer</code> to this tree node. The
   * <code>ILcdLayer</code> will be added at the position that is set by the
   * <code>ILcdInitialLayerIndexProvider</code> of this
   * <code>TLcdLayerTreeNodeSupport</code>, or at the end of the list
   * if no <code>ILcdInitialLayerIndexProvider</code> is set.
   * <p/>
   * If the tree node already contains the layer, this method will not
   * change the tree, it will return <code>false</code> in this case.
   *
   * @param aNewChildNode the new child that needs to be added.
   *
   * @return <code>true</code> if the child was added, <code>false</code> otherwise.
   *
   * @throws NullPointerException in case <code>aNewChildNode</code> is <code>null</code>.
   */
  public boolean addLayer( ILcdLayer aNewChildNode ) throws IllegalArgumentException {
    // The provider's index is not clamped. An index outside 0..layerCount makes the two-argument
    // addLayer throw IndexOutOfBoundsException.
    int index = getInitialLayerIndexProvider() != null ?
                getInitialLayerIndexProvider().getInitialLayerIndex( aNewChildNode, node ) :
                layers.size();

    return addLayer( aNewChildNode, index );
  }

  /**
   * Adds a new <code>ILcdLayer </code> to this tree node. The
   * <code>ILcdLayer </code> will be added at the position that is given.
   * <p/>
   * If the tree node already contains the layer, this method will not
   * change the tree, it will return <code>false</code> in this case.
   *
   * @param aNewChildNode the new child that needs to be added.
   * @param aIndex        the position in which to insert the new child node.
   *
   * @return <code>true</code> if the child was added, <code>false</code>otherwise.
   *
   * @throws IndexOutOfBoundsException in case the <code>index</code> has an incorrect index.
   * @throws NullPointerException      in case <code>aNewChildNode</code> is <code>null</code>.
   */
  public boolean addLayer( ILcdLayer aNewChildNode, int aIndex ) throws IndexOutOfBoundsException, IllegalArgumentException {
    if ( aNewChildNode == null ) {
      throw new NullPointerException( "Cannot add null to the tree" );
    }
    if ( aIndex < 0 ) {
      throw new IndexOutOfBoundsException( "Index must be greater than or equal to zero" );
    }
    // An index equal to the size is allowed and appends, e.g. index 3 on a node with 3 layers adds
    // a fourth layer at the end.
    if ( aIndex > layers.size() ) {
      throw new IndexOutOfBoundsException( "Index must be smaller than or equal to " + layers.size() );
    }
    // Containment is asked of the owning node rather than of layerSet, so a node that overrides
    // containsLayer decides what counts as a duplicate.
    if ( node.containsLayer( aNewChildNode ) ) {
      return false;
    }
    layers.add( aIndex, aNewChildNode );
    layerSet.add( aNewChildNode );
    // Tree nodes receive the hierarchy variants so the listeners propagate down their own subtree.
    // Plain layers are registered directly. removeLayer must mirror this split exactly.
    if ( aNewChildNode instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode childnode = (ILcdLayerTreeNode) aNewChildNode;
      for ( ILcdLayeredListener layeredListener : hierarchyLayeredListeners ) {
        childnode.addHierarchyLayeredListener( layeredListener );
      }
      for ( PropertyChangeListener propertyChangeListener : propertyChangeListeners ) {
        childnode.addHierarchyPropertyChangeListener( propertyChangeListener );
      }
      for ( ILcdSelectionListener listener : selectionListeners ) {
        childnode.addHierarchySelectionListener( listener );
      }
    } else {
      for ( PropertyChangeListener propertyChangeListener : propertyChangeListeners ) {
        aNewChildNode.addPropertyChangeListener( propertyChangeListener );
      }
      for ( ILcdSelectionListener listener : selectionListeners ) {
        aNewChildNode.addSelectionListener( listener );
      }
    }
    // The event reports the layer with no previous index and its new index.
    fireLayeredEvent( new TLcdLayeredEvent( node, 3, aNewChildNode, -1, aIndex ) );
    return true;
  }

  /**
   * Removes the given layer from the tree.
   *
   * @param aLayer the layer to be removed from the tree.
   */
  @Override
  public void removeLayer( ILcdLayer aLayer ) {
    if ( aLayer != null ) {
      // Removing null, or a layer that is not a child, does nothing and fires no event.
      int index = layers.indexOf( aLayer );
      if ( index != -1 ) {
        removeLayer( index );
      }
    }
  }

  /**
   * Removes the given layer at the given position from the tree.
   *
   * @param aIndex The index of the layer to be removed from the tree.
   */
  public void removeLayer( int aIndex ) {
    // An out-of-range index throws from ArrayList.remove before any listener is touched.
    final ILcdLayer layer = layers.remove( aIndex );
    layerSet.remove( layer );

    if ( layer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) layer;
      for ( ILcdLayeredListener layerNodeListener : hierarchyLayeredListeners ) {
        node.removeHierarchyLayeredListener( layerNodeListener );
      }
      for ( PropertyChangeListener propertyChangeListener : propertyChangeListeners ) {
        node.removeHierarchyPropertyChangeListener( propertyChangeListener );
      }
      for ( ILcdSelectionListener listener : selectionListeners ) {
        node.removeHierarchySelectionListener( listener );
      }
    } else {
      for ( PropertyChangeListener propertyChangeListener : propertyChangeListeners ) {
        layer.removePropertyChangeListener( propertyChangeListener );
      }
      for ( ILcdSelectionListener selectionListener : selectionListeners ) {
        layer.removeSelectionListener( selectionListener );
      }
    }

    // The event reports the old index and no new index. The node variable declared in the branch
    // above is only a local there, so this event uses the field.
    fireLayeredEvent( new TLcdLayeredEvent( node, 5, layer, aIndex, -1 ) );
  }

  private void fireLayeredEvent( TLcdLayeredEvent aEvent ) {
    // Direct listeners are notified before hierarchy listeners.
    for ( ILcdLayeredListener fLayeredListener : layeredListeners ) {
      fLayeredListener.layeredStateChanged( aEvent );
    }

    for ( ILcdLayeredListener fHierarchyLayeredListener : hierarchyLayeredListeners ) {
      fHierarchyLayeredListener.layeredStateChanged( aEvent );
    }
  }

  /**
   * Returns the child layer at the given index.
   *
   * @throws IndexOutOfBoundsException when the index is out of bounds
   */
  @Override
  public ILcdLayer getLayer( int aIndex ) throws IndexOutOfBoundsException {
    return layers.get( aIndex );
  }

  /**
   * Returns the number of children of this tree node.
   *
   * @return The number of sub-layers of this tree node.
   */
  @Override
  public int layerCount() {
    return layers.size();
  }

  /**
   * Returns an enumeration of the child nodes of this tree node.
   * These nodes are either tree nodes themselves or leaf nodes.
   */
  @Override
  public Enumeration layers() {
    // The enumeration is backed by the live list, so adding, removing or moving layers during
    // enumeration makes ArrayList's iterator throw ConcurrentModificationException.
    final Iterator<ILcdLayer> layerIterator = layers.iterator();
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return layerIterator.hasNext();
      }

      @Override
      public Object nextElement() {
        return layerIterator.next();
      }
    };
  }

  /**
   * Moves the child layer to the given index, and notifies the layered listeners
   * if its position changed.
   *
   * @param aIndex the place where to move the node to.
   * @param aLayer the node instance to be inserted at the given index.
   *
   * @throws NoSuchElementException in case the given layer is not a child of this layer node.
   * @throws ArrayIndexOutOfBoundsException in case the index is negative or not smaller than the layer count.
   */
  @Override
  public void moveLayerAt( final int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    if ( aLayer == null ) {
      throw new NullPointerException( "Cannot move null layer node" );
    }
    if ( aIndex >= 0 && aIndex < layerCount() ) {
      // indexOf throws NoSuchElementException for a non-child before the list is modified.
      int index = indexOf( aLayer );
      // Moving a layer to its current index fires nothing.
      if ( index != aIndex ) {
        layers.remove( aLayer );
        layers.add( aIndex, aLayer );
        // The event carries both the old index and the new index.
        fireLayeredEvent( new TLcdLayeredEvent( node, 9, aLayer, index, aIndex ) );
      }
    } else {
      throw new ArrayIndexOutOfBoundsException( "The index [" + aIndex + "] must be positive and smaller than " + layerCount() );
    }
  }

  /**
   * Returns the index of the given layer <code>aLayer</code> if it is a child of this tree node.
   * If not, the method will throw a <code>NoSuchElementException</code>.
   *
   * @param aLayer The child layer to look up.
   */
  @Override
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException {
    int index = layers.indexOf( aLayer );
    if ( index == -1 ) {
      // This message reads the layer's label.
      throw new NoSuchElementException( "Layer " + aLayer.getLabel() + " is not a child of " + node.getLabel() );
    }
    return index;
  }

  /**
   * Adds a new listener that is notified when layers are added to, removed from
   * or moved in this tree node.
   *
   * @param aListener The listener interested in receiving event notifications.
   */
  @Override
  public void addLayeredListener( ILcdLayeredListener aListener ) {
    if ( aListener != null ) {
      layeredListeners.add( aListener );
    } else {
      throw new NullPointerException( "A null listener cannot be added" );
    }
  }

  /**
   * Removes a layeredListener from the underlying list of <code>ILcdLayeredListener</code>s
   * held by this layer tree node.
   *
   * @param aListener The listener to be removed.
   *
   */
  @Override
  public void removeLayeredListener( ILcdLayeredListener aListener ) {
    if ( aListener != null ) {
      layeredListeners.remove( aListener );
    } else {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
  }

  /**
   * Adds a new listener that will be added as a <code>ILcdLayeredListener</code>
   * to this node and to all child nodes that implement <code>ILcdLayerTreeNode</code>.
   * Children added later with the
   * {@link #addLayer(ILcdLayer aNewChildNode, int aIndex) addLayer}
   * method will also get the listener, if they
   * implement the <code>ILcdLayerTreeNode</code> interface.
   *
   * @param aListener The listener interested in receiving event notifications
   *                  if the elements of this tree node change.
   *
   */
  public void addHierarchyLayeredListener( ILcdLayeredListener aListener ) {
    if ( aListener != null ) {
      // command queue listeners are notified before all others
      if ( aListener instanceof CommandQueue ) {
        // CommandQueue listeners go to the front so they run before every other hierarchy
        // listener. This ordering is only kept within this node's own list.
        hierarchyLayeredListeners.add( 0, aListener );
      } else {
        hierarchyLayeredListeners.add( aListener );
      }
      // Hierarchy layered listeners are not registered on the node itself, because this node's own
      // layered events already reach them through fireLayeredEvent.
      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.addHierarchyLayeredListener( aListener );
        }
      }
    } else {
      throw new NullPointerException( "A null listener cannot be added" );
    }
  }

  /**
   * Removes a <code>hierarchyLayeredlistener</code> from the underlying list of <code>ILcdLayeredListener</code>s
   * held by this layer tree node and also from all of its children that implement
   * <code>ILcdLayerTreeNode</code>.
   *
   * @param aListener The listener to be removed.
   *
   */
  public void removeHierarchyLayeredListener( ILcdLayeredListener aListener ) {
    if ( aListener != null ) {
      hierarchyLayeredListeners.remove( aListener );
      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchyLayeredListener( aListener );
        }
      }
    } else {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
  }

  /**
   * Adds a new listener that will be added as a <code>PropertyChangeListener</code>
   * to all child layers, recursively through child tree nodes, and to the node itself.
   * Children added later with the
   * {@link #addLayer(ILcdLayer aNewChildNode, int aIndex) addLayer}
   * method will also get the listener.
   *
   * @param aListener The listener interested in receiving event notifications
   *                  if the properties of elements in this tree node change.
   */
  public void addHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    if ( aListener != null ) {
      // The list accepts duplicates, so adding the same listener twice registers it twice on every
      // child.
      propertyChangeListeners.add( aListener );
      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.addHierarchyPropertyChangeListener( aListener );
        } else {
          ( (ILcdLayer) o ).addPropertyChangeListener( aListener );
        }
      }
      // also register the listener on the node itself
      node.addPropertyChangeListener( aListener );
    } else {
      throw new NullPointerException( "A null listener cannot be added" );
    }
  }

  /**
   * Adds a new listener that will be added as a <code>ILcdSelectionListener</code>
   * to all child layers, recursively through child tree nodes, and to the node itself.
   * Children added later with the
   * {@link #addLayer(ILcdLayer aNewChildNode, int aIndex) addLayer}
   * method will also get the listener.
   *
   * @param aListener The listener interested in receiving event notifications
   *                  if the selection of elements in this tree node changes.
   */
  public void addHierarchySelectionListener( ILcdSelectionListener aListener ) {
    if ( aListener != null ) {
      // The list accepts duplicates, so adding the same listener twice registers it twice on every
      // child.
      selectionListeners.add( aListener );
      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.addHierarchySelectionListener( aListener );
        } else {
          ( (ILcdLayer) o ).addSelectionListener( aListener );
        }
      }
      // also register the listener on the node itself
      node.addSelectionListener( aListener );
    } else {
      throw new NullPointerException( "A null listener cannot be added" );
    }
  }

  /**
   * Removes a <code>hierarchySelectionListener</code> from the underlying list of <code>ILcdSelectionListener</code>s
   * held by this layer tree node, from all of its children and from the node itself.
   * A <code>null</code> listener is ignored.
   *
   * @param aListener The listener to be removed.
   *
   */
  public void removeHierarchySelectionListener( ILcdSelectionListener aListener ) {
    // A null listener is ignored here, whereas the other hierarchy remove methods throw
    // NullPointerException.
    if ( aListener != null ) {
      selectionListeners.remove( aListener );

      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchySelectionListener( aListener );
        } else {
          ( (ILcdLayer) o ).removeSelectionListener( aListener );
        }
      }
      // also remove the listener from the node itself
      node.removeSelectionListener( aListener );
    }
  }

  /**
   * Removes a <code>hierarchyPropertyChangeListener</code> from the underlying list of <code>PropertyChangeListener</code>s
   * held by this layer tree node, from all of its children and from the node itself.
   *
   * @param aListener The listener to be removed.
   */
  public void removeHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    if ( aListener != null ) {
      propertyChangeListeners.remove( aListener );
      for ( Enumeration layers = layers(); layers.hasMoreElements(); ) {
        Object o = layers.nextElement();
        if ( o instanceof ILcdLayerTreeNode ) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchyPropertyChangeListener( aListener );
        } else {
          ( (ILcdLayer) o ).removePropertyChangeListener( aListener );
        }
      }
      // also remove the listener from the node itself
      node.removePropertyChangeListener( aListener );
    } else {
      throw new NullPointerException( "A null listener cannot be removed" );
    }
  }

  /**
   * Returns the child layer containing the given model.
   * <code>NoSuchElementException</code> will be thrown if no child layer for this model is found.
   *
   * @throws NoSuchElementException if there is no such a layer
   */
  @Override
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException {
    for ( Enumeration enumeration = layers(); enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      // Models are matched by identity and the first matching child wins. A null model matches the
      // first child layer without a model.
      if ( layer.getModel() == aModel ) {
        return layer;
      }
    }
    throw new NoSuchElementException( "No layer containing model[" + aModel + "]" );
  }

  /**
   * Returns whether the given layer is a direct child of this tree node.
   */
  @Override
  public boolean containsLayer( ILcdLayer aLayer ) {
    // Only direct children are checked, not the layers of nested tree nodes.
    return layerSet.contains( aLayer );
  }

  /**
   * Returns the paint on top of children hint.
   *
   * @return <code>true</code> if the hint is set.
   */
  public boolean isPaintOnTopOfChildrenHint() {
    return paintOnTopOfChildrenHint;
  }

  public void setInitialLayerIndexProvider( ILcdInitialLayerIndexProvider aInitialLayerIndexProvider ) {
    initialLayerIndexProvider = aInitialLayerIndexProvider;
  }

  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return initialLayerIndexProvider;
  }
}
