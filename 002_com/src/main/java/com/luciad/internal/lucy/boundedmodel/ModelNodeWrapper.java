package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.K;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ai;
import com.luciad.model.ILcdModel;
import com.luciad.model.q;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Wraps an ab as a node whose only content is the delegate's child models. It has no elements of
 * its own, and hierarchy listeners given to it are passed down to the children.
 */
public class ModelNodeWrapper implements ILcdModelTreeNode {

  /**
   * Fallback returned when the delegate has no reference. The same instance is returned on every
   * call for this wrapper.
   */
  private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
  private TLcdModelList delegate;
  private ILcdModelDescriptor fModelDescriptor;

  public ModelNodeWrapper(TLcdModelList aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Thic method is not supported, and will throw an UnsupportedOperationException
   * @param aHierarchyModelListener ignored listener
   */
  public void a(q aHierarchyModelListener) {
    throw new UnsupportedOperationException("This model node does not allow to add a hierarchy model container listener");
  }

  /**
   * Thic method is not supported, and will throw an UnsupportedOperationException
   * @param aHierarchyModelListener ignored listener
   */
  public void b(q aHierarchyModelListener) {
    throw new UnsupportedOperationException("This model node does not allow to remove a hierarchy model container listener");
  }

  /**
   * Adds the given listener to every child model of the delegate. Child tree nodes receive it
   * as a hierarchy listener, other child models as a model listener.
   * @param aHierarchyModelListener the listener to add to the children of the delegate
   */
  @Override
  public void a(ILcdModelListener aHierarchyModelListener) {
    // Iterates over a snapshot of the children, so only children present now receive the listener.
    // Models added later do not get it.
    for (ILcdModel tModel : getModels()) {
      // Nested nodes receive the listener as a hierarchy listener so it keeps travelling down.
      // Other children receive it as a plain model listener.
      if (tModel instanceof ILcdModelTreeNode) {
        ((ILcdModelTreeNode) tModel).a(aHierarchyModelListener);
      } else {
        tModel.addModelListener(aHierarchyModelListener);
      }
    }
  }

  /**
   * Removes the given listener from every child model of the delegate. Child tree nodes lose it
   * as a hierarchy listener, other child models as a model listener.
   * @param aHierarchyModelListener the listener to remove from the children of the delegate
   */
  @Override
  public void b(ILcdModelListener aHierarchyModelListener) {
    for (ILcdModel tModel : getModels()) {
      if (tModel instanceof ILcdModelTreeNode) {
        ((ILcdModelTreeNode) tModel).b(aHierarchyModelListener);
      } else {
        tModel.removeModelListener(aHierarchyModelListener);
      }
    }
  }

  /**
   * Returns the reference of the delegate or, if it has none, a geodetic reference.
   *
   * @return the reference of the delegate or, if it has none, a geodetic reference.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference() != null ? delegate.getModelReference() : geodeticReference;
  }

  /**
   * Returns the model descriptor set on this node. If none was set, returns a copy of the model descriptor of the
   * delegate, or an empty model descriptor if the delegate has none.
   *
   * @return the model descriptor of this node.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // An explicitly set descriptor always wins. Otherwise a new copy is built on every call, so
    // changes made to a returned copy are not seen by later calls.
    if (fModelDescriptor != null) {
      return fModelDescriptor;
    } else {
      return delegate.getModelDescriptor() != null ? toDescriptor(delegate.getModelDescriptor()) : new TLcdModelDescriptor();
    }
  }

  /**
   * An e becomes a K that keeps its data model, element types and model types. Any other
   * descriptor becomes an aa with only the source, type and display names.
   */
  private ILcdModelDescriptor toDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof com.luciad.model.ILcdDataModelDescriptor) {
      return new K(aModelDescriptor.getSourceName(), aModelDescriptor.getTypeName(), aModelDescriptor.getDisplayName(), ((com.luciad.model.ILcdDataModelDescriptor) aModelDescriptor).getDataModel(), ((com.luciad.model.ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes(), ((com.luciad.model.ILcdDataModelDescriptor) aModelDescriptor).getModelTypes());
    } else {
      return new TLcdModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getTypeName(), aModelDescriptor.getDisplayName());
    }
  }

  /**
   * Setting null makes getModelDescriptor fall back to the delegate's descriptor again.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  /**
   * Returns the encoder of the delegate, or {@code null} if it has none.
   *
   * @return the encoder of the delegate, or {@code null} if it has none.
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder() != null ? delegate.getModelEncoder() : null;
  }

  /**
   * This method calls the dispose method of the delegate
   */

  @Override
  public void dispose() {
    delegate.dispose();
  }

