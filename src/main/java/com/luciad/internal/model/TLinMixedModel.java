/*
 * Holds one model's elements in two inner stores: elements with defined bounds go into a
 * TLcd2DBoundsIndexedModelTreeNode, all others into a TLcdVectorModel. Every access goes through
 * getBoundedModel or getUnboundedModel, which first run populate once via ensurePopulated;
 * invalidate empties both stores and clears the flag so that the next access repopulates. Spatial
 * queries, child-model and hierarchy calls, and the reference, descriptor and encoder getters use
 * only the bounded store. elements, size and the integer index span both stores, with unbounded
 * elements first. Mutations are routed by isBounded and then fire collected changes through the
 * event support that carries this model's listeners.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcd2DBoundsIndexedModelTreeNode;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdCompositeEnumeration;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is used to combine bounded and unbounded elements into a model.
 */
public class TLinMixedModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel, ILcdModelTreeNode {

  private final TLcd2DBoundsIndexedModelTreeNode boundedModelTreeNode = new TLcd2DBoundsIndexedModelTreeNode();
  private final TLcdVectorModel unboundedModel = new TLcdVectorModel();
  /**
   * Built over both inner models with this model as source; addModelListener and
   * removeModelListener go to it, not to either inner model.
   */
  private final TLinDelegatingModelEventSupport modelEventSupport = new TLinDelegatingModelEventSupport(this , false, new ILcdModel[]{boundedModelTreeNode, unboundedModel});

  /**
   * Set by ensurePopulated before populate runs and cleared by invalidate.
   */
  private final AtomicBoolean populated = new AtomicBoolean(false);

