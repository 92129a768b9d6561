/*
 * Wraps a model tree node so that it keeps the ordering behaviour of SortedModel while acting as a
 * tree node model itself. The same node goes to the superclass constructor together with the
 * comparator and is also kept in a field. Every container operation the class overrides is
 * forwarded straight to that node: adding and removing child models, registering the three kinds
 * of listener, counting and enumerating children, model-produced events and the emptiness check.
 * Nothing is stored here besides the node, so children added through this wrapper or directly on
 * the node are seen by both.
 */
package com.luciad.format.nitf;

import com.luciad.model.TreeNodeModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.ModelStructureListener;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Container delegating to an underlying model tree node.
 * This container is returned by TLcdNITFModelDecoder.decode(String) for tree node models.
 *<p>
 * Any supported modification of and notification about the model children are forwarded
 * directly to the wrapped model.
 */
class NitfDelegatingContainer extends SortedModel implements TreeNodeModel {

  /**
   * The node every overridden method forwards to; it is the same object handed to the superclass,
   * so both sides see one set of children.
   */
  private final ModelTreeNode delegate;

  /**
   * aModel serves both as the SortedModel's wrapped model and as the forwarding target;
   * aComparator is only passed on to the superclass.
   */
  public NitfDelegatingContainer(ModelTreeNode aModel, Comparator<Object> aComparator) {
    super(aModel, aComparator);
    this.delegate = aModel;
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    // The result is whatever the node returns, so any duplicate or rejection rules are the node's
    // own.
    return delegate.addModel(aModel);
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return delegate.removeModel(aModel);
  }

  @Override
  public void addModelListener2(ModelContainerListener aModelListener2) {
    // Listeners are registered on the node rather than on this wrapper, so events they receive
    // carry the node's state and are raised by it.
    delegate.addModelListener2(aModelListener2);
  }

  @Override
  public void removeModelListener2(ModelContainerListener aModelListener2) {
    delegate.removeModelListener2(aModelListener2);
  }

  @Override
  public void addModelStructureListener(ModelStructureListener aModelListener2) {
    delegate.addModelStructureListener(aModelListener2);
  }

  @Override
  public void removeModelStructureListener(ModelStructureListener aModelListener2) {
    delegate.removeModelStructureListener(aModelListener2);
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aModelContainerListener2) {
    delegate.addModelContainerListener(aModelContainerListener2);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aModelContainerListener2) {
    delegate.removeModelContainerListener(aModelContainerListener2);
  }

  @Override
  public int modelCount() {
    return delegate.modelCount();
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return delegate.getModel(aIndex);
  }

  @Override
  public Enumeration models() {
    return delegate.models();
  }

  @Override
  public void modelProduced(ModelProducedEvent aModelRequest) {
    // Production events go to the node, which decides how the produced model is added.
    delegate.modelProduced(aModelRequest);
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }
}
