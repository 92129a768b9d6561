package com.luciad.model;

import com.luciad.shape.ILcdBounds;

import java.util.Enumeration;

/**
 * Basic implementation of a <code>ModelContainer</code>.
 */
public class ContainerModel extends BoundsIndexedModel implements ModelContainer {

  /**
   * All container behaviour is forwarded here; the elements and bounds index still come from the
   * superclass.
   */
  private ModelContainerSupport delegate;

  //
  // Constructors
  //


  /**
   * Creates a new model container.
   */
  public ContainerModel() {
    // The no-argument superclass constructor runs first, so the delegate is created after the
    // element list exists.
    initDelegate();
  }

  /**
   * Creates a new model container whose index uses the given bounds.
   *
   * @param aBounds the bounds used for the index
   */
  public ContainerModel(ILcdBounds aBounds) {
    super(aBounds);
    initDelegate();
  }

  private void initDelegate() {
    delegate = new ModelContainerSupport(this);
  }

  //
  // Methods implementing the ModelContainer interface
  //

  @Override
  public boolean addModel(ILcdModel aModel) {
    return delegate.addModel(aModel);
  }

  /**
   * @param aModel the model to be removed from this <code>ModelContainer</code>.
   * @return true upon success
   */
  @Override
  public boolean removeModel(ILcdModel aModel) {
    return delegate.removeModel(aModel);
  }

  /**
   * @param aModelContainerListener the listener to be added.
   */
  @Override
  public void addStructureListener(ModelContainerListener aModelContainerListener) {
    delegate.addStructureListener(aModelContainerListener);
  }

  /**
   * @param aModelContainerListener the listener to be removed.
   */
  @Override
  public void removeStructureListener(ModelContainerListener aModelContainerListener) {
    delegate.removeStructureListener(aModelContainerListener);
  }

  /**
   * @param aModelChangeListener the listener to be added.
   */
  @Override
  public void addCollectionListener(ILcdModelListener aModelChangeListener) {
    delegate.addCollectionListener(aModelChangeListener);
  }

  /**
   * @param aModelChangeListener the listener to be removed.
   */
  @Override
  public void removeCollectionListener(ILcdModelListener aModelChangeListener) {
    delegate.removeCollectionListener(aModelChangeListener);
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aListener) {
    delegate.addModelContainerListener(aListener);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aListener) {
    delegate.removeModelContainerListener(aListener);
  }

  @Override
  public int modelCount() {
    return delegate.modelCount();
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return delegate.getModel(aIndex);
  }

  @Override
  public Enumeration models() {
    return delegate.models();
  }

  @Override
  public void modelProduced(ModelProducedEvent aModelProducedEvent) {
    delegate.modelProduced(aModelProducedEvent);
  }

  /**
   * Returns whether this <code>Model</code> is empty.
   *
   * @return <code>true</code> if this <code>Model</code> contains no elements,
   * <code>false</code> otherwise.
   */
  @Override
  public boolean isEmpty() {
    // Counts elements only; sub models added with addModel are not counted, so a container holding
    // only sub models still reports empty.
    return (size() == 0);
  }

}
