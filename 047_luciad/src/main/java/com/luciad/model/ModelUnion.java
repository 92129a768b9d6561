package com.luciad.model;

import com.luciad.internal.model.DefaultModelContainer;
import com.luciad.internal.model.ModelChangeBroadcaster;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ILcdFilter;
import com.luciad.util.lifecycle.HasDependents;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * Maintains a composite of data models of potentially different types.
 *
 * <b>Note</b>: Filters are used to decide whether or not an object should be contained by a given model.
 * <p>
 *   A filter can be associated with a model when it is added, using
 *   {@link #addModel(Model, com.luciad.util.AcceptFilter)}.
 * </p>
 * <p>
 *   When a model is added for which no filter has been registered, the default
 *   {@link ModelObjectFilter} is used to decide in which model a given
 *   domain object will be contained.
 * </p>
 */
public class ModelUnion extends AbstractModel implements ModelContainer3, HasDependents {

  private static Logger sLogger = LoggerFactory.getLogger(ModelUnion.class.getName());

  /**
   * Hashtable takes no null values, so a model added without a filter has no entry and uses
   * defaultFilter.
   */
  private Hashtable<ILcdModel, ILcdFilter> modelFilters = new Hashtable<ILcdModel, ILcdFilter>();
  private final ModelChangeBroadcaster listenerSupport = new ModelChangeBroadcaster(this);
  /**
   * One shared instance is pointed at each model in turn by isObjectInModel.
   */
  private ModelObjectFilter defaultFilter = new ModelObjectFilter();
  private DefaultModelContainer modelList;

  public ModelUnion() {
    this(new CompositeModelDescriptor());
  }

  /**
   * Create a model union with the given descriptor. Use this when you want to override the descriptor with a
   * custom descriptor.
   */
  public ModelUnion(ILcdModelDescriptor aModelDescriptor) {
    super();
    setModelDescriptor(aModelDescriptor);
    // Created after the descriptor is set.
    modelList = new DefaultModelContainer(this);
  }

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  // ------------------------------------------------------------------------
  // ModelUnion definition
  // ------------------------------------------------------------------------

  /**
   * Adds a model to the list.
   *
   * @param aModel the model to be added.
   * @return <code>true</code> if the model has been added <code>false</code> otherwise.
   */
  @Override
  public boolean addModel(ILcdModel aModel) {
    return addModel(aModel, null);
  }

  /**
   * Adds a model to the list using the specified filter.
   * The filter will be used to decide whether a given object should be contained
   * by this model.
   *
   * @param aModel the model to be added.
   * @param aFilter the filter to be applied when checking if an object belongs
   * to that model.
   *
   * @return <code>true</code> if the model has been added <code>false</code> otherwise.
   */
  public boolean addModel(ILcdModel aModel, final ILcdFilter aFilter) {
    // Appends after the current last model.
    return insertModelAt(aModel, aFilter, getModelCount());
  }

  /**
   * Listening, the filter entry and the composite descriptor entry at aIndex are set up before the
   * model is inserted. A null model throws NullPointerException; a model with a differing
   * reference throws IllegalArgumentException.
   */
  public boolean insertModelAt(ILcdModel aModel, final ILcdFilter aFilter, int aIndex) {
    if (canAddModel(aModel)) {
      listenerSupport.listenTo(aModel);
      if (aFilter != null) {
        modelFilters.put(aModel, aFilter);
      }
      ILcdModelDescriptor md = getModelDescriptor();
      if (md instanceof CompositeModelDescriptor) {
        ((CompositeModelDescriptor) md).addModel(aModel.getModelDescriptor(), aIndex);
      }
      return modelList.insertModel(aModel, aIndex);
    } else {
      if (aModel == null) {
        throw new NullPointerException();
      } else {
        throw new IllegalArgumentException("Cannot add [" + aModel + "]l to this model list.");
      }
    }
  }

  /**
   * Any model is accepted while this union has no reference. Because getModelReference falls back
   * to the first model, that model fixes the reference for all later ones.
   */
  public boolean canAddModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    ILcdModelReference myModelReference = getModelReference();
    ILcdModelReference otherModelReference = aModel.getModelReference();

    return myModelReference == null || myModelReference.equals(otherModelReference);
  }

  /**
   * Returns the number of models.
   *
   * @return the number of models added to this collection of models.
   */
  public int getModelCount() {
    return modelList.modelCount();
  }

  /**
   * Returns the <code>i</code> th model contained in this model complet.
   *
   * @param aIndex the index of the model to be retrieved.
   * @return the model specified by the given index.
   */
  @Override
  public ILcdModel getModel(int aIndex) {
    return modelList.getModel(aIndex);
  }

  /**
   * Removes a model from the collection
   *
   * @param aModel the model to be removed.
   *
   * @return <code>true</code> if the specified model has been removed, <code>false</code> otherwise.
   */
  @Override
  public boolean removeModel(ILcdModel aModel) {
    // A null model throws rather than returning false.
    if (aModel == null) {
      throw new NullPointerException();
    }

    // Cleanup runs whether or not the model is contained.
    listenerSupport.stopListeningTo(aModel);

    modelFilters.remove(aModel);

    ILcdModelDescriptor md = getModelDescriptor();
    if (md instanceof CompositeModelDescriptor) {
      ((CompositeModelDescriptor) md).removeModel(aModel.getModelDescriptor());
    }
    return modelList.removeModel(aModel);
  }

  /**
   * Removes all registered models one by one.
   */
  public void removeAllModels() {
    // Removing from the last index keeps the lower indices valid while the list shrinks.
    int modelCount = modelList.modelCount();
    for (; modelCount > 0; modelCount--) {
      removeModel(modelList.getModel(modelCount - 1));
    }
  }

  /**
   * Returns the <code>ILcdModelReference</code> of this model as specified when the instance was constructed.
   * In case the model reference was not specified in the constructor, the reference of the first model
   * inside this model is returned. If there are no such models, <code>null</code> is returned.
   * @return the <code>ILcdModelReference</code> of the resource model or null
   */
  @Override
  public ILcdModelReference getModelReference() {
    // A reference set explicitly takes priority over the first model's.
    ILcdModelReference modelRef = super.getModelReference();
    if (modelRef != null) {
      return modelRef;
    }
    if (getModelCount() > 0) {
      return getModel(0).getModelReference();
    }
    return null;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    super.setModelReference(aModelReference);
  }

  @Override
  public <T> Stream<T> query(ModelQuery query) {
    // Per-model results are concatenated in model order. Sorting and the limit apply to the merged
    // stream, so the limit caps the union total and sorting consumes every model's results.
    Stream resultStream = modelList.asList().stream().flatMap(model -> model.query(query));
    if (query.getSortOrder() != null) {
      resultStream = resultStream.sorted(OgcFilterFacade.asComparator(query.getSortOrder(), this));
    }
    if (query.getLimit() != null) {
      resultStream = resultStream.limit(query.getLimit());
    }
    return resultStream;
  }

  /**
   * Returns an object enumeration as a composite of the contents of all models in the complex.
   *
   * @return an object enumeration as a composite of the contents of all models in the complex.
   */
  @Override
  public Enumeration elements() {
    // Models are read while iterating, not when this method is called.
    return new CompositeElementEnumeration(this);
  }

  @Override
  public void addElement(Object aObj, int aEventMode) throws IllegalArgumentException {
    // Elements can only be changed through the contained models; the matching can methods always
    // return false.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canAddElement(Object aObj) {
    return false;
  }

  @Override
  public void addElements(Vector aObjs, int aEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object aObj, int aEventMode) throws IllegalArgumentException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canRemoveElement(Object aObj) {
    return false;
  }

  @Override
  public void removeElements(Vector aObjs, int aEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int aEventMode) {
    throw new UnsupportedOperationException();
  }

  // ------------------------------------------------------------------------
  // Internal
  // ------------------------------------------------------------------------

  /**
   * Determines whether the specified domain object should be contained by the
   * supplied model, using the filter registered for that model or the default filter.
   *
   * @param aDomainObject the object we want to check.
   * @param aModel        the model in which the object may be contained.
   * @return <code>true</code> if the object should be contained by the model,
   * <code>false</code> otherwise.
   */
  protected boolean isObjectInModel(Object aDomainObject, ILcdModel aModel) {
    // Only the first model whose filter accepts the object is notified.
    ILcdFilter lFilter = modelFilters.get(aModel);
    if (lFilter == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModel.getModelDescriptor().getDisplayName() + " has no filter, using fDefaultObjectInModelFilter instead.");
      }
      defaultFilter.setModel(aModel);
      lFilter = defaultFilter;
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("isObjectInModel: model " + aModel.getModelDescriptor().getDisplayName() + " has a filter " + lFilter.getClass().getName());
      }
    }

    boolean result = lFilter.accept(aDomainObject);
    if (sLogger.isTraceEnabled()) {
      if (result) {
        sLogger.trace("isObjectInModel: the object has been found in model " + aModel.getModelDescriptor().getDisplayName());
      }
    }

    return result;
  }

  // ------------------------------------------------------------------------
  // Distribution to inner models
  // ------------------------------------------------------------------------

  /**
   * Notifies the first contained model that should contain the object.
   *
   * @param aObj     the updated object.
   * @param aEventMode the event mode
   */
  @Override
  public void elementChanged(Object aObj, int aEventMode) {
    // An object accepted by several models is passed only to the first one in model order.
    Enumeration e = models();
    for (; e.hasMoreElements(); ) {
      ILcdModel m = (ILcdModel) e.nextElement();
      if (isObjectInModel(aObj, m)) {
        m.elementChanged(aObj, aEventMode);
        return;
      }
    }
  }

  /**
   * Notifies the contained models of the changed objects.
   *
   * @param aObjs    the updated objects.
   * @param aEventMode the event mode
   */
  @Override
  public void elementsChanged(Vector aObjs, int aEventMode) {
    // Mode 0 passes each element on as mode 1 and fires collected changes once at the end. Mode 2
    // is kept, and any other mode becomes 1.
    boolean collectChanges = aEventMode == 0;
    aEventMode = (aEventMode == 2) ? 2 : 1;
    for (int i = 0; i < aObjs.size(); i++) {
      elementChanged(aObjs.elementAt(i), aEventMode);
    }
    if (collectChanges) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    Enumeration e = models();
    for (; e.hasMoreElements(); ) {
      ILcdModel m = (ILcdModel) e.nextElement();
      m.fireCollectedModelChanges();
    }
  }

  // ------------------------------------------------------------------------
  // Model listeners
  // ------------------------------------------------------------------------

  /**
   * Adds a listener to the list of models listeners configured for this model.
   *
   * @param aListener the listener to be added to the list.
   */
  @Override
  public void addModelListener(ILcdModelListener aListener) {
    listenerSupport.addModelListener(aListener);
  }

  /**
   * Removes a listener from the collection.
   *
   * @param aListener the listener to be removed.
   */
  @Override
  public void removeModelListener(ILcdModelListener aListener) {
    listenerSupport.removeModelListener(aListener);
  }

  // ------------------------------------------------------------------------
  // Disposal
  // ------------------------------------------------------------------------

  /**
   * Releases the resources used by all contained models.
   */
  @Override
  public void dispose() {
    // The models are disposed but stay registered in this union.
    Enumeration e = models();
    for (; e.hasMoreElements(); ) {
      ILcdModel model = (ILcdModel) e.nextElement();
      model.dispose();
    }
  }

  // ------------------------------------------------------------------------
  // ModelContainer implementation
  // ------------------------------------------------------------------------

  /**
   * Returns the number of models in this model container.
   *
   * @return the number of models in the <code>models</code> enumeration.
   *
   * @see #models
   */
  @Override
  public int modelCount() {
    return modelList.modelCount();
  }

  /**
   * Returns an enumeration of models.
   *
   * @return an enumeration of <code>Model</code>s.
   */
  @Override
  public Enumeration models() {
    return modelList.models();
  }

  @Override
  public List<Object> getDependentObjects() {
    // Returns a snapshot list of the contained models.
    return Collections.list(models());
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aModelContainerListener) {
    modelList.addModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aModelContainerListener) {
    modelList.removeModelContainerListener(aModelContainerListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    modelList.modelProduced(aEvent);
  }
}
