package com.luciad.model;

import com.luciad.internal.model.ModelContainerWrapper;
import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A model list is a list of models.
 * The ILcdModel.elements() method returns the objects of the models
 * in the order of the models in this list.
 *
 * @see ILcdModel
 */
public class TLcdModelList implements ILcdModel, ILcdModelContainer {
  /**
   * Static and replaced by setTraceOn, so tracing settings affect all instances of the class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdModelList.class.getName());

  private ILcdModelReference modelReference = null;
  private Hashtable objectFilters = new Hashtable();
  private ILcdModelDescriptor modelDescriptor;

  /**
   * Forwards events from attached submodels to listeners of this list.
   */
  private final TLinDelegatingModelEventSupport eventSupport = new TLinDelegatingModelEventSupport(this);
  /**
   * One shared instance whose model is reset on each use, so it is not reentrant across threads.
   */
  private TLcdDefaultObjectInModelFilter defaultObjectFilter = new TLcdDefaultObjectInModelFilter();

  private ModelContainerWrapper modelStore;

  /**
   * The encoder object for the model list.
   */
  private ILcdModelEncoder modelEncoder = null;

  public TLcdModelList() {
    this(new TLcdEditableModelListDescriptor());
  }

  public TLcdModelList(ILcdModelDescriptor aModelDescriptor) {
    modelDescriptor = aModelDescriptor;
    modelStore = new ModelContainerWrapper(this);
  }

