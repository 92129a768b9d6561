package com.luciad.model;

import com.luciad.internal.model.ModelListImpl;
import com.luciad.internal.model.ModelListenerDispatcher;
import com.luciad.internal.util.SortComparators;
import com.luciad.internal.util.logging.LoggerTrace;
import com.luciad.util.ObjectFilter;
import com.luciad.util.collection.ModelContainer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * Model that combines the elements of several models. A filter per model decides whether an element
 * belongs to that model.
 */
public class ModelCollection
    extends AbstractElementCollection
    implements ModelCollectionInterface, ModelContainer {

  /**
   * Logger for this class; its trace output can be switched with {@link #setClassTraceOn(boolean)}.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ModelCollection.class.getName());
  /**
   * Replaces the static logger, so the trace setting applies to every ModelCollection instance at
   * once.
   */
  public static void setClassTraceOn(boolean iOn) {
    sLogger = LoggerTrace.setTraceOn(sLogger, iOn);

  }

  /**
   * A Hashtable accepts neither null keys nor null values, so only non-null filters are stored
   * here. A model without an entry is checked with the default filter.
   */
  private Hashtable<ILcdModel, ObjectFilter> modelFilters = new Hashtable<ILcdModel, ObjectFilter>();
  /**
   * Dispatches model related events
   */
  private final ModelListenerDispatcher modelListeners = new ModelListenerDispatcher(this);
  /**
   * The default object filter which we will use if no specific object filter was specified for an added model.
   */
  private DefaultObjectFilter defaultFilter = new DefaultObjectFilter();

  private ModelListImpl models;

  /**
   * Creates an empty ModelCollection.
   */
  public ModelCollection() {
    // A DefaultModelDescriptor makes insertModel and removeModel keep the child descriptors in
    // step with the model list.
    this(new DefaultModelDescriptor());
  }

  public ModelCollection(ILcdModelDescriptor aModelDescriptor) {
    setModelDescriptor(aModelDescriptor);
    models = new ModelListImpl(this);
  }

  /**
   * Adds a model to this collection without a filter.
   *
   * @see #addModelWithFilter(com.luciad.model.Model, com.luciad.util.ObjectFilter)
   */
  @Override
  public boolean addModel(ILcdModel aModel) {
    return addModelWithFilter(aModel, null);
  }

  /**
   * Adds the given model. Use the model filter to test whether the objects of the given model belong
   * to this collection.
   *
   * @param aModel  the model to add
   * @param aModelFilter A model filter. Specify <code>null</code> to use the default filter.
   * @return <code>true</code> if the model is added; <code>false</code> otherwise.
   */
  public boolean addModelWithFilter(ILcdModel aModel, ObjectFilter aModelFilter) {
    // Appending is an insert at the current count. With 3 models, the new model lands at index 3.
    return insertModel(aModel, aModelFilter, modelCount());
  }

  /**
   * Registers the listener, stores the filter and inserts the child descriptor at aIndex, then
   * adds the model to the list. A null model throws NullPointerException. A model with a different
   * reference throws IllegalArgumentException.
   */
  public boolean insertModel(ILcdModel aModel, ObjectFilter aModelFilter, int aIndex) {
    // isCompatible is false for null, so the else branch tells a null model apart from one with an
    // incompatible reference.
    if (isCompatible(aModel)) {
      modelListeners.attachModel(aModel);
      if (aModelFilter != null) {
        modelFilters.put(aModel, aModelFilter);
      }
      ILcdModelDescriptor modelDescriptor = getModelDescriptor();
      // Only a DefaultModelDescriptor tracks child descriptors. Any other descriptor is left
      // untouched.
      if (modelDescriptor instanceof DefaultModelDescriptor) {
        ((DefaultModelDescriptor) modelDescriptor).addModelDescriptor(aModel.getModelDescriptor(), aIndex);
      }
      // The listener and filter registration above have already happened, whatever this call
      // returns.
      return models.addModel(aModel, aIndex);
    } else {
      if (aModel == null) {
        throw new NullPointerException();
      } else {
        throw new IllegalArgumentException("Cannot add [" + aModel + "]l to this model list.");
      }
    }
  }

  /**
   * Returns whether the given model is non-null and has this collection's model reference, if one is set.
   */
  public boolean isCompatible(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    ILcdModelReference reference1 = getModelReference();
    ILcdModelReference reference2 = aModel.getModelReference();
    // With no reference of its own, getModelReference falls back to the first model's reference.
    // So once a model is added, later models must have a reference equal to the first one's. If
    // that first reference is null, every non-null model is accepted.
    return reference1 == null || reference1.equals(reference2);
  }

  /**
   * The number of models added to this collection.
   */
  public int modelCount() {
    return models.getModelCount();
  }

  @Override
  public ILcdModel modelAt(int aIndex) {
    return models.modelAt(aIndex);
  }

  /**
   * Removes the given model from the collection.
   *
   * @param aModel The model to be removed from the collection
   */
  @Override
  public boolean removeModel(ILcdModel aModel) {
    // Null is rejected before any listener, filter or descriptor state is touched.
    if (aModel == null) {
      throw new NullPointerException();
    }
    modelListeners.detachModel(aModel);
    modelFilters.remove(aModel);
    ILcdModelDescriptor modelDescriptor = getModelDescriptor();
    if (modelDescriptor instanceof DefaultModelDescriptor) {
        ((DefaultModelDescriptor) modelDescriptor).removeModelDescriptor(aModel.getModelDescriptor());
    }
    // The listener, filter and child descriptor are unregistered before the model leaves the list.
    return models.removeModel(aModel);
  }

  /**
   * Removes all models from this collection.
   *
   * @see #removeModel
   */
  public void removeAllModels() {
    // Removes from the last index down, so the indices of the models not yet removed never shift.
    // With 3 models it removes index 2, then 1, then 0.
    for (int i = models.getModelCount(); i > 0; i--) {
      removeModel(models.modelAt(i - 1));
    }
  }

  /**
   * If a reference is set for the model collection, it is returned. If not, the reference of the first model is returned.
   * If no reference is set yet and the model collection is empty, <code>null</code> is returned.
   *
   * @return the model reference of a model collection.
   */
  @Override
  public ILcdModelReference getModelReference() {
    // An explicitly set reference always wins over the first model's reference.
    ILcdModelReference reference = super.getModelReference();
    if (reference != null) {
      return reference;
    } else {
      if (modelCount() > 0) {
        return modelAt(0).getModelReference();
      } else {
        return null;
      }
    }
  }

  /**
   * Sets the model reference.
   *
   * @param aModelReference the new model reference. Specify <code>null</code> to clear the current model reference.
   */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    super.setModelReference(aModelReference);
  }

  /**
   * Queries every contained model, then applies the query's sort order and limit.
   */
  @Override
  public <T> Stream<T> query(Query aQuery) {
    // The results are concatenated model by model in list order. Sorting and the limit therefore
    // have to be applied again over the combined stream. Sorting makes the stream consume every
    // model's results before the first element comes out.
    Stream<T> stream = models.getModels().stream().flatMap(m -> m.query(aQuery));
    if(aQuery.getSortOrder() != null) {
      stream = stream.sorted(SortComparators.forOrder(aQuery.getSortOrder(), this));
    }
    if(aQuery.getLimit() != null) {
      stream = stream.limit(aQuery.getLimit());
    }
    return stream;
  }

  // Collection methods.

  /**
   * Returns an enumeration of all the objects in this collection.
   */
  @Override
  public Enumeration elements() {
    // Walks the elements of each contained model in list order. The per-model filters play no part
    // here.
    return new ModelElementEnumeration(this);
  }

  @Override
  public void addElement(Object aObject, int aIndex) throws IllegalArgumentException {
    // Elements cannot be added or removed through the collection, only through the contained
    // models. This matches canAddElement and canRemoveElement always returning false.
    throw new UnsupportedOperationException();
  }

  /**
   * Tells whether the given object can be added to this collection. In all cases, <code>false</code> is returned.
   *
   * @param aObject the object that we check
   *
   * @return always <code>false</code>
   */
  @Override
  public boolean canAddElement(Object aObject) {
    return false;
  }

  @Override
  public void addElements(Vector aElements, int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object aObject, int aIndex) throws IllegalArgumentException {
    throw new UnsupportedOperationException();
  }

  /**
   * Tells whether the given object can be removed from this ModelCollection. In all cases, <code>false</code> is returned.
   * 
   * @param aObject  the object to be removed
   *
   * @return always <code>false</code>
   */
  @Override
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  @Override
  public void removeElements(Vector aElements, int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int aModelIndex) {
    throw new UnsupportedOperationException();
  }



  /**
   * Checks whether the given object is in the given model, using the filter registered for that model
   * or the default filter. This method can be overridden if you need more advanced behavior.
   *
   * @param aObject the object that we are checking
   * @param aModelToCheck the model that we are checking
   *
   * @return <code>true</code> if the object is in the model; <code>false</code> otherwise
   */
  protected boolean isObjectInModel(Object aObject, ILcdModel aModelToCheck) {
    // Looks up only the filter registered for this exact model. Models added without a filter fall
    // through to the default filter.
    ObjectFilter filter = modelFilters.get(aModelToCheck);

    if (filter == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModelToCheck.getModelDescriptor().getDisplayName() +
                      " has no filter, using fDefaultObjectInModelFilter instead.");
      }
      // The one default filter instance is re-pointed at the model being checked on every call.
      defaultFilter.setModel(aModelToCheck);
      filter = defaultFilter;
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModelToCheck.getModelDescriptor().getDisplayName() +
                      " has a filter " + filter.getClass().getName());
      }
    }

    boolean result = filter.accept(aObject);
    if (sLogger.isTraceEnabled()) {
      if (result) {
        sLogger.trace("isObjectInModel: the object has been found in model " +
                      aModelToCheck.getModelDescriptor().getDisplayName());
      }
    }
    return result;
  }

  @Override
  public void elementChanged(Object aObject, int aType) {
    // Only the first model, in list order, whose filter accepts the object is notified. Later
    // models that would also accept it are not.
    for (Enumeration e = modelEnumeration(); e.hasMoreElements();) {
      ILcdModel m = (ILcdModel) e.nextElement();
      if (isObjectInModel(aObject, m)) {
        m.elementChanged(aObject, aType);
        return;
      }
    }
  }

  @Override
  public void elementsChanged(Vector aElements, int aType) {
    // every type other than 2 is forwarded to the models as type 1
    int elementType = aType == 2 ? 2 : 1;
    // Each element is forwarded separately, with the mapped type.
    for (int i = 0; i < aElements.size(); i++) {
      elementChanged(aElements.elementAt(i), elementType);
    }
    // The collected changes are fired only for type 0, and only after every element has been
    // forwarded.
    if (aType == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    for (Enumeration e = modelEnumeration(); e.hasMoreElements();) {
      ILcdModel m = (ILcdModel) e.nextElement();
      m.fireCollectedModelChanges();
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    modelListeners.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelListeners.removeModelListener(aModelListener);
  }

  /**
   * Disposes all contained models.
   */
  @Override
  public void dispose() {
    // Each contained model is disposed. The models stay in the list and their listeners stay
    // attached.
    for (Enumeration e = modelEnumeration(); e.hasMoreElements();) {
      ILcdModel m = (ILcdModel) e.nextElement();
      m.dispose();
    }
  }

  @Override
  public int getModelCount() {
    return models.getModelCount();
  }

  @Override
  public Enumeration modelEnumeration() {
    return models.modelEnumeration();
  }

  @Override
  public List<Object> getModelList() {
    // Returns a new list filled at call time. Later additions or removals do not show in it.
    return Collections.list(modelEnumeration());
  }

  @Override
  public void addCollectionListener(CollectionListener aListener) {
    models.addCollectionListener(aListener);
  }

  @Override
  public void removeCollectionListener(CollectionListener aListener) {
    models.removeCollectionListener(aListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent aModelProducedEvent) {
    models.modelProduced(aModelProducedEvent);
  }
}
