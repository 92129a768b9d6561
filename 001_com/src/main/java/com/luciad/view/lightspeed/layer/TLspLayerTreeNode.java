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
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Layer tree node for ILspLayer instances. It organizes the ILspLayer instances it contains.
 *
 * You can also embed layer tree nodes into layer tree nodes to create a hierarchy.
 */
public class TLspLayerTreeNode extends TLspLayer implements ILcdLayerTreeNode {

  private final TLcdLayerTreeNodeSupport layerTreeNodeSupport;

  /**
   * Creates a new instance with the given label.
   *
   * @param aLabel the label
   */
  public TLspLayerTreeNode(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Creates a new instance with the given label and icon.
   *
   * @param aLabel the label
   * @param aIcon  the icon
   */
  public TLspLayerTreeNode(String aLabel, ILcdIcon aIcon) {
    // The model is passed as null at first and set by initModel once the support object and the
    // index provider exist.
    super(null, aLabel); // model gets initialized at the end of the constructor
    this.layerTreeNodeSupport = new TLcdLayerTreeNodeSupport(this);
    if (aIcon != null) {
      this.setIcon(aIcon);
    }
    initialize();
    initModel();
  }

  private void initialize() {
    // New child layers are grouped by layer type unless another provider is set later.
    this.setInitialLayerIndexProvider(new TLspInitialLayerIndexProvider());
  }

  /**
   * {@inheritDoc}
   *
   * @param aNewChildNode the new child node to add.
   *
   * @throws IllegalArgumentException if the given node is not an instance of <code>ILspLayer</code>.
   */
  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    if (aNewChildNode instanceof ILspLayer) {
      // Adding a layer that is already present returns false and leaves the order unchanged.
      if (containsLayer(aNewChildNode)) {
        return false;
      }
      else {
        return layerTreeNodeSupport.addLayer(aNewChildNode);
      }
    }
    else {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILspLayer");
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param aLayer the layer that must be removed.
   *
   * @throws IllegalArgumentException if the given node is not an instance of <code>ILspLayer</code>.
   */
  @Override
  public void removeLayer(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerTreeNodeSupport.removeLayer(aLayer);
    }
    else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return layerTreeNodeSupport.getLayer(aIndex);
  }

  @Override
  public int layerCount() {
    return layerTreeNodeSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return layerTreeNodeSupport.layers();
  }

  /**
   * {@inheritDoc}
   *
   * @param aIndex the index to move the layer to
   * @param aLayer the layer to move
   *
   * @throws IllegalArgumentException if the given node is not an instance of <code>ILspLayer</code>.
   */
  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerTreeNodeSupport.moveLayerAt(aIndex, aLayer);
    }
    else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param aLayer the layer this node needs to find.
   *
   * @return the position of the given layer within the managed layerlist.
   *
   * @throws IllegalArgumentException if the given node is not an instance of <code>ILspLayer</code>.
   */
  @Override
  public int indexOf(ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      return layerTreeNodeSupport.indexOf(aLayer);
    }
    else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeLayeredListener(aListener);
  }

  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.removeHierarchySelectionListener(aListener);
  }

  /**
   * {@inheritDoc}
   *
   * @param aModel the model this node needs to find the layer of.
   *
   * @return the layer containing the given model.
   *
   * @throws NoSuchElementException if the model for which the layer needs to be found is not present.
   */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layerTreeNodeSupport.layerOf(aModel);
  }

  /**
   * {@inheritDoc}
   *
   * @param aLayer the layer this node needs to find.
   *
   * @return whether the given layer is present.
   *
   * @throws IllegalArgumentException if the given node is not an instance of <code>ILspLayer</code>.
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    // Throws for a non-ILspLayer instead of returning false, so addLayer can only call it after
    // its own type check.
    if (aLayer instanceof ILspLayer) {
      return layerTreeNodeSupport.containsLayer(aLayer);
    }
    else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return layerTreeNodeSupport.isPaintOnTopOfChildrenHint();
  }

  /**
   * Returns the initial layer index provider for this layer tree node.
   *
   * @return the initial layer index provider for this layer tree node.
   */
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return layerTreeNodeSupport.getInitialLayerIndexProvider();
  }

  /**
   * Sets the initial layer index provider for this layer tree node.
   *
   * @param aInitialLayerIndexProvider the initial layer index provider for this layer tree node.
   */
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    ILcdInitialLayerIndexProvider old = getInitialLayerIndexProvider();
    layerTreeNodeSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    // The property change is fired after the provider has been replaced, so listeners reading it
    // see the new one.
    firePropertyChange("initialLayerIndexProvider", old, aInitialLayerIndexProvider);
  }

  @Override
  public boolean isEditableSupported() {
    // An empty node reports no editing or selection support regardless of its own settings.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectable();
  }

  @Override
  public boolean isEditable() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditable();
  }

  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelected(aObject);
  }

  @Override
  public LayerType getLayerType() {
    // Takes the type of the child at index 0, the bottom of the node. An empty node counts as
    // EDITABLE, so the index provider places it among the editable layers.
    Enumeration layers = layers();
    if (layers.hasMoreElements()) {
      return ((ILspLayer) layers.nextElement()).getLayerType();
    }
    return LayerType.EDITABLE;
  }

  private void initModel() {
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor();
    // Gives the node an empty model tree node with a geodetic reference and an empty source name;
    // only the type and display names come from a default descriptor.
    setModel(
        new TLcdModelTreeNode(new TLcdGeodeticReference(),
                              new TLcdModelDescriptor("", descriptor.getTypeName(), descriptor.getDisplayName())
        )
    );
  }
}
