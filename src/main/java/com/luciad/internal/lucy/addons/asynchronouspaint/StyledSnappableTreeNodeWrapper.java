package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.view.LayerTreeNodeSupport;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.Snappable;
import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ViewContext;
import com.luciad.view.gxy.state.InteractionPolicy;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Represents a combination of the snapping functionality and a {@link LayerTreeNodeSupport}.
 */
public class SnappingModelTreeLayer extends SnappingModelLayerBase implements ILcdLayerTreeNode {

  /**
   * Every ILcdLayerTreeNode method below is forwarded to this support object, which is bound to
   * this layer and to the wrapped model as a tree node.
   */
  private LayerTreeNodeSupport treeNode;

  /**
   * Creates a new snapping-enabled tree layer with the given model and mapping.
   *
   * @param aModel A snappable model.
   * @param aMap   The mapping between layers and their snapping models.
   */
  public SnappingModelTreeLayer(Snappable aModel, LayerItemMapper aMap) {
    // Passes a null interaction policy to the full constructor.
    this(aModel, null, aMap);
  }

  /**
   * Creates a new snapping-enabled tree layer with the given model, interaction policy and mapping.
   *
   * @param aModel          A snappable model.
   * @param aInteractionPol An interaction policy.
   * @param aMap            The mapping between layers and their snapping models.
   */
  public SnappingModelTreeLayer(Snappable aModel, InteractionPolicy aInteractionPol, LayerItemMapper aMap) {
    super(aModel, aInteractionPol, aMap);
    // The check runs after super(), so the base constructor has already processed aModel before a
    // model that is not a tree node is rejected.
    if (aModel instanceof ILcdLayerTreeNode) {
      treeNode = new LayerTreeNodeSupport(this, (ILcdLayerTreeNode) aModel);
    } else {
      throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aModel);
    }
  }

  @Override
  public void addHierarchyLayerListener(ILcdLayeredListener aListener) {
    treeNode.addHierarchyLayerListener(aListener);
  }

  @Override
  public void removeHierarchyLayerListener(ILcdLayeredListener aListener) {
    treeNode.removeHierarchyLayerListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener listener) {
    treeNode.addHierarchyPropertyChangeListener(listener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener listener) {
    treeNode.removeHierarchyPropertyChangeListener(listener);
  }

  @Override
  public void addHierarchySelectionListener(SelectionListener inSelectionListener) {
    treeNode.addHierarchySelectionListener(inSelectionListener);
  }

  @Override
  public void removeHierarchySelectionListener(SelectionListener inSelectionListener) {
    treeNode.removeHierarchySelectionListener(inSelectionListener);
  }

  /**
   * Child layers are owned by the support object, so removing them here leaves the snapping state
   * of the base untouched.
   */
  @Override
  public void removeAllLayers() {
    treeNode.removeAllLayers();
  }

  @Override
  public void addLayerListener(ILcdLayeredListener layerListener) {
    treeNode.addLayerListener(layerListener);
  }

  @Override
  public void removeLayerListener(ILcdLayeredListener layerListener) {
    treeNode.removeLayerListener(layerListener);
  }

  @Override
  public int layerCount() {
    return treeNode.layerCount();
  }

  @Override
  public Enumeration layers() {
    return treeNode.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return treeNode.layersBackwards();
  }

  /**
   * Index ranges, and the exceptions thrown for bad indexes or unknown layers, are those of the
   * support object; the throws clauses here only declare them.
   */
  @Override
  public ILcdLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return treeNode.getLayer(i);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel model) throws NoSuchElementException {
    return treeNode.layerOf(model);
  }

  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    return treeNode.indexOf(layer);
  }

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return treeNode.containsLayer(layer);
  }

  @Override
  public void removeLayer(ILcdLayer layer) {
    treeNode.removeLayer(layer);
  }

  @Override
  public void moveLayerAt(int i, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    treeNode.moveLayerAt(i, layer);
  }

  @Override
  public boolean addLayer(ILcdLayer layer) throws IllegalArgumentException {
    return treeNode.addLayer(layer);
  }

  @Override
  public boolean addLayer(ILcdLayer layer, int i) throws IndexOutOfBoundsException, IllegalArgumentException {
    return treeNode.addLayer(layer, i);
  }

  public void setLayerIndex(int newIndex) {
    treeNode.setLayerIndex(newIndex);
  }

  /**
   * The snap flag is kept by the tree node support, not by the snapping base, so isSnapEnabled
   * reads back the value set here.
   */
  public void setSnapEnabled(boolean aSnappable) {
    treeNode.setSnapEnabled(aSnappable);
  }

  @Override
  public boolean isSnapEnabled() {
    return treeNode.isSnapEnabled();
  }

  /**
   * Both the getter and setLayerContext below go to the support object, so the context is stored
   * in one place only.
   */
  public ViewContext getLayerContext() {
    return treeNode.getLayerContext();
  }

  @Override
  public void setLayerContext(ViewContext inContext) {
    treeNode.setLayerContext(inContext);
  }
}
