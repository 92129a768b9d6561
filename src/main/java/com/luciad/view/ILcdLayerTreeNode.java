package com.luciad.view;

import com.luciad.util.ILcdSelectionListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * The ILcdLayerTreeNode represents a node in a layer tree. Using the
 * {@link com.luciad.view.ILcdTreeLayered#getRootNode} method it is possible
 * to get access the complete hierarchy structure.
 * These nodes might contain either layers ({@link ILcdLayer}) or
 * other layer nodes. The nodes contain only editing methods which affect their
 * children.
 */
public interface ILcdLayerTreeNode extends ILcdLayer, ILcdLayered {

  /** Adds a layer at the end of the layer list.
   *
   * @param aLayer the layer that must be added.
   * @return true if the layer was added; false otherwise.
   * @throws IllegalArgumentException if aLayer is not compatible with the node.
   */
  boolean addLayer( ILcdLayer aLayer ) throws IllegalArgumentException;

  /**
   * Inserts a layer at the specified position.
   *
   * @param aLayer the layer that must be added.
   * @param aIndex the index at which the layer is to be added.
   * @return true if the layer was added; false otherwise.
   * @throws IndexOutOfBoundsException when the aIndex value is not valid for this node.
   * @throws IllegalArgumentException if aLayer is not compatible with the node.
   */
  boolean addLayer( ILcdLayer aLayer, int aIndex ) throws IndexOutOfBoundsException, IllegalArgumentException;
  
  /** Removes the layer at the specified position.
   * @param aIndex the index of the layer that needs to be removed.
   */
  void removeLayer( int aIndex );

  /**
   * Adds the ILcdLayeredListener to receive the layered events of all layers in the
   * hierarchy.
   * @param aLayeredListener The listener that will be notified of
   * layered changes in the hierarchy.
   */
  void addHierarchyLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Removes the specified ILcdLayeredListener from receiving layered events of
   * all layers in the hierarchy.
   * @param aLayeredListener The listener that is no longer notified of
   * layered changes in the hierarchy.
   */
  void removeHierarchyLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Adds the PropertyChangeListener to all layers in the hierarchy.
   * @param aChangeListener The listener that will receive property change events of all layer in the hierarchy.
   */
  void addHierarchyPropertyChangeListener( PropertyChangeListener aChangeListener );

  /**
   * Removes the PropertyChangeListener from receiving property changes of all layers in the hierarchy.
   * @param aChangeListener The listener that will not receive property change events of all layer in the hierarchy.
   */
  void removeHierarchyPropertyChangeListener( PropertyChangeListener aChangeListener );

  /**
   * Adds the selection listener to all layers in the hierarchy.
   * @param aSelectionListener The listener that will receive selection changes of all layers in the hierarchy.
   */
  void addHierarchySelectionListener( ILcdSelectionListener aSelectionListener );

  /**
   * Removes the selection listener from all layers in the hierarchy.
   * @param aSelectionListener The listener that will not receive selection changes of all layers in the hierarchy.
   */
  void removeHierarchySelectionListener( ILcdSelectionListener aSelectionListener );

  /**
   * Removes all the layers contained in this layer tree node.
   */
  @Override
  void removeAllLayers();

  /**
   * @return true if the tree paints all child layers below the parent layer
   */
  boolean isPaintOnTopOfChildrenHint();

  /**
   * Sets the hint if the implementation paints all children layers below the tree layer node or not.
   *
   * @param aPaintOnTopOfChildrenHint whether the paint happens on top of the children
   */
  void setPaintOnTopOfChildrenHint( boolean aPaintOnTopOfChildrenHint );

  /**
   * Adds a <code>PropertyChangeListener</code> to the listener list.
   * The listener is registered for	all properties. 
   * @param aChangeListener The property-change event listener to register as a listener of
   * this object.
   * @see java.beans.PropertyChangeSupport#addPropertyChangeListener
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aChangeListener);

  /**
   * Removes a <code>PropertyChangeListener</code> from the listener list.
   * This removes a <code>PropertyChangeListener</code> that was registered
   * for all properties.
   * @param aChangeListener The property-change event listener to remove from the listener list.
   * @see java.beans.PropertyChangeSupport#removePropertyChangeListener
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aChangeListener);

  /**
   * Redeclared to narrow inherited declarations; this listener receives only this node's own
   * layered events, unlike addHierarchyLayeredListener, which covers the whole subtree.
   */
  @Override
  public void addLayeredListener( ILcdLayeredListener aLayeredListener );

  @Override
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Returns whether the given layer is contained by this layered or its underlying deeper layers.
   * @param aLayer the layer whose containment is checked.
   * @return true if the given layer is contained by this layered; false otherwise.
   */
  @Override
  boolean containsLayer(ILcdLayer aLayer);

  /**
   * Redeclared from both ILcdLayer and ILcdLayered; the layer order follows ILcdLayered, lowest
   * index painted first.
   */
  @Override
  public Enumeration layers();

  /**
   * Reverse of layers(): the last-painted layer comes first.
   */
  @Override
  public Enumeration layersBackwards();

  /**
   * Counts the direct children of this node, as defined by ILcdLayered.
   */
  @Override
  public int layerCount();

  /**
   * Returns the initial layer index provider.
   *
   * @return the provider or {@code null} if none is set.
   */
  ILcdInitialLayerIndexProvider getInitialLayerIndexProvider();

  /**
   * Sets the initial layer index provider.
   *
   * @param aProvider A custom provider, or {@code null}.
   */
  void setInitialLayerIndexProvider( ILcdInitialLayerIndexProvider aProvider );
}
