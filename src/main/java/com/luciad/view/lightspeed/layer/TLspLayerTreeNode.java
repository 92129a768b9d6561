package com.luciad.view.lightspeed.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.beans.PropertyChangeListener;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Layer that groups several sub-layers.
 * <p>
 * Children layers can be painted on top of their parent layer using {@link #setPaintOnTopOfChildrenHint(boolean)}.
 * </p>
 */
public class TLspLayerTreeNode extends TLspLayer implements ILcdLayerTreeNode {

  private final TLcdLayerTreeNodeSupport layerNodeSupport = new TLcdLayerTreeNodeSupport(this);

  /**
   * Creates a new tree layer using the given model.
   * @param aModel the model that the layer tree uses to retrieve
   * labels and icons for the layer.
   */
  public TLspLayerTreeNode(ILcdModel aModel) {
    super(aModel);
    // Installs the default initial index provider; every constructor does this.
    initialize();
  }

  /**
   * Creates a tree layer without model and sets the label of the new layer to the
   * given label.
   *
   * @param aLabel the label of the new layer.
   */
  public TLspLayerTreeNode(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Creates a tree layer without model and sets the label and icon of the new layer.
   *
   * @param aLabel the label of the new layer.
   * @param aIcon the icon of the new layer.
   */
  public TLspLayerTreeNode(String aLabel, final ILcdIcon aIcon) {
    // our layer tree node can have a null model
    // however, the model is never used and it
    // will immediately be replaced with a model tree node
    super(null, aLabel);
    if (aIcon != null) {
      setIcon(aIcon);
    }
    initialize();
    // Runs after super(null, aLabel), so the null model handed to the superclass is replaced by a
    // model tree node.
    initializeModel();
  }

  /**
   * Creates a new layer group that uses the given model. The given model is used
   * by the layer tree to retrieve labels and icons for the layer.
   *
   * @param aModel the model that the layer tree uses to retrieve labels and icons for the layer.
   * @param aLabel the label.
   * @param aLayerType the layer type.
   */
  public TLspLayerTreeNode(ILcdModel aModel, String aLabel, LayerType aLayerType) {
    super(aModel, aLabel, aLayerType);
    initialize();
  }

  private void initialize() {
    setInitialLayerIndexProvider(new TLspInitialLayerIndexProvider());
  }

  /**
   * Adds multiple layers to this layer tree, one by one.
   *
   * @param aLayers The list of layers to add.
   * @return {@code false} if any of the layers could not be added, {@code true} otherwise.
   */
  public boolean addLayers(Collection<ILspLayer> aLayers) {
    boolean result = true;
    for (ILspLayer layer : aLayers) {
      // Uses the non-short-circuit and, so every layer is still tried after one fails; the result
      // is false if any add returned false.
      result &= addLayer(layer);
    }
    return result;
  }

  /**
   * Add the specified layer to this layer tree, as the last child.
   * @param aNewChildNode the layer to add to this group.
   * @return {@code true} if successful, {@code false} otherwise, e.g. when the layer is already present
   * @throws IllegalArgumentException when aNewChildNode is not an ILspLayer.
   */
  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    if (aNewChildNode instanceof ILspLayer) {
      ILcdLayer layer = aNewChildNode;
      // An already present layer is refused here before it reaches the support object, so a child
      // appears only once.
      if (containsLayer(layer)) {
        return false;
      }
      return layerNodeSupport.addLayer(layer);
    } else {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Add the specified layer to this layer tree, at the specified index.
   * @param aNewChildNode the layer to add to this group.
   * @param aIndex the index at which to add the layer.
   * @return {@code true} if successful, {@code false} otherwise
   * @throws IndexOutOfBoundsException
   * @throws IllegalArgumentException when aNewChildNode is not an ILspLayer.
   */
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    if (aNewChildNode instanceof ILspLayer) {
      ILcdLayer layer = aNewChildNode;
      // Unlike addLayer without an index, this does no containsLayer check, so duplicates are left
      // to the support object.
      return layerNodeSupport.addLayer(layer, aIndex);
    }
    throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILspLayer");
  }

  /**
   * Removes a layer from the layer tree.
   * <p> Throws an <code>IllegalArgumentException</code> if aLayer is not an
   * instance of <code>ILspLayer</code>.</p>
   * @param aLayer the layer to remove.
   */
  public void removeLayer(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerNodeSupport.removeLayer(aLayer);
    }
    else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Removes the layer at position <code>aIndex</code> from the layer group.
   * @param aIndex the index position of the layer in this group.
   */
  public void removeLayer(int aIndex) {
    // Goes through removeLayer(ILcdLayer), so a child that is not an ILspLayer throws
    // IllegalArgumentException here too.
    this.removeLayer(getLayer(aIndex));
  }

  /**
    * Returns the layer at the specified index in this hierarchy.
    * @param aIndex Index of the child layer to return.
    * @return the child layer at that index.
    * @throws IndexOutOfBoundsException
    */
   @Override
   public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return layerNodeSupport.getLayer(aIndex);
  }

  /**
   * Creates an unmodifiable list view of all layers in this hierarchy.
   * The list is a live view: each access reflects the latest state.
   * @return a list view of the layers in this hierarchy.
   */
  public List<ILspLayer> getLayers() {
    // The list holds no copy; each get and size call asks this node again, and the AbstractList
    // defaults make add and set throw UnsupportedOperationException.
    return new AbstractList<ILspLayer>() {
      @Override
      public ILspLayer get(int aIndex) {
        return layerAt(aIndex);
      }

      public ILspLayer layerAt(int aIndex) {
        // The cast relies on every child being an ILspLayer, which the add methods enforce.
        return (ILspLayer) TLspLayerTreeNode.this.getLayer(aIndex);
      }

      @Override
      public int size() {
        return TLspLayerTreeNode.this.layerCount();
      }
    };
  }

  /**
   * Returns the number of layers in this hierarchy.
   * @return the number of layers in this hierarchy.
   */
  @Override
  public int layerCount() {
    return layerNodeSupport.layerCount();
  }

  /**
   * Returns an enumeration of the layers in this hierarchy.
   * @return the layers in this hierarchy.
   */
  @Override
  public Enumeration layers() {
    return layerNodeSupport.layers();
  }

  /**
   * Moves the given layer to the specified index in this hierarchy. The layer
   * must already be a child layer.
   * @param aNewLayerIndex the new layer index for the specified layer.
   * @param aLayer ILspLayer that must already exist in this hierarchy.
   */
  public void moveLayerAt(int aNewLayerIndex, ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerNodeSupport.moveLayerAt(aNewLayerIndex, aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Returns the index of the given hierarchy layer
   * @param aLayer the hierarchy layer whose position needs to be found.
   * @return index the layer's index in this hierarchy.
   */
  public int indexOf(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      return layerNodeSupport.indexOf(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Adds an {@link ILcdLayeredListener} to the list of listeners that
   * will be notified when a layer is added or removed to this hierarchy.
   *
   * @param aLayeredListener an object which listens for layers being added/removed.
   */
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    layerNodeSupport.addLayeredListener(aLayeredListener);
  }

  /**
   * Removes an {@link ILcdLayeredListener} from the list of listeners
   * that will be notified when a layer is added or removed to this hierarchy.
   *
   * @param aLayeredListener the listener to remove.
   */
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    layerNodeSupport.removeLayeredListener(aLayeredListener);
  }

  /**
   * Adds an {@link ILcdLayeredListener} for the entire hierarchy, when a listener is added,
   * it will receive {@link ILcdLayeredListener#layeredChanged(ILcdLayeredEvent)}
   * events originating from any child layer hierarchies.
   *
   * @param aLayeredListener the listener to add.
   */
  public void addHierarchyLayeredListener(ILcdLayeredListener aLayeredListener) {
    layerNodeSupport.addHierarchyLayeredListener(aLayeredListener);
  }

  /**
   * Removes an {@link ILcdLayeredListener} from the hierarchy.
   *
   * @param aLayeredListener the listener to remove.
   */
  public void removeHierarchyLayeredListener(ILcdLayeredListener aLayeredListener) {
    layerNodeSupport.removeHierarchyLayeredListener(aLayeredListener);
  }

  /**
   * Adds a {@link PropertyChangeListener} for the entire hierarchy, when a listener is added,
   * it will receive {@link PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)}
   * events originating from any child layer hierarchies.
   *
   * @param aPropertyChangeListener the listener to add.
   */
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    layerNodeSupport.addHierarchyPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes an {@link PropertyChangeListener} from the hierarchy.
   *
   * @param aPropertyChangeListener the listener to remove.
   */
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    layerNodeSupport.removeHierarchyPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Adds a {@link ILcdSelectionListener} for the entire hierarchy, when a listener is added,
   * it will receive {@link ILcdSelectionListener#selectionChanged(ILcdSelectionEvent)}
   * events originating from any child layer hierarchies.
   *
   * @param aSelectionListener the listener to add.
   */
  public void addHierarchySelectionListener(ILcdSelectionListener aSelectionListener) {
    layerNodeSupport.addHierarchySelectionListener(aSelectionListener);
  }

  /**
   * Removes a {@link ILcdSelectionListener} from the hierarchy.
   *
   * @param aSelectionListener the listener to remove.
   */
  public void removeHierarchySelectionListener(ILcdSelectionListener aSelectionListener) {
    layerNodeSupport.removeHierarchySelectionListener(aSelectionListener);
  }

  /**
   * Removes all layers in this group.
   */
  public void removeAllLayers() {
    layerNodeSupport.removeAllLayers();
  }

  /**
   * Returns an enumeration of the layers in this hierarchy, backwards.
   * @return the layers in this hierarchy, backwards.
   */
  public Enumeration layersBackwards() {
    return layerNodeSupport.layersBackwards();
  }

  /**
   * Returns the layer that has the specified model as its model if present in this hierarchy.
   * @param aModel the model to look for.
   * @return the layer containing this model.
   * @throws NoSuchElementException if there's no layer containing this model.
   */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layerNodeSupport.layerOf(aModel);
  }

  /**
   * Checks if the given layer can be found in this hierarchy.
   * @param aLayer the layer to look for.
   * @return {@code true} if the given layer exists in this hierarchy, {@code false} otherwise.
   * @throws IllegalArgumentException when aLayer is not an ILspLayer.
   */
  public boolean containsLayer(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      ILcdLayer layer = aLayer;
      return layerNodeSupport.containsLayer(layer);
    }
    throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
  }

  /**
   * Paint on top of children layers. When this hint is set to true, then the content of this layertree is painted on top of the
   * children of this layer.
   * @param aValue the new value
   */
  public void setPaintOnTopOfChildrenHint(boolean aValue) {
    // The old value is read before the change, so firePropertyChange gets the real previous value.
    boolean old = isPaintOnTopOfChildrenHint();
    layerNodeSupport.setPaintOnTopOfChildrenHint(aValue);
    firePropertyChange("paintOnTopOfChildrenHint", old, aValue);
  }

  /**
   * @return the value of the hint.
   * @see #setPaintOnTopOfChildrenHint(boolean)
   */
  public boolean isPaintOnTopOfChildrenHint() {
    return layerNodeSupport.isPaintOnTopOfChildrenHint();
  }

  /**
   * Returns the delegate {@code ILcdInitialLayerIndexProvider} that will be used to compute
   * an initial layer index for a layer.
   *
   * @return the {@code ILcdInitialLayerIndexProvider}.
   */
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return layerNodeSupport.getInitialLayerIndexProvider();
  }

  /**
   * Sets the {@code ILcdInitialLayerIndexProvider} responsible for returning an initial layer index
   * for a layer.
   * <p>
   * The provider will be set to an instance of {@link TLspInitialLayerIndexProvider} by default.
   *
   * @param aInitialLayerIndexProvider  a new {@code ILcdInitialLayerIndexProvider}.
   */
  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    // The old provider is read before the change so the property change event carries it; the
    // constructors call this through initialize.
    ILcdInitialLayerIndexProvider old = getInitialLayerIndexProvider();
    layerNodeSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    firePropertyChange("initialLayerIndexProvider", old, aInitialLayerIndexProvider);
  }

  /**
   * Returns whether editable is currently supported for this layer.
   *
   * @return {@code true} if and only if this layer allows editing and is not empty.
   */
  @Override
  public boolean isEditableSupported() {
    // An empty node never supports editing, whatever the superclass allows.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditableSupported();
  }

  /**
   * Returns whether selectable is currently supported for this layer.
   *
   * @return {@code true} if and only if this layer allows selecting and is not empty.
   */
  @Override
  public boolean isSelectableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectableSupported();
  }

  /**
   * Returns {@code true} if and only if this layer is selectable and not empty.
   *
   * @return {@code true} if and only if this layer is selectable and not empty, {@code false} otherwise.
   */
  @Override
  public boolean isSelectable() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectable();
  }

  /**
   * Returns {@code true} if and only if this layer is editable and not empty.
   *
   * @return {@code true} if and only if this layer is editable and not empty, {@code false} otherwise.
   */
  @Override
  public boolean isEditable() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditable();
  }

  /**
   * Returns true if and only if this layer is not empty and the given object is selected in it.
   *
   * @param aObject the object to check for selection.
   * @return {@code true} if and only if this layer is not empty and the given object is selected.
   * @throws IllegalArgumentException
   */
  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelected(aObject);
  }

  /**
   * Returns the type of the first child layer if there is one.
   * This method returns {@link LayerType#EDITABLE} by default.
   *
   * @return the type of the first child layer.
   */
  @Override
  public LayerType getLayerType() {
    // Only the first child decides the type; the other children are not consulted.
    Enumeration layers = layers();
    if (layers.hasMoreElements()) {
      return ((ILspLayer) layers.nextElement()).getLayerType();
    }
    return LayerType.EDITABLE;
  }

  /**
   * Initializes this layer tree node layer's model to a {@code TLcdModelTreeNode}.
   */
  private void initializeModel() {
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor();
    // The label is the empty string; the type and display names come from a default descriptor.
    setModel(new TLcdModelTreeNode(new TLcdGeodeticReference(), new TLcdModelDescriptor("", descriptor.getTypeName(), descriptor.getDisplayName())));
  }

}
