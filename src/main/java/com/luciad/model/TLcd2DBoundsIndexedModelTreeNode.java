package com.luciad.model;

import com.luciad.shape.ILcdBounds;

import java.util.Enumeration;

/**
 * This class is a default implementation of the {@link ILcdModelTreeNode} interface,
 * whose <i>contained elements</i> implement {@link com.luciad.shape.ILcdBounded}.
 * <p>
 * It can be used as a standalone model or in combination
 * with other (children) models.<br>
 * Besides submodels, it contains elements (or data objects).
 * <p>
 * @see ILcdModelTreeNode
 *
 */
public class TLcd2DBoundsIndexedModelTreeNode
    extends TLcd2DBoundsIndexedModel implements ILcdModelTreeNode {

  /**
   * Submodels, hierarchy listeners and container listeners are all handled by this helper; the
   * elements themselves stay in the inherited bounds index.
   */
  private TLcdModelTreeNodeSupport treeNodeSupport;

  /**
   * Constructs an unlimited 2D bounds indexed TLcdModelTreeNode.
   * The bounds of this model are {@link #getBounds Undefined}.
   */
  public TLcd2DBoundsIndexedModelTreeNode() {
    // The no-argument super constructor runs first, so the model is unbounded when the helper is
    // created.
    initTreeNodeSupport();
  }

  /**
   * Constructs a 2D bounds indexed TLcdModelTreeNode with the given <code>bounds</code>.
   * They define the boundary of this model. The elements to be added must be within these bounds.
   *
   * @param aBounds The physical bounds related to this model.
   *                Pass <code>null</code> to create an unbounded model.
   *                The bounds of this model will be {@link #getBounds Undefined} in that case.
   */
  public TLcd2DBoundsIndexedModelTreeNode(ILcdBounds aBounds) {
    super(aBounds);
    initTreeNodeSupport();
  }

  private void initTreeNodeSupport() {
    // Passes this node so the helper can act on its behalf; it is called from every constructor,
    // because every submodel method uses it.
    treeNodeSupport = new TLcdModelTreeNodeSupport(this);
  }

  /**
   * Add the specified <code>aModel</code> as a submodel of this model.
   *
   * @param aModel the model to be added.
   * @return whether the model could be added.
   * @see #removeModel
   */
  @Override
  public boolean addModel(ILcdModel aModel) {
    // Adding a submodel does not add elements; size and elements reflect only this node's own
    // elements.
    return treeNodeSupport.addModel(aModel);
  }

  /**
   * Removes the specified submodel from this model.
   *
   * @param aModel the model to be removed.
   * @return whether the model could be removed.
   * @see #addModel
   */
  @Override
  public boolean removeModel(ILcdModel aModel) {
    // Removal is handled entirely by the helper; this node's own elements are left alone.
    return treeNodeSupport.removeModel(aModel);
  }

  /**
   * Adds the specified model container listener to receive model
   * container events from all models which are part of the model hierarchy
   * that has this <code>ModelTreeNode</code> as root.
   *
   * @param aModelContainerListener the model container listener to be added.
   * @see #removeHierarchyModelContainerListener
   */
  @Override
  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Hierarchy listeners hear events from the whole subtree below this node, not just its direct
    // submodels.
    treeNodeSupport.addHierarchyModelContainerListener(aModelContainerListener);
  }

  /**
   * Removes the specified model container listener so that it no longer receives
   * model container events from this <code>ModelTreeNode</code>s model hierarchy.
   *
   * @param aModelContainerListener the model container listener to be removed.
   * @see #addHierarchyModelContainerListener
   */
  @Override
  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Only the registration made through the hierarchy method is dropped.
    treeNodeSupport.removeHierarchyModelContainerListener(aModelContainerListener);
  }

  /**
   * Adds the specified model listener so that it receives model events from
   * all models which are part of the model hierarchy
   * that has this <code>ModelTreeNode</code> as root.
   *
   * @param aModelListener the model listener to be added.
   * @see #removeHierarchyModelListener
   */
  @Override
  public void addHierarchyModelListener(ILcdModelListener aModelListener) {
    // Model events from any model in the subtree reach this listener.
    treeNodeSupport.addHierarchyModelListener(aModelListener);
  }

  /**
   * Removes the specified model listener so that it no longer receives
   * model events from this <code>ModelTreeNode</code>s model hierarchy.
   *
   * @param aModelListener the model listener to be removed.
   * @see #addHierarchyModelListener
   */
  @Override
  public void removeHierarchyModelListener(ILcdModelListener aModelListener) {
    // Listeners registered with addModelListener on this node are not affected.
    treeNodeSupport.removeHierarchyModelListener(aModelListener);
  }

  /**
   * Adds the specified model container listener to receive model
   * container events from the models that are part of this model.
   *
   * @param aModelContainerListener the model container listener that must be added.
   * @see #removeModelContainerListener
   */
  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Covers only this node's direct container events, unlike the hierarchy variant.
    treeNodeSupport.addModelContainerListener(aModelContainerListener);
  }

  /**
   * Removes the specified model container listener so that it no longer receives
   * model container events from this <code>ModelTreeNode</code>.
   *
   * @param aModelContainerListener the model container listener that must be removed.
   * @see #addModelContainerListener
   */
  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Hierarchy registrations of the same listener stay in place.
    treeNodeSupport.removeModelContainerListener(aModelContainerListener);
  }

  /**
   * Retrieves the number of models within this container.
   *
   * @return the number of models within this container
   */
  @Override
  public int modelCount() {
    // Counts submodels only, not elements; see isEmpty for the element count.
    return treeNodeSupport.modelCount();
  }

  /**
   * Returns the submodel located at the index <code>aIndex</code>.
   *
   * @param aIndex the index for which the submodel must be returned.
   * @return the submodel for the index.
   */
  @Override
  public ILcdModel getModel(int aIndex) {
    // Indexes submodels held by the helper, which is unrelated to elementAt on this node's
    // elements.
    return treeNodeSupport.getModel(aIndex);
  }

  /**
   * Returns an enumeration on the ILcdModel models in this
   * ILcdModelTreeNode.
   *
   * @return an enumeration on the ILcdModel models.
   */
  @Override
  public Enumeration models() {
    // Enumerates submodels, while elements() enumerates this node's own elements.
    return treeNodeSupport.models();
  }

  /**
   * This method gets called by an ILcdModelProducer whenever a new model has
   * been produced. The event is handled by the tree node support.
   *
   * @param aEvent an ModelProducerEvent.
   */
  @Override
  public void modelProduced(TLcdModelProducerEvent aEvent) {
    // Produced models are handed to the helper, which manages this node's submodels.
    treeNodeSupport.modelProduced(aEvent);
  }

  @Override
  public boolean isEmpty() {
    // Counts only this node's own elements, so a node that holds submodels but no elements is
    // still empty.
    return size() == 0;
  }


}
