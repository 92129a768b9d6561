package com.luciad.model;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.internal.model.ModelContainerWrapper;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <p>
 * A collection of {@link ILcdModel models}. This collection of
 * models composes all the models that have been added to the list into one large model.
 * </p>
 *
 * <p>
 * If no model reference has been set on the <code>TLcdModelList</code>, the model
 * reference of the first model in the list is used. An attempt to add other models that
 * don't have the same model reference will fail.
 * </p>
 *
 * <p>
 * The model list also permits adding an <code>ILcdFilter</code> per added model,
 * which checks whether an object is inside that model.
 * </p>
 *
 *
 * @see TLcdEditableModelListDescriptor TLcdEditableModelListDescriptor
 */
public class TLcdModelList extends ALcdModel
    implements ILcdModelContainer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdModelList.class.getName() );

  /**
   * Hashtable rejects null keys and values, which is why a null filter is never stored.
   */
  private Hashtable<ILcdModel, ILcdFilter> objectInModelFilters = new Hashtable<ILcdModel, ILcdFilter>();
  private final TLinDelegatingModelEventSupport modelEventSupport = new TLinDelegatingModelEventSupport(this);
  /**
   * One default filter is shared by all models and is pointed at a model just before each use.
   */
  private TLcdDefaultObjectInModelFilter defaultObjectInModelFilter = new TLcdDefaultObjectInModelFilter();
  private ModelContainerWrapper modelListDelegate;

  /**
   * Creates a new model list with the default model descriptor.
   */
  public TLcdModelList() {
    this(new TLcdEditableModelListDescriptor());
  }

  /**
   * Creates a new model list with the given model descriptor.
   * @param aModelDescriptor The model descriptor of this model list.
   */
  public TLcdModelList(ILcdModelDescriptor aModelDescriptor) {
    setModelDescriptor(aModelDescriptor);
    // The delegate holds the models; getModelCount and getModel depend on it, so models can only
    // be added after this line.
    modelListDelegate = new ModelContainerWrapper(this);
  }

  /**
   * Attempts to add a model to the list of models of this
   * {@link ILcdModelContainer}.
   *
   * @param aModel The model to be added to the model list.
   * @return <code>true</code> if the model could be added to the list.
   */
  public boolean addModel(ILcdModel aModel) {
    return addModel(aModel, null);
  }

  /**
   * Attempts to add a model to the list of models of this
   * {@link ILcdModelContainer}. If an {@link ILcdFilter}
   * is provided, it will be used by {@link #isObjectInModel} to
   * check whether an object is inside the given model.
   *
   * @param aModel       The model to be added to the model list.
   * @param aObjectInModelFilter A filter used to check whether an object
   *                     is inside the given model.
   * @return <code>true</code> if the model could be added to the list.
   */
  public boolean addModel(ILcdModel aModel, ILcdFilter aObjectInModelFilter) {
    return insertModelAt(aModel, aObjectInModelFilter, getModelCount());
  }

  /**
   * Attempts to add a model to the list of models of this
   * {@link ILcdModelContainer}. If an {@link ILcdFilter}
   * is provided, it will be used by {@link #isObjectInModel} to
   * check whether an object is inside the given model.
   *
   * @param aModel             The model to be added to the model list.
   * @param aObjectInModelFilter       A filter used to check whether an object
   *                           is inside the given model.
   * @param aIndex             The position at which the model is inserted.
   * @return <code>true</code> if the model could be added to the list.
   * @throws NullPointerException if the model is <code>null</code>.
   * @throws IllegalArgumentException if the model cannot be added to this list.
   */
  public boolean insertModelAt(ILcdModel aModel, ILcdFilter aObjectInModelFilter, int aIndex) {
    // The model is attached for events, its filter stored and its descriptor inserted at the same
    // index, so the descriptor list follows model order.
    if (canAddModel(aModel)) {
      modelEventSupport.attach(aModel);
      if (aObjectInModelFilter != null) objectInModelFilters.put(aModel, aObjectInModelFilter);
      ILcdModelDescriptor modelDescriptor = getModelDescriptor();
      if(modelDescriptor instanceof TLcdEditableModelListDescriptor) {
        ((TLcdEditableModelListDescriptor)modelDescriptor).insertModelDescriptorAt(aModel.getModelDescriptor(), aIndex);
      }
      return modelListDelegate.insertModel(aModel, aIndex);
    } else if (aModel == null) {
      throw new NullPointerException();
    } else {
      throw new IllegalArgumentException("Cannot add [" + aModel + "]l to this model list.");
    }
  }

  public boolean canAddModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    // While the list is empty and no reference is set this is null, so the first model is accepted
    // whatever its reference.
    ILcdModelReference shouldReference = getModelReference();
    ILcdModelReference isReference     = aModel.getModelReference();

    return (shouldReference == null || shouldReference.equals(isReference));
  }

  public int getModelCount() {
    return modelListDelegate.modelCount();
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return modelListDelegate.getModel(aIndex);
  }

  /**
   * Returns the {@link ILcdModelReference} associated to this {@link TLcdModelList}.
   * If this reference is <code>null</code> and the list contains models, the
   * {@link ILcdModelReference} of the first model is returned.
   * @return the ILcdModelReference associated to this model list.
   */
  @Override
  public ILcdModelReference getModelReference() {
    ILcdModelReference reference = super.getModelReference();
    // An explicitly set reference wins over the first model's reference.
    if(reference != null) return reference;

    if(getModelCount() > 0) {
      return getModel(0).getModelReference();
    }

    return null;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    super.setModelReference(aModelReference);
  }

  @Override
  public Enumeration elements() {
    return new ElementEnumeration();
  }

  /**
   * An enumeration of all elements of the models that have been added.
   */
  private class ElementEnumeration implements Enumeration {
    private int currentIndex = 0;
    private Enumeration currentEnumeration = null;

    public ElementEnumeration() {
      // If the list is empty at creation, the enumeration stays empty even if models are added
      // later.
      if (modelCount() > 0) {
        currentEnumeration = getModel(0).elements();
      }
    }

    @Override
    public boolean hasMoreElements() {
      if (currentEnumeration == null) {
        return false;
      } else if (currentEnumeration.hasMoreElements()) {
        return true;
      } else {
        // Empty models are skipped. Once the enumeration is exhausted, further calls keep
        // returning false.
        currentIndex++;
        while (currentIndex < modelCount()) {
          currentEnumeration = getModel(currentIndex).elements();
          if (currentEnumeration.hasMoreElements()) {
            return true;
          } else {
            currentIndex++;
          }
        }
        return false;
      }
    }

    @Override
    public Object nextElement() {
      // hasMoreElements is called first so the enumeration moves on to the next non-empty model.
      if (hasMoreElements()) {
        return currentEnumeration.nextElement();
      } else {
        throw new NoSuchElementException("No more elements in this Enumeration");
      }
    }
  }

  @Override
  public void addElement(Object aElement, int aFireEventMode) throws IllegalArgumentException {
    // Elements cannot be added or removed through the list itself; the can-methods return false to
    // match.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return false;
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object aObject, int aFireEventMode) throws IllegalArgumentException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  @Override
  public void removeElements(Vector aVector, int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int aFireEventMode) {
    throw new UnsupportedOperationException();
  }

  /**
   * Checks whether the given object is in the given model, using the filter registered for that
   * model, or a default object-in-model filter if none was registered.
   *
   * @param aElement the object for which we check if it is in the given model.
   * @param aModel   the model to which we check whether the object is inside or not.
   * @return true if the object is in the given model and false otherwise.
   */
  protected boolean isObjectInModel(Object aElement, ILcdModel aModel) {
    // Filters are looked up by the model as registered on insert.
    ILcdFilter eim = objectInModelFilters.get(aModel);
    if (eim == null) {
      if(sLogger.isTraceEnabled()) sLogger.trace("isObjectInModel: model "+aModel.getModelDescriptor().getDisplayName()+" has no filter, using fDefaultObjectInModelFilter instead.");
      // The shared default filter is pointed at this model before accept is called.
      defaultObjectInModelFilter.setModel(aModel);
      eim = defaultObjectInModelFilter;
    }else{
      if(sLogger.isTraceEnabled()) sLogger.trace("isObjectInModel: model "+aModel.getModelDescriptor().getDisplayName()+" has a filter "+eim.getClass().getName());
    }
    boolean found = eim.accept(aElement);
    if (sLogger.isTraceEnabled() && found) {
      sLogger.trace("isObjectInModel: the object has been found in model "+aModel.getModelDescriptor().getDisplayName());
    }
    return found;
  }

  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    for (Enumeration models = models(); models.hasMoreElements(); ) {
      ILcdModel model = (ILcdModel) models.nextElement();
      // Only the first model, in list order, whose filter accepts the object is told about the
      // change; if none accepts it, nothing happens.
      if (isObjectInModel(aObject, model)) {
        model.elementChanged(aObject, aEventMode);
        return;
      }
    }
  }

  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    // Each element is collected with mode 1, unless mode 2 was requested; mode 0 fires afterwards.
    int single_event_mode = (aEventMode == 2) ? 2 : 1;
    for (int i = 0; i < aObjects.size(); i++) {
      elementChanged(aObjects.elementAt(i), single_event_mode);
    }

    if (aEventMode == 0) {
      // One fire across all member models, including those with no changes, instead of one fire
      // per element.
      fireCollectedModelChanges();
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    for (Enumeration models = models(); models.hasMoreElements(); ) {
      ILcdModel model = (ILcdModel) models.nextElement();
      model.fireCollectedModelChanges();
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Listeners go to the delegating support, which was attached to each member model when it was
    // inserted.
    modelEventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelEventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void dispose(){
    for(Enumeration models = models(); models.hasMoreElements();){
      ILcdModel model = (ILcdModel)models.nextElement();
      // Every member model is disposed, including models that are also used elsewhere.
      model.dispose();
    }
  }

  @Override
  public int modelCount() {
    return modelListDelegate.modelCount();
  }

  public Enumeration models() {
    return modelListDelegate.models();
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    modelListDelegate.modelProduced(aModelProducerEvent);
  }
}