  /**
   * Returns whether tracing is enabled for this model list.
   *
   * @return true if tracing is enabled, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enables or disables tracing for this model list.
   *
   * @param aTraceOn a flag to turn on or off the trace.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Reassigns the static logger, so it affects every model list, not only this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Setting the class trace on will turn on the trace for all objects of this class.
   *
   * @param aClassTraceOn True to enable the trace for all model list, false to disable.
   */
  public void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }


  public boolean addModel(ILcdModel aModel) {
    return addModel(aModel, null);
  }

  /**
   * Adds an ILcdModel to the end of the model list.
   * The specified ILcdFilter determines which objects belong to the specific submodel
   * when an <code>elementXXX</code> method is called.<p></p>
   * You can pass null for the filter. A default object-in-model filter is used in such case.
   *
   * @param aModel             The model to be added.
   * @param aObjectInModelFilter      The filter by which you want to filter the model.
   * @return true - if the model was successfully added otherwise false.
   * @throws NullPointerException     if the model to be added is null.
   * @throws IllegalArgumentException if the model to be added is incompatible with the models
   *                                  that are already in this model list
   * @see #canAddModel(ILcdModel)
   */
  public boolean addModel(ILcdModel aModel, ILcdFilter aObjectInModelFilter) {
    // Appends at the current end of the list.
    return insertModelAt(aModel, aObjectInModelFilter, getModelCount());
  }

  /**
   * Inserts an ILcdModel in the model list.
   * The specified ILcdFilter determines which objects belong to the specific submodel
   * when an <code>elementXXX</code> method is called.<p></p>
   * You can pass null for the filter. A default object-in-model filter is used in such case.
   *
   * @param aModel             The model to be inserted.
   * @param aObjectInModelFilter      The filter by which you want to filter the model.
   * @param aIndex             The position at which the model is inserted.
   * @return true - if the model was successfully inserted otherwise false.
   * @throws NullPointerException     if the model is empty (null)
   * @throws IllegalArgumentException if the model to be added is incompatible with the models
   *                                  that are already in this model
   * @see #canAddModel(ILcdModel)
   */
  public boolean insertModelAt(ILcdModel aModel, ILcdFilter aObjectInModelFilter, int aIndex) {
    // A null model fails this check and ends in the NullPointerException below.
    if (canAddModel(aModel)) {
      // Submodels are attached before the store insert. If the insert returns false, the
      // attachment, the filter and the descriptor entry are not rolled back.
      eventSupport.attach(aModel);
      if (aObjectInModelFilter != null) {
        objectFilters.put(aModel, aObjectInModelFilter);
      }
      // The descriptor list is kept index-aligned with the model order only when the descriptor is
      // the editable kind.
      if (modelDescriptor instanceof TLcdEditableModelListDescriptor) {
        ((TLcdEditableModelListDescriptor) modelDescriptor).insertModelDescriptorAt(aModel.getModelDescriptor(), aIndex);
      }
      return modelStore.insertModel(aModel, aIndex);
    } else {
      if (aModel == null) {
        throw new NullPointerException();
      } else {
        throw new IllegalArgumentException("Cannot add [" + aModel + "]l to this model list.");
      }
    }
  }

  /**
   * Checks whether the specified model can be added to this model list.
   * This can only be done if the model has the same reference as this model list,
   * or if this model list does not have a reference yet.
   *
   * @param aModel the model that needs to be verified.
   * @return true if the specified model can safely be added to this list, false otherwise.
   * @see #addModel(ILcdModel)
   */
  public boolean canAddModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    } else {
      ILcdModelReference shouldReference = getModelReference();
      ILcdModelReference isReference = aModel.getModelReference();
      // With no explicit reference the first model's reference decides, so the first model added
      // is always accepted. With a null reference on the argument, equals decides.
      return (shouldReference == null || shouldReference.equals(isReference));
    }
  }

  /**
   * Returns the number of models in this model list.
   *
   * @return the number of models in this model list.
   */
  public int getModelCount() {
    return modelStore.modelCount();
  }

  /**
   * Returns the n-th ILcdModel in this model.
   *
   * @param aIndex the index of the model.
   * @return returns the n-th model in this model list.
   */
  public ILcdModel getModel(int aIndex) {
    return modelStore.getModel(aIndex);
  }

  /**
   * Removes the ILcdModel from this model list.
   *
   * @param aModel the model to be removed.
   * @return true - if the model was successfully removed otherwise false.
   * @throws NullPointerException if the model to be removed is null.
   */
  public boolean removeModel(ILcdModel aModel) {
    if (aModel == null) {
      throw new NullPointerException();
    } else {
      // Detaching and the cleanup steps run even when the model is not in the list.
      eventSupport.detach(aModel);
      objectFilters.remove(aModel);
      if (modelDescriptor instanceof TLcdEditableModelListDescriptor) {
        ((TLcdEditableModelListDescriptor) modelDescriptor).
            removeModelDescriptor(aModel.getModelDescriptor());
      }
      return modelStore.removeModel(aModel);
    }
  }

  /**
   * Removes all models from this model list.
   *
   * @see #removeModel(ILcdModel)
   */
  public void removeAllModels() {
    // Iterates from the end so the indices still to be visited do not shift as models are removed.
    for (int i = modelStore.modelCount(); i > 0; i--) {
      removeModel(modelStore.getModel(i - 1));
    }
  }

  /**
   * This method will return the ILcdModelReference set to this model by
   * <code>setModelReference</code>. If none was set, it will return the
   * modelReference of the first model in this model, and null if this list
   * of models is empty.
   *
   * @return the model reference
   */
  public ILcdModelReference getModelReference() {
    // An explicit reference takes precedence over the one derived from the first model.
    if (modelReference != null) {
      return modelReference;
    } else if (getModelCount() > 0) {
      return getModel(0).getModelReference();
    } else {
      return null;
    }
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Returns the model descriptor of this model list: the one passed to the constructor,
   * or a TLcdEditableModelListDescriptor if none was passed.
   *
   * @return the descriptor that describes data in this model list.
   */
  public ILcdModelDescriptor getModelDescriptor() {
    return modelDescriptor;
  }

  /**
   * Returns the model encoder set for this model list.
   *
   * @return the encoder for this model list, or <code>null</code> if no encoder was set.
   */
  public ILcdModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * Sets the model encoder object for the model list.
   *
   * @param aModelEncoder the ModelEncoder object for this model list.
   */
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    modelEncoder = aModelEncoder;
  }

  /**
   * Returns an enumeration of elements of the contained models. It is not
   * possible to identify whether an object comes from a given model.
   *
   * @return an enumeration of the objects in the model.
   */
  public Enumeration elements() {
    return new ModelElementEnumeration();
  }

  /**
   * An enumeration of the objects in the models of a model list.
   *
   * @see TLcdModelList#elements()
   */
  private class ModelElementEnumeration implements Enumeration {

    private int modelIndex = 0;

    private Enumeration currentEnumeration = null;

    public ModelElementEnumeration() {
      // With no models, currentEnumeration stays null and the enumeration is empty.
      if (modelCount() > 0) {
        currentEnumeration = getModel(0).elements();
      }
    }

    /**
     * Returns true if new elements are available.
     *
     * @return true if there are more elements, false otherwise.
     */
    public boolean hasMoreElements() {
      // Moves past exhausted or empty submodels lazily; elements follow the list order at the time
      // of each call.
      if (currentEnumeration == null) {
        return false;
      } else if (currentEnumeration.hasMoreElements()) {
        return true;
      } else {
        modelIndex++;
        while (modelIndex < modelCount()) {
          currentEnumeration = getModel(modelIndex).elements();
          if (currentEnumeration.hasMoreElements()) {
            return true;
          }
          modelIndex++;
        }
        return false;
      }
    }

    public Object nextElement() {
      if (this.hasMoreElements()) {
        // hasMoreElements has just positioned currentEnumeration on a model that has elements
        // left.
        return currentEnumeration.nextElement();
      } else {
        throw new NoSuchElementException("No more elements in this Enumeration");
      }
    }
  }

  /**
   * Adds an element to the model.
   * In this model list we throw an UnsupportedOperationException.
   */
  public void addElement(Object aElement,
                         int aFireEventMode) throws IllegalArgumentException {
    throw new UnsupportedOperationException();
  }

  /**
   * Always false.
   */
  public boolean canAddElement(Object aElement) {
    return false;
  }

  /**
   * Adds a vector of elements to the model.
   * In this model list we throw an UnsupportedOperationException.
   */
  public void addElements(Vector aElements,
                          int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  /**
   * Removes an element to the model.
   * In this model list we throw an UnsupportedOperationException.
   */
  public void removeElement(Object aObject,
                            int aFireEventMode) throws IllegalArgumentException {
    throw new UnsupportedOperationException();
  }

  /**
   * Always false.
   */
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  /**
   * Removes a vector of elements to the model.
   * In this model list we throw an UnsupportedOperationException.
   */
  public void removeElements(Vector aVector, int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  /**
   * Removes all elements from the model.
   * In this model list we throw an UnsupportedOperationException.
   */
  public void removeAllElements(int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  /**
   * Checks whether the object belongs to the given model, using the filter registered
   * for that model or the default object-in-model filter.
   *
   * @param aElement the object to check
   * @param aModel the model to check against
   * @return true if the object belongs to the model, false otherwise.
   */
  protected boolean isObjectInModel(Object aElement, ILcdModel aModel) {
    // A model added without a filter falls back to the shared default filter pointed at that
    // model.
    ILcdFilter filter = (ILcdFilter) objectFilters.get(aModel);
    if (filter == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModel.getModelDescriptor().getDisplayName() +
                      " has no filter, using fDefaultObjectInModelFilter instead.");
      }
      defaultObjectFilter.setModel(aModel);
      filter = defaultObjectFilter;
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModel.getModelDescriptor().getDisplayName() +
                      " has a filter " + filter.getClass().getName());
      }
    }

    boolean found = filter.accept(aElement);
    if (sLogger.isTraceEnabled()) {
      if (found) {
        sLogger.trace("isObjectInModel: the object has been found in model " +
                      aModel.getModelDescriptor().getDisplayName());
      }
    }
    return found;
  }

  /**
   * Passes the change to the first model that contains the object.
   *
   * @param aObject the changed object
   * @param aEventMode the event mode passed to that model
   */
  public void elementChanged(Object aObject, int aEventMode) {
    // Only the first accepting model gets the change; objects accepted by several models notify
    // just one of them. Objects that no model accepts are ignored.
    for (Enumeration enum_oModel = models();
         enum_oModel.hasMoreElements();) {
      Object elem_oValue = enum_oModel.nextElement();
      ILcdModel model = (ILcdModel) elem_oValue;
      if (isObjectInModel(aObject, model)) {
        model.elementChanged(aObject, aEventMode);
        return;
      }
    }
  }

  public void elementsChanged(Vector aObjects, int aEventMode) {
    // Modes 0 and 1 both collect per element, and mode 0 fires once at the end. Mode 2 passes
    // through unchanged.
    int single_event_mode =
        (aEventMode == 2 ?
         2 :
         1);
    for (int i = 0; i < aObjects.size(); i++) {
      elementChanged(aObjects.elementAt(i), single_event_mode);
    }
    if (aEventMode == 0) {
      fireCollectedModelChanges();
    }
  }

  public void fireCollectedModelChanges() {
    // Each submodel fires its own events; the list itself fires none here.
    for (Enumeration enum_oModel = models();
         enum_oModel.hasMoreElements();) {
      Object elem_oValue = enum_oModel.nextElement();
      ILcdModel model = (ILcdModel) elem_oValue;
      model.fireCollectedModelChanges();
    }
  }

  /**
   * Adds a model listener to this model.
   *
   * @param aModelListener the listener to add
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    eventSupport.addModelListener(aModelListener);
  }

  /**
   * Removes a model listener from this model.
   *
   * @param aModelListener the listener to remove
   */
  public void removeModelListener(ILcdModelListener aModelListener) {
    eventSupport.removeModelListener(aModelListener);
  }

  /**
   * Disposes all the models in the ModelList.
   *
   * @see ILcdModel#dispose()
   */
  public void dispose() {
    // Submodels are disposed but remain in the list.
    for (Enumeration enum_oModel = models();
         enum_oModel.hasMoreElements();) {
      Object elem_oValue = enum_oModel.nextElement();
      ILcdModel model = (ILcdModel) elem_oValue;
      model.dispose();
    }
  }

  public int modelCount() {
    return modelStore.modelCount();
  }

  public Enumeration models() {
    return modelStore.models();
  }

  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    modelStore.addModelContainerListener(aModelContainerListener);
  }

  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    modelStore.removeModelContainerListener(aModelContainerListener);
  }

  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    modelStore.modelProduced(aModelProducerEvent);
  }
}
