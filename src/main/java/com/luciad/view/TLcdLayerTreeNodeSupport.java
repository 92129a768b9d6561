package com.luciad.view;

import com.luciad.internal.gui.swing.PriorityLayeredListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ALcdWeakSelectionListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class offers support for a class that needs to implement the {@link ILcdLayerTreeNode} interface, but isn't able to extend the
 * {@link com.luciad.view.gxy.TLcdGXYLayerTreeNode} class or {@link com.luciad.view.map.TLcdMapLayerTreeNode} class.
 * <p/>
 * If you're able to extend one of these classes, then feel free to do so.
 * </p>
 * <p/>
 * To save you the hassle of having to implement ALL methods of the {@link ILcdLayerTreeNode} interface,
 * this class can be used to delegate the work to. It will implement the following methods for you:
 * <ul>
 * <li>{@link #addHierarchyLayeredListener}</li>
 * <li>{@link #addHierarchySelectionListener}</li>
 * <li>{@link #addHierarchyPropertyChangeListener}</li>
 * <li>{@link #addLayer(com.luciad.view.ILcdLayer)}</li>
 * <li>{@link #addLayer(com.luciad.view.ILcdLayer, int)}</li>
 * <li>{@link #addLayeredListener}</li>
 * <li>{@link #containsLayer}</li>
 * <li>{@link #getLayer}</li>
 * <li>{@link #indexOf}</li>
 * <li>{@link #isPaintOnTopOfChildrenHint()}</li>
 * <li>{@link #layerCount()}</li>
 * <li>{@link #layerOf(com.luciad.model.ILcdModel)}</li>
 * <li>{@link #layers}</li>
 * <li>{@link #layersBackwards()}</li>
 * <li>{@link #moveLayerAt}</li>
 * <li>{@link #removeAllLayers()}</li>
 * <li>{@link #removeHierarchyLayeredListener}</li>
 * <li>{@link #removeHierarchySelectionListener}</li>
 * <li>{@link #removeHierarchyPropertyChangeListener}</li>
 * <li>{@link #removeLayer(int)}</li>
 * <li>{@link #removeLayer(com.luciad.view.ILcdLayer)}</li>
 * <li>{@link #removeLayeredListener}</li>
 * <li>{@link #setPaintOnTopOfChildrenHint(boolean)}</li>
 * </ul>
 * </p>
 * <br>
 * <br>
 * Example code using the {@link com.luciad.view.gxy.TLcdGXYLayerTreeNode} class:
 * <pre>
 *   ILcdGXYLayerTreeNode first = new TLcdGXYLayerTreeNode("first");
 *   ...
 * </pre>
 * Example code using the {@link TLcdLayerTreeNodeSupport} class:
 * <pre>
 *   ILcdLayerTreeNode first = new CustomNode("first");
 *   ...
 * </pre>
 * <p/>
 * The code overriding the aforementioned methods:
 * <pre>
 * public class CustomNode implements ILcdLayerTreeNode {
 *
 *   private TLcdLayerTreeNodeSupport layerTreeNode;
 *
 *   ...
 *
 *   public CustomNode() {
 *     layerTreeNode = new TLcdLayerTreeNodeSupport(this);
 *   }
 *
 *   public boolean addLayer(ILcdLayer aNode) throws IllegalArgumentException {
 *     return layerTreeNode.addLayer(aNode);
 *   }
 *
 *   public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
 *     return layerTreeNode.addLayer(aNewChildNode, aIndex);
 *   }
 *
 *   public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
 *     return layerTreeNode.getLayer(aIndex);
 *   }
 *
 *   public int layerCount() {
 *     return layerTreeNode.layerCount();
 *   }
 *
 *   public Enumeration layers() {
 *     return layerTreeNode.layers();
 *   }
 *
 *   public void moveLayerAt(int aIndex, ILcdLayer aNode) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
 *     layerTreeNode.moveLayerAt(aIndex, aNode);
 *   }
 *
 *   public int indexOf(ILcdLayer aChildNode) throws NoSuchElementException {
 *     return layerTreeNode.indexOf(aChildNode);
 *   }
 *
 *   public void addLayeredListener(ILcdLayeredListener aListener) {
 *     layerTreeNode.addLayeredListener(aListener);
 *   }
 *
 *   public void removeLayeredListener(ILcdLayeredListener aListener) {
 *     layerTreeNode.removeLayeredListener(aListener);
 *   }
 *
 *   public void removeLayer(ILcdLayer aNode) {
 *     layerTreeNode.removeLayer(aNode);
 *   }
 *
 *   public void removeLayer(int aIndex) {
 *     layerTreeNode.removeLayer(aIndex);
 *
 *   }
 *
 *   ...
 *
 *   public ILcdModel getModel() {
 *     return null;
 *   }
 *
 *   public void setModel(ILcdModel aModel) {
 *   }
 *
 *   public void setVisible(boolean aVisible) {
 *   }
 *
 *   public boolean isVisible() {
 *     return true;
 *   }
 *
 *   public void setSelectable(boolean aSelectable) {
 *   }
 *
 *   public boolean isSelectable() {
 *     return true;
 *   }
 *
 *   public boolean isSelected(Object aObject) {
 *     return false;
 *   }
 *
 *   public void select(Object aObject, boolean aSelect, Object aSource) {
 *   }
 *
 *   public void selectAll(boolean aSelect) {
 *   }
 *
 *   public void setEditable(boolean aEditable) {
 *   }
 *
 *   public boolean isEditable() {
 *     return false;
 *   }
 *
 * }
 * </pre>
 */
public class TLcdLayerTreeNodeSupport implements ILcdLayered {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(
      TLcdLayerTreeNodeSupport.class);
  /**
   * Children in the order they were added or moved to; index 0 is the first child returned by
   * layers() and the bottom end of layersBackwards().
   */
  private final ArrayList layers = new ArrayList();
  /**
   * Mirrors the contents of layers so that containsLayer is a hash lookup instead of a linear
   * scan; every add and remove must update both collections together.
   */
  private final HashSet layerSet = new HashSet();
  private ILcdLayerTreeNode ownerNode;

  /**
   * Listeners registered through the hierarchy methods; each one is also attached to every current
   * child and to every child added later, so they must be detached again when a child is removed.
   */
  private ArrayList propertyChangeListeners = new ArrayList();
  private ArrayList selectionListeners = new ArrayList();
  /**
   * Copy-on-write so that a listener may add or remove listeners while fireLayeredEvent is
   * iterating, without a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList layeredListeners = new CopyOnWriteArrayList();
  /**
   * Listeners here are passed down to every child tree node and also notified by this node;
   * PriorityLayeredListener instances are kept at the front of the list.
   */
  private CopyOnWriteArrayList hierarchyLayeredListeners = new CopyOnWriteArrayList();
  private boolean paintOnTopOfChildrenHint = false;
  private ILcdInitialLayerIndexProvider initialLayerIndexProvider = null;

  /**
   * Creates a new node that can be used when an object needs to implement the {@link ILcdLayerTreeNode} interface
   * without being able to extend functionality of that interface as provided in the
   * {@link com.luciad.view.gxy.TLcdGXYLayerTreeNode} class and
   * the {@link com.luciad.view.map.TLcdMapLayerTreeNode} class.
   *
   * @param aNode the actual tree implementing {@link ILcdLayerTreeNode} (not null)
   */
  public TLcdLayerTreeNodeSupport(ILcdLayerTreeNode aNode) {
    // The owner is the source of every fired event and receives the hierarchy property and
    // selection listeners itself; containsLayer is also routed through it, so a null owner fails
    // on the first add.
    ownerNode = aNode;
  }

  /**
   * Add a node to the children of this node.
   * The node is inserted at the index given by the initial layer index provider, or
   * appended at the end of its siblings when no such provider is set.
   * If the node has already been added as a child, then this call
   * will return false.
   *
   * @param aNewChildNode the new child node to append (not null)
   * @return <code>true</code> if adding the layer was a success. <code>false</code> otherwise
   */
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    // The provider is asked before the add, so its index must lie between 0 and layerCount()
    // inclusive, or the add throws IndexOutOfBoundsException.
    return addLayer(aNewChildNode, getInitialLayerIndexProvider() != null ?
                                   getInitialLayerIndexProvider().getInitialLayerIndex(aNewChildNode, ownerNode) :
                                   layers.size());
  }

  /**
   * Add a node to the children of this node at a given position.
   * </p>
   * The node is inserted into the chain of its siblings at the given position.
   * When the index equals to the size of the list, the node is appended at the end.
   * If the node already exists as a child, then this call
   * will return false.
   * </p>
   *
   * @param aNewChildNode the new child node to insert (not null)
   * @param aIndex        the insertion index (absolute positive value)
   * @return <code>true</code> if adding the layer was a success. <code>false</code> otherwise
   * @throws IndexOutOfBoundsException if the index is not a positive value that doesn't exceed the size of the list
   */
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    if (aNewChildNode == null) {
      throw new NullPointerException("Cannot add null to the tree");
    }

    if (aIndex < 0) {
      throw new IndexOutOfBoundsException("Index must be greater than or equal to zero");
    }

    if (aIndex > layers.size()) {
      throw new IndexOutOfBoundsException("Index must be smaller than or equal to " + layers.size());
    }

    // The duplicate check goes through the owner, so an owner that overrides containsLayer decides
    // what counts as a duplicate; a duplicate leaves the list unchanged and fires no event.
    if (ownerNode.containsLayer(aNewChildNode)) {
      return false;
    }

    layers.add(aIndex, aNewChildNode);
    layerSet.add(aNewChildNode);

    // A tree node takes the hierarchy variants so the listeners also reach its own descendants; a
    // plain layer only gets the direct property and selection listeners.
    if (aNewChildNode instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode childnode = (ILcdLayerTreeNode) aNewChildNode;
      for (Object hierarchyLayeredListener : hierarchyLayeredListeners) {
        childnode.addHierarchyLayeredListener((ILcdLayeredListener) hierarchyLayeredListener);
      }
      for (Object propertyChangeListener : propertyChangeListeners) {
        childnode.addHierarchyPropertyChangeListener((PropertyChangeListener) propertyChangeListener);
      }
      for (Object listener : selectionListeners) {
        childnode.addHierarchySelectionListener((ILcdSelectionListener) listener);
      }
    }
    else {
      for (Object propertyChangeListener : propertyChangeListeners) {
        aNewChildNode.addPropertyChangeListener((PropertyChangeListener) propertyChangeListener);
      }
      for (Object listener : selectionListeners) {
        aNewChildNode.addSelectionListener((ILcdSelectionListener) listener);
      }
    }
    // Fired only after the child is in the list and wired to the listeners, so listeners already
    // see the new child; the original index is -1 for an add.
    fireLayeredEvent(new TLcdLayeredEvent(ownerNode, TLcdLayeredEvent.LAYER_ADDED, aNewChildNode, -1, aIndex));
    return true;
  }

  /**
   * Removes a child node from this node.
   * In contrast with {@link #removeLayer(int aIndex)} this method doesn't throw
   * an exception in case the child does not exist.
   *
   * @param aLayer the layer or tree node to remove (not null)
   */
  public void removeLayer(ILcdLayer aLayer) {
    if (aLayer != null) {
      // Uses equals through ArrayList.indexOf; an unknown or null layer is silently ignored,
      // unlike removeLayer(int).
      int index = layers.indexOf(aLayer);
      if (index != -1) {
        removeLayer(index);
      }
    }
  }

  /**
   * Removes a child node from this node.
   *
   * @param aIndex the index within the list of children of the layer or tree node to remove
   * @throws IndexOutOfBoundsException if the index doesn't exist in the list of children
   */
  public void removeLayer(int aIndex) {
    // An out-of-range index throws from ArrayList before layerSet or any listener is touched, so
    // the two collections stay in step.
    ILcdLayer layer = (ILcdLayer) layers.remove(aIndex);
    layerSet.remove(layer);

    // Undoes exactly what addLayer attached, using the same tree-node versus plain-layer split, so
    // this node's hierarchy listeners do not keep receiving events from a removed child.
    if (layer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) layer;
      for (Object layerNodeListener : hierarchyLayeredListeners) {
        node.removeHierarchyLayeredListener((ILcdLayeredListener) layerNodeListener);
      }
      for (Object propertyChangeListener : propertyChangeListeners) {
        node.removeHierarchyPropertyChangeListener((PropertyChangeListener) propertyChangeListener);
      }
      for (Object listener : selectionListeners) {
        node.removeHierarchySelectionListener((ILcdSelectionListener) listener);
      }
    }
    else {
      for (Object propertyChangeListener : propertyChangeListeners) {
        layer.removePropertyChangeListener((PropertyChangeListener) propertyChangeListener);
      }
      for (Object selectionListener : selectionListeners) {
        layer.removeSelectionListener((ILcdSelectionListener) selectionListener);
      }
    }
    // The new index is -1 for a removal; the original index is the position the layer held before
    // removal.
    fireLayeredEvent(new TLcdLayeredEvent(ownerNode, TLcdLayeredEvent.LAYER_REMOVED, layer, aIndex, -1));
  }

  private void fireLayeredEvent(TLcdLayeredEvent aEvent) {
    // Direct listeners are notified before hierarchy listeners; within the hierarchy list,
    // priority listeners come first because of how they are inserted.
    for (Object fLayeredListener : layeredListeners) {
      ((ILcdLayeredListener) fLayeredListener).layeredStateChanged(aEvent);
    }

    for (Object fHierarchyLayeredListener : hierarchyLayeredListeners) {
      ((ILcdLayeredListener) fHierarchyLayeredListener).layeredStateChanged(aEvent);
    }
  }

  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return (ILcdLayer) layers.get(aIndex);
  }

  public int layerCount() {
    return layers.size();
  }

  public Enumeration layers() {
    // The enumeration walks the live list, so adding or removing a child while enumerating makes
    // the next call throw ConcurrentModificationException.
    final Iterator layerIterator = layers.iterator();
    return new Enumeration() {
      public boolean hasMoreElements() {
        return layerIterator.hasNext();
      }

      public Object nextElement() {
        return layerIterator.next();
      }
    };
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    if (aLayer == null) {
      throw new NullPointerException("Cannot move null layer node");
    }
    // Unlike addLayer, the index must refer to an existing slot: it runs from 0 to layerCount() -
    // 1, because the layer is taken out before it is reinserted.
    if (aIndex < 0 || aIndex >= layerCount()) {
      throw new ArrayIndexOutOfBoundsException("The index [" + aIndex + "] must be positive and smaller than " + layerCount());
    }

    // Throws NoSuchElementException when the layer is not a child, before the list is changed.
    int index = indexOf(aLayer);

    // Moving a layer to the index it already holds changes nothing and fires no event.
    if (index != aIndex) {
      // Removing first shifts later elements down by one; reinserting at aIndex then leaves the
      // layer exactly at aIndex. For example, moving the layer at 1 to 3 in a list of 5 leaves it
      // at index 3.
      layers.remove(aLayer);
      layers.add(aIndex, aLayer);
      fireLayeredEvent(new TLcdLayeredEvent(ownerNode, TLcdLayeredEvent.LAYER_MOVED, aLayer, index, aIndex));
    }
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    int index = layers.indexOf(aLayer);
    if (index == -1) {
      // The message reads the layer's label, so a null layer results in a NullPointerException
      // here rather than a NoSuchElementException.
      throw new NoSuchElementException("Layer " + aLayer.getLabel() + " is not a child of " + ownerNode.getLabel());
    }
    return index;
  }

  public void addLayeredListener(ILcdLayeredListener aListener) {
    if (aListener != null) {
      layeredListeners.add(aListener);
    }
    else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  public void removeLayeredListener(ILcdLayeredListener aListener) {
    if (aListener != null) {
      layeredListeners.remove(aListener);
    }
    else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }

  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    if (aListener != null) {
      if (aListener instanceof ALcdWeakLayeredListener) {
        // Only a warning: the listener is registered anyway, and it also gets propagated to all
        // child tree nodes.
        logger.warn("The ALcdWeakLayeredListener [" + aListener + "] is registered as a hierarchy layered listener. " +
                    "The listener will never be able to de-register itself. " +
                    "Consult the class javadoc of ALcdWeakLayeredListener for more information.");
      }
      // Listeners of this type are put first, so they are notified before all other hierarchy layered listeners.
      if (aListener instanceof PriorityLayeredListener) {
        // Inserting at index 0 makes the most recently added priority listener run first among the
        // priority listeners.
        hierarchyLayeredListeners.add(0, aListener);
      }
      else {
        hierarchyLayeredListeners.add(aListener);
      }

      Enumeration layers = layers();
      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          // Only tree nodes are given the listener, because plain layers have no layered events;
          // children added later receive it in addLayer.
          node.addHierarchyLayeredListener(aListener);
        }
      }
    }
    else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    if (aListener != null) {
      hierarchyLayeredListeners.remove(aListener);

      Enumeration layers = layers();
      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchyLayeredListener(aListener);
        }
      }
    }
    else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }

  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    if (aListener != null) {
      if (aListener instanceof ALcdWeakPropertyChangeListener) {
        logger.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered as a hierarchy property change listener. " +
                    "The listener will never be able to de-register itself. " +
                    "Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
      }
      propertyChangeListeners.add(aListener);
      Enumeration layers = layers();

      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.addHierarchyPropertyChangeListener(aListener);
        }
        else {
          ((ILcdLayer) o).addPropertyChangeListener(aListener);
        }
      }
      // The owner node gets the listener directly, so property changes of the node itself are
      // reported as well as those of its descendants.
      ownerNode.addPropertyChangeListener(aListener);
    }
    else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    if (aListener != null) {
      if (aListener instanceof ALcdWeakSelectionListener) {
        logger.warn("The ALcdWeakSelectionListener [" + aListener + "] is registered as a hierarchy selection listener. " +
                    "The listener will never be able to de-register itself. " +
                    "Consult the class javadoc of ALcdWeakSelectionListener for more information.");
      }
      selectionListeners.add(aListener);
      Enumeration layers = layers();

      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.addHierarchySelectionListener(aListener);
        }
        else {
          ((ILcdLayer) o).addSelectionListener(aListener);
        }
      }
      ownerNode.addSelectionListener(aListener);
    }
    else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  /**
   * Unlike the other removal methods, a null listener is silently ignored here instead of
   * throwing.
   */
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    if (aListener != null) {
      selectionListeners.remove(aListener);
      Enumeration layers = layers();
      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchySelectionListener(aListener);
        }
        else {
          ((ILcdLayer) o).removeSelectionListener(aListener);
        }
      }
      ownerNode.removeSelectionListener(aListener);
    }
  }

  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    if (aListener != null) {
      propertyChangeListeners.remove(aListener);
      Enumeration layers = layers();
      while (layers.hasMoreElements()) {
        Object o = layers.nextElement();
        if (o instanceof ILcdLayerTreeNode) {
          ILcdLayerTreeNode node = (ILcdLayerTreeNode) o;
          node.removeHierarchyPropertyChangeListener(aListener);
        }
        else {
          ((ILcdLayer) o).removePropertyChangeListener(aListener);
        }
      }
      ownerNode.removePropertyChangeListener(aListener);
    }
    else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }

  public void removeAllLayers() {
    int lc;
    // Removing from the end means no remaining element is shifted, and each removal still fires
    // its own LAYER_REMOVED event; an empty node fires nothing.
    while ((lc = layerCount()) > 0) {
      removeLayer(lc - 1);
    }
  }

  public Enumeration layersBackwards() {
    // Starting the iterator at layerCount() places the cursor after the last element, so
    // previous() yields the children from the last index down to 0.
    final ListIterator listIterator = layers.listIterator(layerCount());
    return new Enumeration() {
      public boolean hasMoreElements() {
        return listIterator.hasPrevious();
      }

      public Object nextElement() {
        return listIterator.previous();
      }
    };
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    Enumeration enumeration = layers();
    while (enumeration.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      // Models are compared by identity, and only direct children are checked; the first match in
      // child order is returned.
      if (layer.getModel() == aModel) {
        return layer;
      }
    }
    throw new NoSuchElementException("No layer containing model[" + aModel + "]");
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    // Only direct children are checked, not descendants.
    return layerSet.contains(aLayer);
  }

  public boolean isPaintOnTopOfChildrenHint() {
    return paintOnTopOfChildrenHint;
  }

  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    paintOnTopOfChildrenHint = aPaintOnTopOfChildrenHint;
  }

  /**
   * Sets an {@link ILcdInitialLayerIndexProvider} which decides where newly added layers should be placed.
   *
   * @param aInitialLayerIndexProvider the new layer index provider
   */
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    initialLayerIndexProvider = aInitialLayerIndexProvider;
  }

  /**
   * Returns the {@link ILcdInitialLayerIndexProvider} that decides where newly added layers should be placed.
   * By default, a <code>null</code> is returned, meaning layers are always added at the top (i.e. the highest index).
   *
   * @return a <code>ILcdInitialLayerIndexProvider</code> instance or <code>null</code> if none is defined
   */
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return initialLayerIndexProvider;
  }

}