  /**
   * Snapshot of the delegate's children in index order, taken at the count current at call time.
   */
  private ArrayList<ILcdModel> getModels() {
    int tSize = delegate.getModelCount();
    ArrayList<ILcdModel> tModels = new ArrayList<ILcdModel>(tSize);
    for (int i = 0; i < tSize; i++) {
      tModels.add(delegate.getModel(i));
    }
    return tModels;
  }

  /**
   * This method is simply delegate to the delegate model.
   *
   * @return the number of models in the delegate model
   */
  @Override
  public int modelCount() {
    return delegate.getModelCount();
  }

  /**
   * This method is simply delegated to the delegate model. The model is only added if the delegate accepts it.
   *
   * @return true if the model was added, false otherwise
   */
  @Override
  public boolean addModel(ILcdModel aModelListener) {
    // We do not have any extra requirements: just use the common constraints
    if (delegate.canAddModel(aModelListener)) {
      delegate.addModel(aModelListener);
      return true;
    } else {
      return false;
    }
  }

  /**
   * This method is simply delegated to the delegate model. This method will always return true.
   *
   * @return always true
   */
  public boolean removeModel(ILcdModel aModelListener) {
    delegate.removeModel(aModelListener);
    return true;
  }

  /**
   * This method is simply delegated to the delegate model.
   *
   * @return the model at the given index in the delegate model
   */
  @Override
  public ILcdModel getModel(int aIndex) {
    return delegate.getModel(aIndex);
  }

  /**
   * This method creates an enumeration over a copy of the child models of the delegate model
   *
   * @return enumeration over a copy of the child models of the delegate model
   */
  @Override
  public Enumeration models() {
    return Collections.enumeration((ArrayList) getModels().clone());
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aModelListener ignored listener
   */
  @Override
  public void addModelContainerListener(q aModelListener) {
    throw new UnsupportedOperationException("This model node does not allow to add a model container listener");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aModelListener ignored listener
   */
  @Override
  public void removeModelContainerListener(q aModelListener) {
    throw new UnsupportedOperationException("This model node does not allow to remove a model container listener");
  }

  /**
   * Returns the delegate model of this model node
   *
   * @return the delegate model
   */

  public TLcdModelList getDelegate() {
    return delegate;
  }

  /**
   * Adds the produced model straight to the delegate, without the canAddModel check that addModel
   * applies.
   */
  public void modelProduced(ai aEvent) {
    delegate.addModel(aEvent.getModel());
  }

  /**
   * This model is by definition empty, hence this method always returns true
   *
   * @return true
   */
  @Override
  public boolean isEmpty() {
    // Always true, even when the delegate has children, because emptiness refers only to this
    // node's own elements.
    return true;
  }

  /**
   * Returns an empty enumeration, since this model has no elements of it's own
   *
   * @return an empty enumeration
   */
  @Override
  public Enumeration elements() {
    // There are never elements here. Children are reached through models() and getModel instead.
    return com.luciad.util.c.g.gfz();
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aObject ignored object
   * @param aIndex ignored index
   */
  @Override
  public void addElement(Object aObject, int aIndex) {
    throw new UnsupportedOperationException("No elements can be added to this model");
  }

  /**
   * This method always return false
   *
   * @param aObject ignore obeject
   */
  @Override
  public boolean canAddElement(Object aObject) {
    return false;
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aVector ignored vector of objects
   * @param aIndex ignored index
   */
  public void addElements(Vector aVector, int aIndex) {
    throw new UnsupportedOperationException("No elements can be added to this model");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aObject ignored object
   * @param aIndex ignored index
   */
  @Override
  public void removeElement(Object aObject, int aIndex) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  /**
   * This method always return false
   *
   * @param aObject ignore obeject
   */
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aObjectVector ignored vector
   * @param aIndex ignored index
   */
  @Override
  public void removeElements(Vector aObjectVector, int aIndex) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aIndex ignored index
   */
  @Override
  public void removeAllElements(int aIndex) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aObject ignored object
   * @param aIndex ignored index
   */
  @Override
  public void elementChanged(Object aObject, int aIndex) {
    throw new UnsupportedOperationException("This model contains no elements, so an element cannot change");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   * @param aObjectVector ignored vector
   * @param aIndex ignored index
   */
  @Override
  public void elementsChanged(Vector aObjectVector, int aIndex) {
    throw new UnsupportedOperationException("This model contains no elements, so an element cannot change");
  }

  /**
   * This method is not supported, and will throw an UnsupportedOperationException
   */
  @Override
  public void fireCollectedModelChanges() {
    // Throws, because addModelListener below stores nothing and there are no listeners to notify.
    throw new UnsupportedOperationException("No model listeners can be added to this model, so no changes can be fired");
  }

  /**
   * This method is ignored, since no model listeners can be added to this model
   * @param aModelListener ignored listener
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
  }

  /**
   * This method is ignored, since no model listeners can be removed to this model
   * @param aModelListener ignoored listener
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
  }
}
