package com.luciad.view;

import com.luciad.util.ILcdSelectionListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * A layer that can contain other layers.
 */
public interface ILcdLayerTreeNode extends ILcdLayer, ILcdLayered {

  /**
   * Adds the given layer to the end of the list of layers.
   *
   * @param layer the layer to add
   * @return {@code true} if this collection changed as a result of the call, {@code false} otherwise
   * @throws IllegalArgumentException      when the given layer cannot be added
   */
  public boolean addLayer(ILcdLayer layer) throws IllegalArgumentException;

  /**
   * Adds an {@link ILcdLayeredListener} to the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener);

  /**
   * Removes an {@link ILcdLayeredListener} from the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener);

  /**
   * Adds a property change listener to the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes a property change listener from the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Adds an {@link com.luciad.util.ILcdSelectionListener} listener to the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void addHierarchySelectionListener(ILcdSelectionListener aListener);

  /**
   * Removes an {@link com.luciad.util.ILcdSelectionListener} from the entire hierarchy of this
   * {@link ILcdLayerTreeNode}.
   */
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener);

  /**
   * A hint to make sure that the direct layers of this node are painted on top of the sub-trees
   * of this node.
   *
   * @return a hint to make sure that the direct layers of this node are painted on top of the sub-trees
   * of this node.
   */
  public boolean isPaintOnTopOfChildrenHint();

  /**
   * Adds a property change listener to this
   * {@link ILcdLayerTreeNode}.
   *
   * @param aListener a specified {@link PropertyChangeListener} object
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes a property change listener from this
   * {@link ILcdLayerTreeNode}.
   *
   * @param aListener a specified {@link PropertyChangeListener} object
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener);

  // Redefined methods

  /**
   * {@inheritDoc}
   * @return <code>true</code> is this node contains the specified layer, <code>false</code> otherwise.
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer);

  /**
   * {@inheritDoc}
   * @return an enumeration of all layers in this node.
   */
  @Override
  public Enumeration layers();

  /**
   * {@inheritDoc}
   * @return the number of direct child layers in this node
   */
  @Override
  public int layerCount();
}
