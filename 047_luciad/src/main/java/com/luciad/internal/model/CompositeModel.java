/*
 * Splits the domain objects of one model across two submodels: objects whose bounds are defined go
 * to a ContainerModel, which also answers the container, listener and spatial queries, and all
 * others go to a vector model. Every read or write that goes through getPrimaryModel or
 * getSecondaryModel first runs ensureInitialized. That method calls the initialize hook once,
 * until invalidate clears the flag. After each element mutation, the shared change broadcaster is
 * told to end a change batch with the caller's update code. Model listeners register on that
 * broadcaster rather than on either submodel.
 */
package com.luciad.internal.model;

import com.luciad.model.AbstractModel;
import com.luciad.model.ContainerModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelContainer;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModifiableModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.ConcatEnumeration;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>A composite model that keeps elements with defined bounds in a container model and all other
 * elements in a vector model.</p>
 */
public class CompositeModel extends AbstractModel implements ModelContainer, Bounds2DIndexedModel, ModifiableModel {

  /**
   * Holds objects with defined bounds; it alone serves the container, structure, collection,
   * spatial and bounds methods below.
   */
  private final ContainerModel primaryModel = new ContainerModel();
  /**
   * Holds objects whose bounds are undefined; elementAt and indexOf number its elements before the
   * primary's.
   */
  private final TLcdVectorModel secondaryModel = new TLcdVectorModel();
  /**
   * Built over this model and both submodels; addModelListener and removeModelListener go here,
   * and each mutation ends with endChangeBatch on it.
   */
  private final ModelChangeBroadcaster changeNotifier = new ModelChangeBroadcaster(this, false, new ILcdModel[]{primaryModel, secondaryModel});
  /**
   * False until the first getter call runs initialize; invalidate sets it back to false.
   */
  private final AtomicBoolean initialized = new AtomicBoolean(false);

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // The setters write the fields directly instead of using the getters, so they never trigger
    // initialize; the getters below read only the primary's values.
    primaryModel.setModelReference(aModelReference);
    secondaryModel.setModelReference(aModelReference);
  }

  @Override
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    primaryModel.setModelDescriptor(aModelDescriptor);
    secondaryModel.setModelDescriptor(aModelDescriptor);
  }

  @Override
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    primaryModel.setModelEncoder(aModelEncoder);
    secondaryModel.setModelEncoder(aModelEncoder);
  }

  @Override
  public void addStructureListener(ModelContainerListener aModelContainerListener) {
    // Structure and collection listeners are registered on the primary model only.
    getPrimaryModel().addStructureListener(aModelContainerListener);
  }

  @Override
  public void addCollectionListener(ILcdModelListener aModelChangeListener) {
    getPrimaryModel().addCollectionListener(aModelChangeListener);
  }

  @Override
  public void removeStructureListener(ModelContainerListener aModelContainerListener) {
    getPrimaryModel().removeStructureListener(aModelContainerListener);
  }

  @Override
  public void removeCollectionListener(ILcdModelListener aModelChangeListener) {
    getPrimaryModel().removeCollectionListener(aModelChangeListener);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return getPrimaryModel().addModel(aModel);
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aModelContainerListener) {
    getPrimaryModel().addModelContainerListener(aModelContainerListener);
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return getPrimaryModel().getModel(aIndex);
  }

  @Override
  public int modelCount() {
    return getPrimaryModel().modelCount();
  }

  @Override
  public Enumeration models() {
    return getPrimaryModel().models();
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return getPrimaryModel().removeModel(aModel);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aModelContainerListener) {
    getPrimaryModel().removeModelContainerListener(aModelContainerListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent aModelProducedEvent) {
    getPrimaryModel().modelProduced(aModelProducedEvent);
  }

  @Override
  public boolean isEmpty() {
    // Judged by the primary model alone; elements in the secondary model are not consulted.
    return getPrimaryModel().isEmpty();
  }

  @Override
  public void addElement(Object aDomainObject, int aUpdateCode) {
    // Routing uses the object's bounds at call time, so remove and change calls must get the same
    // defined-or-not result as the add did to reach the submodel that holds the object.
    if (isDefinedElement(aDomainObject)) {
      getPrimaryModel().addElement(aDomainObject, aUpdateCode);
    }
    else {
      getSecondaryModel().addElement(aDomainObject, aUpdateCode);
    }
    // Closes the batch with the caller's code once the chosen submodel has been updated.
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  /**
   * Subclasses may override this to change the split; every add, remove and change call uses it to
   * pick a submodel.
   */
  protected boolean isDefinedElement(Object aDomainObject) {
    return AbstractBounds.isDefined(AbstractBounds.fromDomainObject(aDomainObject));
  }

  @Override
  public boolean canAddElement(Object aDomainObject) {
    // Any object is accepted, because an object without defined bounds still goes to the vector
    // model.
    return true;
  }

  @Override
  public void addElements(Vector aVector, int aUpdateCode) {
    // Each element goes through addElement, which ends a batch per element, and one more batch end
    // follows the loop.
    for (Object o : aVector) {
      addElement(o, aUpdateCode);
    }
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void removeElement(Object aDomainObject, int aUpdateCode) {
    if (isDefinedElement(aDomainObject)) {
      getPrimaryModel().removeElement(aDomainObject, aUpdateCode);
    }
    else {
      getSecondaryModel().removeElement(aDomainObject, aUpdateCode);
    }
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public boolean canRemoveElement(Object aDomainObject) {

    // True when either submodel can remove the object, whichever one actually holds it.
    return getPrimaryModel().canRemoveElement(aDomainObject) || getSecondaryModel().canRemoveElement(aDomainObject);


  }

  @Override
  public void removeElements(Vector aVector, int aUpdateCode) {
    for (Object o : aVector) {
      removeElement(o, aUpdateCode);
    }
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void removeAllElements(int aUpdateCode) {
    // Both submodels are cleared before the single batch end.
    getPrimaryModel().removeAllElements(aUpdateCode);
    getSecondaryModel().removeAllElements(aUpdateCode);
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void elementChanged(Object aDomainObject, int aUpdateCode) {
    if (isDefinedElement(aDomainObject)) {
      getPrimaryModel().elementChanged(aDomainObject, aUpdateCode);
    }
    else {
      getSecondaryModel().elementChanged(aDomainObject, aUpdateCode);
    }
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void elementsChanged(Vector aVector, int aUpdateCode) {
    for (Object o : aVector) {
      elementChanged(o, aUpdateCode);
    }
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void allElementsChanged(int aUpdateCode) {
    getPrimaryModel().allElementsChanged(aUpdateCode);
    getSecondaryModel().allElementsChanged(aUpdateCode);
    changeNotifier.endChangeBatch(aUpdateCode);
  }

  @Override
  public void fireCollectedModelChanges() {
    getPrimaryModel().fireCollectedModelChanges();
    getSecondaryModel().fireCollectedModelChanges();
    changeNotifier.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelChangeListener) {
    changeNotifier.addModelListener(aModelChangeListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelChangeListener) {
    changeNotifier.removeModelListener(aModelChangeListener);
  }

  @Override
  public void dispose() {
    // Only the two submodels are disposed; the broadcaster and the initialized flag keep their
    // state.
    getPrimaryModel().dispose();
    getSecondaryModel().dispose();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return getPrimaryModel().getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return getPrimaryModel().getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return getPrimaryModel().getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    // Chains the primary's enumeration before the secondary's, the reverse of the order used by
    // elementAt and indexOf.
    Vector vector = new Vector();
    vector.add(getPrimaryModel().elements());
    vector.add(getSecondaryModel().elements());
    return new ConcatEnumeration(vector.elements());
  }

  @Override
  public int applyOnInteract2DBounds(
          ILcdBounds aBounds, boolean aModelSorted, ILcdFunction aApplicable, double aScaleDenominatorXY, double aXYScale) {
    // Only the primary is searched, because secondary elements have no defined bounds to interact
    // with.
    return getPrimaryModel().applyOnInteract2DBounds(aBounds, aModelSorted, aApplicable, aScaleDenominatorXY, aXYScale);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aModelSorted, ILcdFunction aApplicable, double aScaleDenominatorXY, double aXYScale, double aScaleDenominatorZ, double aZScale, boolean aPickModelElementsMode) {
    return getPrimaryModel().applyOnInteract2DBounds(aBounds, aModelSorted, aApplicable, aScaleDenominatorXY, aXYScale, aScaleDenominatorZ, aZScale, aPickModelElementsMode);
  }

  @Override
  public Object elementAt(int aIndex) {
    final ModifiableModel secondary = getSecondaryModel();
    final ModifiableModel primary = getPrimaryModel();
    // Secondary elements take the first indices. For example, with 3 secondary and 5 primary
    // elements, index 2 is secondary index 2, and index 4 maps to primary index 1.
    if (aIndex < secondary.size()) {
      return secondary.elementAt(aIndex);
    }
    return primary.elementAt(aIndex - secondary.size());
  }

  @Override
  public int size() {
    return getSecondaryModel().size() + getPrimaryModel().size();
  }

  @Override
  public int indexOf(Object anObject) {
    final TLcdVectorModel secondary = getSecondaryModel();
    final ContainerModel primary = getPrimaryModel();
    // The secondary is searched first, and a primary hit is shifted by the secondary's size. For
    // example, primary index 2 with 3 secondary elements gives 5. The result is -1 when neither
    // submodel holds the object.
    int indexOf = secondary.indexOf(anObject);
    if (indexOf != -1) {
      return indexOf;
    }
    int primaryIndex = primary.indexOf(anObject);
    return primaryIndex == -1 ? -1 : primaryIndex + secondary.size();
  }

  @Override
  public ILcdBounds getBounds() {
    final ILcdBounds bounds = getPrimaryModel().getBounds();
    // Returns a new default GeoBox2D when the primary reports null, so callers never get null.
    return bounds == null ? new GeoBox2D() : bounds;
  }

  /**
   * Removes all elements and marks this model as not initialized, so the next access initializes it again.
   */
  public void invalidate() {
    // Goes through the getters, so an uninitialized model runs initialize first; the flag is reset
    // only after both submodels are cleared.
    getPrimaryModel().removeAllElements(2);
    getSecondaryModel().removeAllElements(2);
    initialized.set(false);
  }

  /**
   * @return The vector model containing the elements for which {@link #isDefinedElement(Object)} returns false.
   */
  private TLcdVectorModel getSecondaryModel() {
    ensureInitialized();
    return secondaryModel;
  }

  /**
   * @return The delegate model containing the elements for which {@link #isDefinedElement(Object)} returns true.
   */
  private ContainerModel getPrimaryModel() {
    ensureInitialized();
    return primaryModel;
  }

  /**
   * Synchronized so that concurrent first accesses run initialize once. getAndSet sets the flag
   * before initialize runs, so getter calls made inside initialize see it set and do not recurse.
   */
  private synchronized void ensureInitialized() {
    if (!initialized.getAndSet(true)) {
      initialize();
    }
  }

  public boolean isInitialized() {
    return initialized.get();
  }

  /**
   * This hook allows subclasses to populate this model.
   * This method is called synchronously when {@link #getPrimaryModel()} or {@link #getSecondaryModel()} is called
   * while this model is not initialized.
   */
  protected void initialize() {
    // invalidate clears both submodels but sets the flag back to false, so the next line must set
    // it to true again or the next getter would rerun initialize.
    invalidate();
    initialized.set(true);
  }

}
