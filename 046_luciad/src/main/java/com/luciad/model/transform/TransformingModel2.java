/*
 * Acts as a model whose contents are produced by transforming an original model, passing nearly
 * every query and edit straight to a TransformingModelCore that owns the transformed elements and
 * the transformation state. Listener registration is the exception: it goes to an EventCopier
 * built over that core. Changing the transformer or render parameters, the dimension filter, the
 * view or the attached filter source also goes to the core, which keeps its element list in step
 * with the original model.
 */
package com.luciad.model.transform;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionFilter;
import com.luciad.internal.model.EventCopier;
import com.luciad.internal.model.transform.FilterSource;
import com.luciad.internal.model.transform.RenderParams;
import com.luciad.internal.util.ExecutorServiceBuilder;
import com.luciad.internal.view.ViewInfo;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.cluster.ClusteringTransformer;
import com.luciad.view.ViewUpdater;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TransformingModel2 extends TransformingModel implements TransformableModel {

  private final TransformingModelCore core;
  private final EventCopier listeners;

  public TransformingModel2(ILcdModel model, RenderParams params) {
    // The default executor is built with a thread count of one, and the default ViewUpdater is
    // used.
    this(model, params, ExecutorServiceBuilder.newBuilder().threadName("TransformingModel").threadCount(1).build(), ViewUpdater.getDefault());
  }

  public TransformingModel2(ILcdModel model, RenderParams params, ExecutorService executor, ViewUpdater viewListener) {
    // The core is created before the EventCopier, because the EventCopier is given the core as the
    // model it wraps.
    core = new TransformingModelCore(this, model, params, executor, viewListener);
    listeners = new EventCopier(this, new ILcdModel[]{core});
  }

  public TransformingModel2(ILcdModel model, ClusteringTransformer transformer, ExecutorService executor, ViewUpdater viewListener) {
    // The clustering transformer is passed to the core as its transformer object, just as the
    // RenderParams are in the other constructor.
    core = new TransformingModelCore(this, model, transformer, executor, viewListener);
    listeners = new EventCopier(this, new ILcdModel[]{core});
  }

  public ILcdModel getOriginalModel() {
    return core.getOriginalModel();
  }

  public void applyTransform(ClusteringTransformer transformer) {
    // This and applyChange both call setSource, so whichever is called last replaces the core's
    // current source.
    core.setSource(transformer);
  }

  public void applyChange(RenderParams params) {
    core.setSource(params);
  }

  public Collection<Object> transformAll(Collection<Object> objects) {
    // Passes this model as the parent to the state's transformCollection.
    return core.applyAddFilter(objects, this);
  }

  public Collection<Object> inverseTransformAll(Collection<Object> objects) {
    // Passes this model as the parent to the state's inverseTransformCollection.
    return core.applyRemoveFilter(objects, this);
  }

  @Override
  public boolean isUpToDate() {
    // True when the core's transformation state reports that it is idle.
    return core.isUpToDate();
  }

  @Override
  public void awaitUpToDate(long citeriaInterval, TimeUnit timeUnit) throws TimeoutException {
    // Blocks in the state's waitFor and throws TimeoutException when the wait runs out.
    core.awaitUpToDate(citeriaInterval, timeUnit);
  }

  void flush() {
    // In the core this deactivates the transformation state; it does not push pending work
    // through.
    core.flush();
  }

  public List<Object> getElements() {
    // Returns the state's lock objects, which is not necessarily the same as the vector that backs
    // elements().
    return core.getElements();
  }

  public void applyDimensionFilter(DimensionFilter filterExpression, int evaluationCriteria) {
    core.applyDimensionFilter(filterExpression, evaluationCriteria);
  }

  public DimensionFilter getDimensionFilter() {
    return core.getDimensionFilter();
  }

  public void applyView(ViewInfo view) {
    core.applyView(view);
  }

  public ILcdModelReference getModelReference() {
    return core.getModelReference();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return core.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return core.getModelEncoder();
  }

  public Enumeration elements() {
    return core.elements();
  }

  public void addElement(Object object, int evaluationCriteria) {
    // With evaluationCriteria 0 the core flushes the state's changes at once; any other value
    // leaves them until fireCollectedModelChanges is called.
    core.addElement(object, evaluationCriteria);
  }

  public boolean canAddElement(Object object) {
    return core.canAddElement(object);
  }

  public void addElements(Vector objects, int evaluationCriteria) {
    core.addElements(objects, evaluationCriteria);
  }

  public void removeElement(Object object, int evaluationCriteria) {
    core.removeElement(object, evaluationCriteria);
  }

  public boolean canRemoveElement(Object object) {
    return core.canRemoveElement(object);
  }

  public void removeElements(Vector objects, int evaluationCriteria) {
    core.removeElements(objects, evaluationCriteria);
  }

  public void removeAllElements(int evaluationCriteria) {
    core.removeAllElements(evaluationCriteria);
  }

  public void elementChanged(Object object, int evaluationCriteria) {
    core.elementChanged(object, evaluationCriteria);
  }

  public void elementsChanged(Vector objects, int evaluationCriteria) {
    core.elementsChanged(objects, evaluationCriteria);
  }

  public void fireCollectedModelChanges() {
    // The core fires its collected changes first and then flushes the transformation state.
    core.fireCollectedModelChanges();
  }

  public void addModelListener(ILcdModelListener listener) {
    // Listeners are added to the EventCopier, not to the core itself.
    listeners.addModelListener(listener);
  }

  public void removeModelListener(ILcdModelListener listener) {
    listeners.removeModelListener(listener);
  }

  public void dispose() {
    core.dispose();
  }

  public List<? extends Dimension<?>> getDimensions() {
    return core.getDimensions();
  }

  @Override
  public void attach(FilterSource source) {
    // The source is handed to the state's applyState.
    core.attach(source);
  }

  public int size() {
    // Size, index and lookup calls read the core's own element vector.
    return core.size();
  }

  public Object elementAt(int i) {
    return core.elementAt(i);
  }

  public int indexOf(Object o) {
    return core.indexOf(o);
  }

  @Override
  public boolean contains(Object o) {
    return core.contains(o);
  }
}
