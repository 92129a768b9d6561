package com.luciad.model.transform;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.MultiDimensional;
import com.luciad.internal.model.transform.FilterSource;
import com.luciad.internal.model.transform.ModelTransformerWorkerDelegate;
import com.luciad.internal.view.ViewDependent;
import com.luciad.internal.view.ViewInfo;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.collection.ObjectSet;
import com.luciad.util.lock.LockDependent;
import com.luciad.view.ViewUpdater;

import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Model that holds the transformed elements and delegates the transformation work to a ModelTransformer.
 */
@SuppressWarnings("unchecked")
class TransformingModelCore extends TLcdVectorModel implements MultiDimensional, ViewDependent, LockDependent {

  // the internal state
  private final ModelTransformer state;

  // the outer class
  final TransformingModel2 owner;

  /**
   * Constructor, sets up a transformed model for the given original model.
   */
  public TransformingModelCore(TransformingModel2 owner, ILcdModel originalModel, Object transformer, ExecutorService executor, ViewUpdater viewListener) {
    // Order matters: reference and descriptor are set before the state is created with this model
    // as its target, and refreshNow runs last on a fully set-up model.
    super();
    // set outer class
    this.owner = owner;
    // setup the model reference
    setModelReference(originalModel.getModelReference());
    // setup the model descriptor
    ILcdModelDescriptor descriptor = originalModel.getModelDescriptor();
    // apply the model descriptor
    setModelDescriptor(ModelTransformerWorkerDelegate.forObject(transformer).wrap(descriptor));
    // setup the internal state
    state = new ModelTransformer(transformer, originalModel, this, executor, viewListener);
    // initialize the state
    state.refreshNow();
  }

  public ILcdModel getOriginalModel() {
    return state.getOriginalModel();
  }

  public void setSource(Object transformer) {
    state.setModel(transformer);
  }

  public Object getSource() {
    return state.getModel();
  }

  public List<Object> getElements() {
    // Returns the state's getLockObjects list rather than this model's own vector.
    return state.getLockObjects();
  }

  @Override
  public void applyView(ViewInfo view) {
    state.applyView(view);
  }

  @Override
  public boolean isUpToDate() {
    // Up to date means the transformer state is idle.
    return state.isIdle();
  }

  @Override
  public void awaitUpToDate(long citeriaInterval, TimeUnit timeUnit) throws TimeoutException {
    state.waitFor(citeriaInterval, timeUnit);
  }

  final void flush() {
    // Deactivates the state; nothing is written to the target model here.
    state.deactivate();
  }

  @Override
  public void applyDimensionFilter(DimensionFilter filterExpression, int evaluationCriteria) {
    state.applyDimensionFilter(filterExpression, evaluationCriteria);
  }

  @Override
  public DimensionFilter getDimensionFilter() {
    return state.getDimensionFilter();
  }

  public List<? extends Dimension<?>> getDimensions() {
    return state.getDimensions();
  }

  void attach(FilterSource source) {
    state.applyState(source);
  }

  @Override
  public boolean canAddElement(Object object) {
    // An element is addable only if both the vector model and the state allow it.
    return super.canAddElement(object) && state.isObjectAllowed(object);
  }

  @Override
  public void addElement(Object object, int evaluationCriteria) {
    // update the collection
    super.addElement(object, evaluationCriteria);
    // update the state
    state.insertObject(object);
    // notify the state
    if (evaluationCriteria == 0) {
      // Only an evaluationCriteria of 0 flushes here; any other value leaves the changes until
      // fireCollectedModelChanges, which also flushes.
      state.flushChanges();
    }
  }

  @Override
  public void elementsChanged(Vector objects, int evaluationCriteria) {
    // update the collection
    super.elementsChanged(objects, evaluationCriteria);
    // update the state
    state.addAllObjects(objects);
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  @Override
  public void allElementsChanged(int evaluationCriteria) {
    // update the collection
    super.allElementsChanged(evaluationCriteria);
    // update the state
    state.addAllTargetObjects();
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  @Override
  public void elementChanged(Object object, int evaluationCriteria) {
    // update the collection
    super.elementChanged(object, evaluationCriteria);
    // update the state
    state.insertTargetObject(object);
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  @Override
  public boolean canRemoveElement(Object object) {
    // An element is removable only if both the vector model and the state allow it.
    return super.canRemoveElement(object) && state.isObjectRemovable(object);
  }

  @Override
  public void removeElement(Object object, int evaluationCriteria) {
    // update the collection
    super.removeElement(object, evaluationCriteria);
    // update the state
    state.removeObject(object);
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  /**
   * Removes from fVector directly and then fires elementsRemoved; removeAll drops every occurrence
   * of each object, duplicates included.
   */
  @Override
  public void removeElements(Vector objects, int evaluationCriteria) {
    // remove from the collection
    fVector.removeAll(new ObjectSet(objects));
    // update the collection
    super.elementsRemoved(objects, evaluationCriteria);
    // update the state
    state.removeObjects(objects);
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  @Override
  public void removeAllElements(int evaluationCriteria) {
    // update the collection
    super.removeAllElements(evaluationCriteria);
    // update the state
    state.removeAllTargetObjects();
    // notify the state
    if (evaluationCriteria == 0) {
      state.flushChanges();
    }
  }

  /**
   * Listeners get the collected events first; the state is flushed afterwards.
   */
  @Override
  public void fireCollectedModelChanges() {
    // fire the collected changes
    super.fireCollectedModelChanges();
    // apply all the changes
    state.flushChanges();
  }

  public Collection<Object> applyAddFilter(final Collection<Object> objects, TransformingModel parent) {
    // The parent model is passed through to the state unchanged.
    return state.transformCollection(objects, parent);
  }

  public Collection<Object> applyRemoveFilter(final Collection<Object> objects, TransformingModel parent) {
    return state.inverseTransformCollection(objects, parent);
  }
}
