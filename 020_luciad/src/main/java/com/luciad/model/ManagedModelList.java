package com.luciad.model;

import java.util.Enumeration;

/**
 * @see com.luciad.model.ManagedCollection
 */
public class ManagedModelList extends AbstractModelList implements ManagedCollection {

  /**
   * Every model list operation below is handed to this delegate, so each constructor must create
   * it before the list is used.
   */
  private ModelListDelegate delegate;

  public ManagedModelList() {
    // Runs after the superclass constructor, so the delegate is only built once the superclass
    // state is set.
    initDelegate();
  }

  public ManagedModelList(ILcdModelReference aReference) {
    super(aReference);
    initDelegate();
  }

  public ManagedModelList(ILcdModelReference aReference, ILcdModelDescriptor aModelDescriptor) {
    super(aReference, aModelDescriptor);
    initDelegate();
  }

  private void initDelegate() {
    delegate = new ModelListDelegate(this);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    // Adding and removing models, including any events they cause, are left entirely to the
    // delegate.
    return delegate.addModel(aModel);
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return delegate.removeModel(aModel);
  }

  @Override
  public void addElementListener(CollectionListener aElementListener){
    // Element listeners are registered with the delegate, separately from the child model
    // listeners and collection listeners below.
    delegate.addElementListener(aElementListener);
  }

  @Override
  public void removeElementListener(CollectionListener aElementListener){
    delegate.removeElementListener(aElementListener);
  }
  /**
   * Adds a model listener through the delegate.
   *
   * @param aModelListener the model listener to add
   */
  @Override
  public void addChildModelListener(ILcdModelListener aModelListener) {
    // Child model listeners are kept by the delegate rather than by this list.
    delegate.addChildModelListener(aModelListener);
  }

  /**
   * Removes a model listener through the delegate.
   *
   * @param aModelListener the model listener to remove
   */
  @Override
  public void removeChildModelListener(ILcdModelListener aModelListener) {
    delegate.removeChildModelListener(aModelListener);
  }

  /**
   * Returns the number of models in this list.
   *
   * @return the number of models in this list
   */
  @Override
  public int getModelCount() {
    return delegate.getModelCount();
  }

  /**
   * Returns the model at the specified index.
   *
   * @param aIndex the index of the model to return, index starts at 0
   *
   * @return the model at the specified index
   */
  @Override
  public ILcdModel modelAt(int aIndex) {
    return delegate.modelAt(aIndex);
  }

  /**
   * Returns an enumeration for all the models in this list
   *
   * @return an enumeration for all the models in this list
   */
  @Override
  public Enumeration modelEnumeration() {
    return delegate.modelEnumeration();
  }

  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    // A produced model is handled entirely by the delegate.
    delegate.modelProduced(aEvent);
  }

  /**
   * Adds a CollectionListener through the delegate.
   */
  @Override
  public void addCollectionListener(CollectionListener aCollectionListener) {
    delegate.addCollectionListener(aCollectionListener);
  }

  /**
   * Removes a <code>CollectionListener</code>.
   */
  @Override
  public void removeCollectionListener(CollectionListener aCollectionListener) {
    delegate.removeCollectionListener(aCollectionListener);
  }

  /**
   * Returns <code>true</code> if this model list contains no models, otherwise <code>false</code>.
   */
  @Override
  public boolean isEmpty() {
    // Emptiness is based on the inherited size(), not on getModelCount().
    return size() == 0;
  }
}
