package com.luciad.model;

import java.util.Enumeration;

/**
 * A <code>ModelContainer</code> that keeps track of added submodels.
 * <p/>
 * This class also extends the <code>VectorModel</code> class, which means that it also has a model reference.
 * <p/>
 * {@link com.luciad.model.ModelChangeListener}s added as collection listener are also registered on all submodels.
 */
public class ModelContainer2 extends TLcdVectorModel implements ModelContainer {

  /**
   * Handles the contained models and their listeners.
   */
  private ModelContainerSupport delegate;

  public ModelContainer2() {
    // Every constructor must create the delegate, since all container operations forward to it.
    initDelegate();
  }

  public ModelContainer2(ILcdModelReference aReference) {
    super(aReference);
    initDelegate();
  }

  public ModelContainer2(ILcdModelReference aReference, ILcdModelDescriptor aDescriptor) {
    super(aReference, aDescriptor);
    initDelegate();
  }

  /**
   * Create the delegate class.
   */
  private void initDelegate() {
    delegate = new ModelContainerSupport(this);
  }

  @Override
  public boolean addModel(ILcdModel newModel) {
    return delegate.addModel(newModel);
  }

  @Override
  public boolean removeModel(ILcdModel model) {
    return delegate.removeModel(model);
  }

  @Override
  public void addStructureListener(ModelContainerListener aListener) {
    // Structure listeners go through the nested path, so they also reach every submodel that is
    // itself a container.
    delegate.addNestedContainerListener(aListener);
  }

  @Override
  public void removeStructureListener(ModelContainerListener aListener) {
    delegate.removeNestedContainerListener(aListener);
  }

  @Override
  public void addCollectionListener(ILcdModelListener aListener) {
    // Collection listeners are registered on this model and on every nested model, through the
    // delegate.
    delegate.addNestedModelListener(aListener);
  }

  @Override
  public void removeCollectionListener(ILcdModelListener aListener) {
    delegate.removeNestedModelListener(aListener);
  }

  @Override
  public int modelCount() {
    return delegate.modelCount();
  }

  @Override
  public ILcdModel getModel(int aNum) {
    return delegate.getModel(aNum);
  }

  @Override
  public Enumeration models() {
    return delegate.models();
  }

  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    delegate.modelProduced(aEvent);
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aContainerListener) {
    // Unlike addStructureListener, this registers the listener only on this container, not on
    // nested ones.
    delegate.addModelContainerListener(aContainerListener);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aContainerListener) {
    delegate.removeModelContainerListener(aContainerListener);
  }

  @Override
  public boolean isEmpty() {
    // Emptiness counts the elements of this vector model, not the submodels from modelCount.
    return size() == 0;
  }
}