  /**
   * The setters write both stores through the fields directly, so they never trigger populate; the
   * matching getters read only the bounded store.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    boundedModelTreeNode.setModelReference(aModelReference);
    unboundedModel.setModelReference(aModelReference);
  }

  public void setModelDescriptor(final ILcdModelDescriptor aModelDescriptor) {
    boundedModelTreeNode.setModelDescriptor(aModelDescriptor);
    unboundedModel.setModelDescriptor(aModelDescriptor);

  }

  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    boundedModelTreeNode.setModelEncoder(aModelEncoder);
    unboundedModel.setModelEncoder(aModelEncoder);
  }

  @Override
  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Hierarchy and child-model operations see only the bounded tree node, so unbounded elements
    // take no part in them.
    getBoundedModel().addHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void addHierarchyModelListener(ILcdModelListener aModelListener) {
    getBoundedModel().addHierarchyModelListener(aModelListener);
  }

  @Override
  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getBoundedModel().removeHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeHierarchyModelListener(ILcdModelListener aModelListener) {
    getBoundedModel().removeHierarchyModelListener(aModelListener);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return getBoundedModel().addModel(aModel);
  }

  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getBoundedModel().addModelContainerListener(aModelContainerListener);
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return getBoundedModel().getModel(aIndex);
  }

  @Override
  public int modelCount() {
    return getBoundedModel().modelCount();
  }

  @Override
  public Enumeration models() {
    return getBoundedModel().models();
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return getBoundedModel().removeModel(aModel);
  }

  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getBoundedModel().removeModelContainerListener(aModelContainerListener);
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    getBoundedModel().modelProduced(aModelProducerEvent);
  }

  @Override
  public boolean isEmpty() {
    // Counts both stores, so calling this populates the model first.
    return size() == 0;
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    // Routing is worked out again on each call from the element's current bounds, so an element
    // must stay bounded or unbounded between add, change and remove to reach the store that holds
    // it.
    if (isBounded(aElement)) {
      getBoundedModel().addElement(aElement, aEventMode);
    } else {
      getUnboundedModel().addElement(aElement, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  protected boolean isBounded(Object aElement) {
    // Example: an ILcdBounded whose bounds ALcdBounds.isDefined rejects goes to the vector store,
    // just as any object that is not ILcdBounded does.
    return aElement instanceof ILcdBounded && ALcdBounds.isDefined((ILcdBounded) aElement);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Accepts everything, since every element fits one of the two stores.
    return true;
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    // Each addElement call already fires collected changes; the call after the loop fires whatever
    // remains.
    for (Object element : aElements) {
      addElement(element, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    if (isBounded(aElement)) {
      getBoundedModel().removeElement(aElement, aEventMode);
    } else {
      getUnboundedModel().removeElement(aElement, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    // True if either store would remove it, without checking which store the element's bounds
    // select.
    return getBoundedModel().canRemoveElement(aElement) || getUnboundedModel().canRemoveElement(aElement);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      removeElement(element, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    // Both stores are cleared with the same event mode before the collected changes are fired once
    // here.
    getBoundedModel().removeAllElements(aEventMode);
    getUnboundedModel().removeAllElements(aEventMode);
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    if (isBounded(aElement)) {
      getBoundedModel().elementChanged(aElement, aEventMode);
    } else {
      getUnboundedModel().elementChanged(aElement, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      elementChanged(element, aEventMode);
    }
    modelEventSupport.fireCollectedModelChanges(aEventMode);
  }

  public void allElementsChanged(int aFireEventMode) {
    getBoundedModel().allElementsChanged(aFireEventMode);
    getUnboundedModel().allElementsChanged(aFireEventMode);
    modelEventSupport.fireCollectedModelChanges(aFireEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    getBoundedModel().fireCollectedModelChanges();
    getUnboundedModel().fireCollectedModelChanges();
    // Each inner store's collected changes are flushed first, then those of the event support.
    modelEventSupport.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    // On a model that was never populated, this runs populate before disposing.
    getBoundedModel().dispose();
    getUnboundedModel().dispose();
  }

  @Override
  public ILcdModelReference getModelReference() {
    // Only the bounded store is asked; the setters write the same values into the unbounded store.
    return getBoundedModel().getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return getBoundedModel().getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return getBoundedModel().getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    Vector<Enumeration> elementEnums = new Vector<Enumeration>();
    elementEnums.add(getBoundedModel().elements());
    elementEnums.add(getUnboundedModel().elements());
    // Bounded elements come first here, while elementAt and indexOf put unbounded elements first,
    // so enumeration order differs from index order.
    return new TLcdCompositeEnumeration(elementEnums.elements());
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Unbounded elements never match a spatial query.
    return getBoundedModel().applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return getBoundedModel().applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public Object elementAt(int aIndex) {
    ILcdIntegerIndexedModel unboundedModel = getUnboundedModel();
    ILcdIntegerIndexedModel boundedModel = getBoundedModel();

    // Example: with 3 unbounded and 5 bounded elements, indices 0 to 2 read the vector store, and
    // index 4 reads bounded index 4 - 3 = 1. An index at or above size() is passed on to the
    // bounded store.
    if (aIndex < unboundedModel.size()) {
      return unboundedModel.elementAt(aIndex);
    }
    return boundedModel.elementAt(aIndex - unboundedModel.size());
  }

  @Override
  public int size() {
    return getUnboundedModel().size() + getBoundedModel().size();
  }

  @Override
  public int indexOf(Object aElement) {
    TLcdVectorModel unboundedModel = getUnboundedModel();
    TLcd2DBoundsIndexedModelTreeNode boundedModel = getBoundedModel();

    // The unbounded store is searched first. With 3 unbounded elements, a bounded hit at 1 yields
    // 4, and a miss in both stores yields -1.
    int unboundedIndex = unboundedModel.indexOf(aElement);
    if (unboundedIndex != -1) {
      return unboundedIndex;
    }
    int boundedIndex = boundedModel.indexOf(aElement);
    return boundedIndex != -1 ? boundedIndex + unboundedModel.size() : -1;
  }

  @Override
  public ILcdBounds getBounds() {
    final ILcdBounds bounds = getBoundedModel().getBounds();
    // When the bounded store reports null bounds, a new TLcdLonLatBounds is returned instead, so
    // callers never get null.
    return bounds != null ? bounds : new TLcdLonLatBounds();
  }

  public void invalidate() {
    // Going through the getters means a model that was never populated runs populate first and is
    // then emptied; both stores are cleared with event mode 2.
    getBoundedModel().removeAllElements(2);
    getUnboundedModel().removeAllElements(2);
    // Cleared last, so the next call to an accessor repopulates.
    populated.set(false);
  }

  private TLcdVectorModel getUnboundedModel() {
    ensurePopulated();
    return unboundedModel;
  }

  private TLcd2DBoundsIndexedModelTreeNode getBoundedModel() {
    ensurePopulated();
    return boundedModelTreeNode;
  }

  private synchronized void ensurePopulated() {
    // The flag is set before populate runs, so the getters that populate calls return at once
    // instead of recursing.
    if (!populated.getAndSet(true)) {
      populate();
    }
  }

  public boolean isPopulated() {
    return populated.get();
  }

  protected void populate() {
    // The base version only empties the stores. invalidate clears the flag, so it is set again
    // here to keep the model counted as populated.
    invalidate();
    populated.set(true);
  }
}
