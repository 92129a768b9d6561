package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.InitialLayerIndexProvider;
import com.luciad.view.LayerChecks;
import com.luciad.view.LayerContainer;
import com.luciad.view.ILcdLayeredListener;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <p>A <code>GroupLayer</code> defines a generic layer that can add, remove,
 * and manage a group of child layers. The <code>GroupLayer</code> implements
 * the <code>com.luciad.view.Layered</code> interface.</p>
 * <p/>
 * The <code>GroupLayer</code> can create a default model internally. However, you can set
 * another model for use in the group layer, and only add layer objects to it.
 */
public class GroupLayer extends ManagedPaintLayer implements com.luciad.view.ILcdLayered {

  /**
   * The layer container implementing most of the functionality for managing child layers.
   */
  private final LayerContainer layerContainer;

  /**
   * Constructs a group layer with a given optional model.
   *
   * @param aModel The model for the layer group.
   */
  public GroupLayer(ILcdModel aModel) {
    // The container is created right after super(...) and before initialize(), which reaches it
    // through setInitialLayerIndexProvider.
    super(aModel);
    layerContainer = new LayerContainer(this);
    initialize();
  }

  /**
   * Constructs a group layer with the given label. This new layer will have a
   * default model for internal use, and it will have no icon.
   *
   * @param aLabel The label of this layer.
   */
  public GroupLayer(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Constructs a group layer with the given label and icon. This layer will
   * internally create a default model for use.
   *
   * @param aLabel The label of this layer.
   * @param aIcon  The icon of this layer, or <code>null</code>.
   */
  public GroupLayer(String aLabel, ILcdIcon aIcon) {
    // Starts without a model; setDefaultModel() supplies one after the container and index
    // provider are in place.
    super(null, aLabel);
    layerContainer = new LayerContainer(this);
    // A null icon leaves the icon as the superclass set it.
    if (aIcon != null) {
      setIcon(aIcon);
    }
    initialize();
    setDefaultModel();
  }

  /**
   * Constructs a group layer with the given model, label, and LayerType.
   *
   * @param aModel     The model for the layer group.
   * @param aLabel     The label of this layer.
   * @param aLayerType The mode type for this layer.
   */
  public GroupLayer(ILcdModel aModel, String aLabel,
                    LayerType aLayerType) {
    super(aModel, aLabel, aLayerType);
    layerContainer = new LayerContainer(this);
    initialize();
  }

  private void initialize() {
    // Each constructor installs a LayerInsertionOrder provider, which already fires a property
    // change; setInitialLayerIndexProvider replaces it later.
    setInitialLayerIndexProvider(new LayerInsertionOrder());
  }

  /**
   * Uses &= rather than && so every layer is attempted even after one is rejected. Returns true
   * only if all were added, and true for an empty collection. A non-ILspLayer throws midway and
   * leaves earlier layers added.
   */
  public boolean addAllLayers(Collection<ILspLayer> aCollection) {
    boolean result = true;
    for (ILspLayer layer : aCollection) {
      result &= addLayer(layer);
    }
    return result;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Adding layers
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Adds a layer to this group, unless it is already contained in it.
   *
   * @throws IllegalArgumentException if the layer is not an instance of ILspLayer
   */
  @Override
  public boolean addLayer(com.luciad.view.ILcdLayer aLayer)
      throws IllegalArgumentException {
    // A null layer fails this test too and gets the IllegalArgumentException.
    if (aLayer instanceof ILspLayer) {
      // A layer already in the group returns false without reaching the container.
      if (containsLayer(aLayer)) {
        return false;
      } else {
        return layerContainer.addLayer(aLayer);
      }
    }
    throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
  }

  /**
   * Inserts a ILspLayer at the given index into the list of its sublayers.
   *
   * @throws IndexOutOfBoundsException if <code>aIndex</code> is out of bounds.
   * @throws IllegalArgumentException  if the layer is not an instance of ILspLayer.
   */
  public boolean addLayerAt(com.luciad.view.ILcdLayer aLayer,
                            int aIndex)
      throws IndexOutOfBoundsException, IllegalArgumentException {
    if (aLayer instanceof ILspLayer) {
      // No containment check here, unlike addLayer; duplicate handling is left to the container.
      return layerContainer.addLayerAt(aLayer, aIndex);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Removing layers
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Removes a layer.
   *
   * @throws IllegalArgumentException if the layer is not an instance of ILspLayer
   */
  public void removeLayer(com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerContainer.removeLayer(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Removes a layer at a given index.
   *
   * @throws IndexOutOfBoundsException if the index is out of bounds.
   */
  public void removeLayerAt(int aIndex) {
    // An out-of-range index throws from getLayerAt before anything is removed.
    removeLayer(getLayerAt(aIndex));
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Batch adding and removing all layers
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Removes all layers.
   */
  public void removeAllLayers() {
    layerContainer.removeAllLayers();
  }

  /**
   * Returns the layer at a given index.
   *
   * @throws IndexOutOfBoundsException if the index is out of bounds.
   */
  @Override
  public com.luciad.view.ILcdLayer getLayerAt(int aIndex) throws IndexOutOfBoundsException {
    return layerContainer.getLayerAt(aIndex);
  }

  /**
   * Returns a flat list of the child layers of this group.
   * The layers in this list reflect the current order of the children.
   * The list is immutable.
   */
  public List<ILspLayer> getLayers() {
    // A new view per call that reads through to the container, so it follows later changes instead
    // of holding a snapshot.
    return new LayerListView(this);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Finding layers
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the number of layers in this group layer.
   */
  @Override
  public int getLayerCount() {
    return layerContainer.getLayerCount();
  }

  /**
   * Returns an enumeration of the child layers in this group layer.
   */
  public Enumeration layers() {
    return layerContainer.layers();
  }

  /**
   * Sets a layer at the given index.
   *
   * @throws IllegalArgumentException if the layer is not an instance of ILspLayer
   */
  public void setLayerAt(int aIndex, com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerContainer.setLayerAt(aIndex, aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }

  }

  /**
   * Returns the index of a given layer.
   *
   * @throws IllegalArgumentException if the layer is not an instance of ILspLayer
   */
  public int indexOf(com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      return layerContainer.indexOf(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  /**
   * Adds a view listener to the layer container.
   */
  public void addViewListener(ILcdLayeredListener aListener) {
    layerContainer.addViewListener(aListener);
  }

  /**
   * Removes a view listener from the layer container.
   */
  public void removeViewListener(ILcdLayeredListener aListener) {
    layerContainer.removeViewListener(aListener);
  }

  public void addLayerTreeListener(ILcdLayeredListener aListener) {
    layerContainer.addLayerTreeListener(aListener);
  }

  public void removeLayerTreeListener(ILcdLayeredListener aListener) {
    layerContainer.removeLayerTreeListener(aListener);
  }

  /**
   * Adds a PropertyChangeListener for the property events of the child layer changes.
   */
  public void addLayerPropertyListener(PropertyChangeListener aListener) {
    layerContainer.addLayerPropertyListener(aListener);
  }

  /**
   * Removes a PropertyChangeListener for the property events of the child layer changes.
   */
  public void removeLayerPropertyListener(PropertyChangeListener aListener) {
    layerContainer.removeLayerPropertyListener(aListener);
  }

  /**
   * Adds a <code>StatusListener</code> to the layer container.
   */
  public void addStateListener(ILcdStatusListener aListener) {
    layerContainer.addStateListener(aListener);
  }

  /**
   * Removes a <code>StatusListener</code> from the layer container.
   */
  public void removeStateListener(ILcdStatusListener aListener) {
    layerContainer.removeStateListener(aListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public com.luciad.view.ILcdLayer findLayerForModel(ILcdModel aModel) throws NoSuchElementException {
    return layerContainer.findLayerForModel(aModel);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Layer tree
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Returns an Enumeration of all nested layers.
   */
  public Enumeration getAllLayers() {
    return layerContainer.getAllLayers();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Custom functionality
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Checks whether a given layer is a member of this group layer.
   *
   * @throws IllegalArgumentException if the layer is not an instance of ILspLayer
   */
  public boolean containsLayer(com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      return layerContainer.containsLayer(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  public void setPaintOnTopOfChildren(boolean aHint) {
    // Read before the change so the property event carries the old value.
    boolean prev = isPaintOnTopOfChildren();
    layerContainer.setPaintOnTopOfChildren(aHint);
    fireBooleanPropertyChange("paintOnTopOfChildrenHint", prev, aHint);
  }

  public boolean isPaintOnTopOfChildren() {
    return layerContainer.isPaintOnTopOfChildren();
  }

  public InitialLayerIndexProvider getInitialLayerIndexProvider() {
    return layerContainer.getInitialLayerIndexProvider();
  }

  /**
   * Set the initial layer index provider for this group layer. This will be used to set the index
   * of newly added layers to this group layer.
   *
   * @param aInitialLayerIndexProvider The provider for the initial layer index.
   */
  @Override
  public void setInitialLayerIndexProvider(InitialLayerIndexProvider aInitialLayerIndexProvider) {
    // Read before the change so the property event carries the old value.
    InitialLayerIndexProvider prev = getInitialLayerIndexProvider();
    layerContainer.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    firePropertyChange("initialLayerIndexProvider", prev, aInitialLayerIndexProvider);
  }

  @Override
  public boolean isEditableSupported() {
    // The lock check comes first and short-circuits, so a locked group reports false without
    // consulting the superclass; the next three methods follow the same rule.
    return !LayerChecks.isLocked(this) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    return !LayerChecks.isLocked(this) && super.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return !LayerChecks.isLocked(this) && super.isSelectable();
  }

  @Override
  public boolean isEditable() {
    return !LayerChecks.isLocked(this) && super.isEditable();
  }

  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    // While the group is locked, every object reads as unselected.
    return !LayerChecks.isLocked(this) && super.isSelected(aObject);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LayerType getLayerType() {
    // the layer type is determined by that of its first child
    Enumeration childEnum = layers();
    // An empty group falls back to EDITABLE; the types of later children are never consulted.
    if (childEnum.hasMoreElements()) {
      return ((ILspLayer) childEnum.nextElement()).getLayerType();
    }
    return LayerType.EDITABLE;
  }

  private void setDefaultModel() {
    // A fresh descriptor supplies the default type and display name; only the first constructor
    // argument is replaced by an empty string.
    ILcdModelDescriptor modelDescriptor = new TLcdModelDescriptor();

    final String typeName = modelDescriptor.getTypeName();
    final String name = modelDescriptor.getDisplayName();
    ILcdModelDescriptor modelDescriptorWithEmptyName = new TLcdModelDescriptor("", typeName, name);

    // The default model uses a geodetic reference.
    setModel(new TLcdVectorModel(new TLcdGeodeticReference(), modelDescriptorWithEmptyName));
  }

}
