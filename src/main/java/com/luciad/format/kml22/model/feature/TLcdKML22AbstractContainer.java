/*
 * Serves as one object that is both a flat model of features and a node of a model tree by handing
 * each call to one of two helpers. The element side (enumerating, adding, removing and changing
 * elements, plain model listeners, reference, descriptor and encoder) goes to a vector model built
 * from the constructor's reference and descriptor. The child-model side (child containers and
 * other models, container listeners and hierarchy listeners) goes to a tree node support bound to
 * this object. The two helpers share no state, so elements and child models are counted, changed
 * and notified separately, and only the recursive fire walks both.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.model.TLcdModelTreeNodeSupport;
import com.luciad.model.TLcdVectorModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A KML container (document or folder): a feature that is a model tree node. Its elements are the
 * placemarks, overlays and network links it holds; its models are the containers it holds.
 */
public abstract class TLcdKML22AbstractContainer extends TLcdKML22AbstractFeature implements ILcdModelTreeNode {

  /**
   * Holds the features directly inside this container; every element call and the plain model
   * listeners end up here.
   */
  private final TLcdVectorModel fElements;
  /**
   * Keeps the child models and the container and hierarchy listeners, built with this object as
   * the tree node it serves.
   */
  private final TLcdModelTreeNodeSupport fNodeSupport = new TLcdModelTreeNodeSupport(this);

  /**
   * The reference and descriptor become those of the element model, which is created once here and
   * never replaced, so they are also what this container reports.
   */
  protected TLcdKML22AbstractContainer(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    fElements = new TLcdVectorModel(aModelReference, aModelDescriptor);
  }

  /**
   * Fires the model changes collected so far by this container and, when aRecursive, by the
   * containers below it.
   */
  public void fireCollectedModelChanges(boolean aRecursive) {
    // This container's own collected element changes are fired before those of its children, so
    // listeners of a parent hear before those of nested containers.
    fireCollectedModelChanges();
    // aRecursive is tested in the loop condition, so with false the loop body never runs; with
    // true every child model is visited in index order.
    for (int i = 0; aRecursive && i < modelCount(); i++) {
      // Nested containers get the recursive call so the whole subtree is reached, e.g. a document
      // holding a folder that holds a folder fires three times, once per level.
      if (getModel(i) instanceof TLcdKML22AbstractContainer) {
        ((TLcdKML22AbstractContainer) getModel(i)).fireCollectedModelChanges(true);
      } else {
        // Any other child model is only asked to fire its own collected changes; nothing below it
        // is visited.
        getModel(i).fireCollectedModelChanges();
      }
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fElements.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fElements.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return fElements.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return fElements.elements();
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    fElements.addElement(aElement, aEventMode);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return fElements.canAddElement(aElement);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    fElements.addElements(aElements, aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    fElements.removeElement(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return fElements.canRemoveElement(aElement);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    fElements.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    fElements.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    fElements.elementChanged(aElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    fElements.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    fElements.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    fElements.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    fElements.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    fElements.dispose();
  }

  @Override
  public boolean isEmpty() {
    // Counts only the elements, so a container holding child containers but no features of its own
    // reports empty.
    return fElements.size() == 0;
  }

  @Override
  public int modelCount() {
    // Child models are counted apart from elements, so this count and the number of elements() can
    // differ.
    return fNodeSupport.modelCount();
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return fNodeSupport.addModel(aModel);
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return fNodeSupport.removeModel(aModel);
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return fNodeSupport.getModel(aIndex);
  }

  @Override
  public Enumeration models() {
    return fNodeSupport.models();
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aEvent) {
    fNodeSupport.modelProduced(aEvent);
  }

  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    fNodeSupport.addModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    fNodeSupport.removeModelContainerListener(aModelContainerListener);
  }

  @Override
  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    fNodeSupport.addHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    fNodeSupport.removeHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void addHierarchyModelListener(ILcdModelListener aModelListener) {
    fNodeSupport.addHierarchyModelListener(aModelListener);
  }

  @Override
  public void removeHierarchyModelListener(ILcdModelListener aModelListener) {
    fNodeSupport.removeHierarchyModelListener(aModelListener);
  }
}
