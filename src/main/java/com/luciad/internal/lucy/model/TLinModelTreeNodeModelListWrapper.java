/*
 * Adapts a TLcdModelList to the model tree node interface. Child-model calls go to the list, while
 * the node itself presents as a model with no elements. Element mutation and container listener
 * registration throw UnsupportedOperationException. The reference and descriptor fall back to
 * defaults when the list has none. Hierarchy model listeners are passed down to the children
 * present at the time of the call.
 */
package com.luciad.internal.lucy.model;

import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A simple {@link com.luciad.model.ILcdModelTreeNode} that only holds a TLcdModelList.
 */
public class TLinModelTreeNodeModelListWrapper implements ILcdModelTreeNode {

  // Private data members
  private TLcdModelList fModelList;
  /**
   * Set through setModelDescriptor; when it is non-null it replaces the descriptor derived from
   * the list.
   */
  private ILcdModelDescriptor modelDescriptorOverride;
  /**
   * Used whenever the list has no reference, so getModelReference does not return null.
   */
  private TLcdGeodeticReference fGeodeticReference = new TLcdGeodeticReference();

  public TLinModelTreeNodeModelListWrapper(TLcdModelList aModelList) {
    fModelList = aModelList;
  }

  public ILcdModelReference getModelReference() {
    return fModelList.getModelReference() != null ? fModelList.getModelReference() : fGeodeticReference;
  }

  public ILcdModelDescriptor getModelDescriptor() {
    if (modelDescriptorOverride != null) {
      return modelDescriptorOverride;
    } else {
      // Without an override, each call builds a new descriptor from the list's descriptor, or a
      // default one if the list has none, so changes to the returned object do not reach the list.
      return fModelList.getModelDescriptor() != null ? copyDescriptor(fModelList.getModelDescriptor()) : new TLcdModelDescriptor();
    }
  }

  /**
   * The copy is a plain TLcdDataModelDescriptor or TLcdModelDescriptor holding only the names and,
   * for data descriptors, the data model and types; the original's subclass is not kept.
   */
  private ILcdModelDescriptor copyDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdDataModelDescriptor) {
      return new TLcdDataModelDescriptor(aModelDescriptor.getSourceName(),
                                         aModelDescriptor.getTypeName(),
                                         aModelDescriptor.getDisplayName(),
                                         ((ILcdDataModelDescriptor) aModelDescriptor).getDataModel(),
                                         ((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes(),
                                         ((ILcdDataModelDescriptor) aModelDescriptor).getModelTypes());
    } else {
      return new TLcdModelDescriptor(aModelDescriptor.getSourceName(),
                                     aModelDescriptor.getTypeName(),
                                     aModelDescriptor.getDisplayName());
    }
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    modelDescriptorOverride = aModelDescriptor;
  }

  public ILcdModelEncoder getModelEncoder() {
    return fModelList.getModelEncoder() != null ? fModelList.getModelEncoder() : null;
  }

  public void dispose() {
    fModelList.dispose();
  }

  /**
   * Copies the current children so that callers iterate a fixed list even if the model list
   * changes during the loop.
   */
  private ArrayList<ILcdModel> getModelsSnapshot() {
    int count = fModelList.getModelCount();
    ArrayList<ILcdModel> models = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      models.add(fModelList.getModel(i));
    }
    return models;
  }

  public int modelCount() {
    return fModelList.getModelCount();
  }

  /**
   * Returns false instead of adding when the list refuses, for example a BoundedModelList given a
   * model without bounds.
   */
  public boolean addModel(ILcdModel aModel) {
    if (fModelList.canAddModel(aModel)) {
      fModelList.addModel(aModel);
      return true;
    }
    return false;
  }

  /**
   * Reports success whether or not the model was in the list.
   */
  public boolean removeModel(ILcdModel aModel) {
    fModelList.removeModel(aModel);
    return true;
  }

  public ILcdModel getModel(int aIndex) {
    return fModelList.getModel(aIndex);
  }

  public Enumeration models() {
    // Enumerate over a copy of the current models
    ArrayList<ILcdModel> models = (ArrayList) getModelsSnapshot().clone();
    return Collections.enumeration(models);
  }

  /**
   * Container events of the list are not forwarded, so both registration and removal throw.
   */
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    throw new UnsupportedOperationException("This model node does not allow to add a model container listener");
  }

  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    throw new UnsupportedOperationException("This model node does not allow to remove a model container listener");
  }

  /**
   * Adds the produced model without the canAddModel check that addModel applies.
   */
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    fModelList.addModel(aModelProducerEvent.getModel());
  }

  public TLcdModelList getModelList() {
    return fModelList;
  }

  /**
   * The node itself never holds elements; its children are counted by modelCount, not here.
   */
  public boolean isEmpty() {
    return true;
  }

  public Enumeration elements() {
    return TLcdEmptyEnumeration.getInstance();
  }

  /**
   * Every element mutation and change notification below throws, matching the empty element
   * enumeration.
   */
  public void addElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("No elements can be added to this model");
  }

  public boolean canAddElement(Object aElement) {
    return false;
  }

  public void addElements(Vector aElements, int aEventMode) {
    throw new UnsupportedOperationException("No elements can be added to this model");
  }

  public void removeElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  public void removeElements(Vector aElements, int aEventMode) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  public void removeAllElements(int aEventMode) {
    throw new UnsupportedOperationException("No elements can be removed from this model");
  }

  public void elementChanged(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("This model contains no elements, so an element cannot change");
  }

  public void elementsChanged(Vector aElements, int aEventMode) {
    throw new UnsupportedOperationException("This model contains no elements, so an element cannot change");
  }

  public void fireCollectedModelChanges() {
    throw new UnsupportedOperationException("No model listeners can be added to this model, so no changes can be fired");
  }

  /**
   * Listeners on the node itself are ignored and never receive events; only
   * addHierarchyModelListener reaches the children.
   */
  public void addModelListener(ILcdModelListener aModelListener) {

  }

  public void removeModelListener(ILcdModelListener aModelListener) {
  }

  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    throw new UnsupportedOperationException("This model node does not allow to add a hierarchy model container listener");
  }

  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    throw new UnsupportedOperationException("This model node does not allow to remove a hierarchy model container listener");
  }

  /**
   * Nested tree nodes receive the listener as a hierarchy listener so it also reaches their
   * descendants, while plain models receive it directly. Children added later do not get it, since
   * only the current snapshot is visited.
   */
  public void addHierarchyModelListener(ILcdModelListener aModelListener) {
    // We add the hierarchy model listener to all child models
    List<ILcdModel> models = getModelsSnapshot();
    for (ILcdModel model : models) {
      if (model instanceof ILcdModelTreeNode) {
        ((ILcdModelTreeNode) model).addHierarchyModelListener(aModelListener);
      } else {
        model.addModelListener(aModelListener);
      }
    }
  }

  /**
   * Only the current children are visited, so a child removed from the list since the matching add
   * call keeps the listener.
   */
  public void removeHierarchyModelListener(ILcdModelListener aModelListener) {
    // We remove the hierarchy model listener from all child models
    List<ILcdModel> models = getModelsSnapshot();
    for (ILcdModel model : models) {
      if (model instanceof ILcdModelTreeNode) {
        ((ILcdModelTreeNode) model).removeHierarchyModelListener(aModelListener);
      } else {
        model.removeModelListener(aModelListener);
      }
    }
  }
}
