/*
 * Exposes the transformed elements of an original model as a model of their own, forwarding every
 * call to a private inner vector model that holds those elements. The inner model hands
 * transformer, parameter, dimension-filter and up-to-date calls on to a TransformingModelDelegate,
 * which its constructor creates and starts. Each element mutation on the inner model first updates
 * its vector, then tells the delegate what changed, and flushes the delegate's pending changes
 * only when the event mode is 0. Listeners are kept by a delegating event support built around the
 * inner model, so events it fires reach listeners registered on the outer one.
 */
package com.luciad.model.transformation;

import com.luciad.internal.model.TLinDelegatingModelEventSupport;
import com.luciad.internal.model.transformation.ALinModelTransformerImpl;
import com.luciad.internal.model.transformation.InternalModelTransformer;
import com.luciad.internal.model.transformation.TLinParameters;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.concurrent.ILinLockDependent;
import com.luciad.internal.view.ILinViewParameterizedModel;
import com.luciad.internal.view.TLinViewParameters;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.transformation.clustering.TLcdClusteringTransformer;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ALcdPaintExecutorService;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Keeps no element state of its own: every element query and mutation goes to transformedModel, so
 * there is exactly one vector to keep consistent.
 */
class TransformingModelImpl extends ALcdTransformingModel implements TransformingModelView {
  /**
   * Inner model that stores the transformed elements and owns the delegate doing the
   * transformation work.
   */
  private final VectorTransformingModel transformedModel;
  /**
   * Holds listeners on behalf of this model; it is built with this as the outer model and
   * transformedModel as the only delegated model.
   */
  private final TLinDelegatingModelEventSupport eventSupport;

  public TransformingModelImpl(ILcdModel aOriginalModel, InternalModelTransformer aTransformer) {
    // Default setup is a background executor limited to one thread named "TransformingModel" with
    // an alive time of 5, plus a paint executor created for the event dispatch thread.
    this(aOriginalModel, aTransformer, TLinThreadExecutorUtil.newBuilder()
                                                             .threadName("TransformingModel")
                                                             .threadCount(1)
                                                             .aliveTime(5L)
                                                             .build(), ALcdPaintExecutorService.createEDT());
  }

  /**
   * Accepts the internal transformer type; the constructor below differs only in taking a
   * clustering transformer, and both hand the transformer on as a plain Object.
   */
  public TransformingModelImpl(ILcdModel aOriginalModel,
                               InternalModelTransformer aTransformer,
                               ExecutorService aBackgroundService,
                               ALcdPaintExecutorService aPaintThreadService) {
    this.transformedModel = new VectorTransformingModel(aOriginalModel, aTransformer, aBackgroundService, aPaintThreadService);
    // transformedModel must be assigned first because the event support is built around it; the
    // delegate has already been started by then, before any listener can be registered.
    this.eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{this.transformedModel});
  }

  public TransformingModelImpl(ILcdModel aOriginalModel,
                               TLcdClusteringTransformer aTransformer,
                               ExecutorService aBackgroundService,
                               ALcdPaintExecutorService aPaintThreadService) {
    // Same construction as above, so both transformer types end up in the same inner model and
    // delegate.
    this.transformedModel = new VectorTransformingModel(aOriginalModel, aTransformer, aBackgroundService, aPaintThreadService);
    this.eventSupport = new TLinDelegatingModelEventSupport(this, new ILcdModel[]{this.transformedModel});
  }

  public ILcdModel getOriginalModel() {
    return this.transformedModel.getOriginalModel();
  }

  @Override
  public void setTransformer(TLcdClusteringTransformer aModelTransformer) {
    // Both transformer setters route to setTransformer2, whose Object parameter lets either
    // transformer type reach the delegate.
    this.transformedModel.setTransformer2(aModelTransformer);
  }

  @Override
  public void applyInternalModel(InternalModelTransformer aModelTransformer) {
    // Replaces the transformer through the same path as setTransformer.
    this.transformedModel.setTransformer2(aModelTransformer);
  }

  @Override
  public Collection<Object> originalToTransformed(Collection<Object> aOriginalModelElements) {
    // Passes this outer model so the delegate maps elements with respect to the model that callers
    // actually hold.
    return this.transformedModel.originalToTransformed(aOriginalModelElements, this);
  }

  @Override
  public Collection<Object> transformedToOriginal(Collection<Object> aTransformedModelElements) {
    // Reverse mapping of originalToTransformed, also resolved against this outer model.
    return this.transformedModel.transformedToOriginal(aTransformedModelElements, this);
  }

  @Override
  public boolean isUpToDate() {
    return this.transformedModel.isUpToDate();
  }

  @Override
  public void waitUntilUpToDate(long aTimeout, TimeUnit aUnit) throws TimeoutException {
    // Blocks until the delegate reports it is up to date, or throws TimeoutException once the
    // given timeout elapses.
    this.transformedModel.waitUntilUpToDate(aTimeout, aUnit);
  }

  /**
   * Package-private entry that reaches the inner model's private synchronize, which the outer
   * class may call because the inner class is nested.
   */
  void synchronize() {
    this.transformedModel.synchronize();
  }

  public List<Object> getDependentObjects() {
    return this.transformedModel.getDependentObjects();
  }

  @Override
  public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aEventMode) {
    // The dimension filter is kept by the delegate, not by the vector model.
    this.transformedModel.applyDimensionFilter(aFilter, aEventMode);
  }

  @Override
  public TLcdDimensionFilter getDimensionFilter() {
    return this.transformedModel.getDimensionFilter();
  }

  @Override
  public void setViewParameters(TLinViewParameters aViewParameters) {
    this.transformedModel.setViewParameters(aViewParameters);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return this.transformedModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return this.transformedModel.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return this.transformedModel.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return this.transformedModel.elements();
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    this.transformedModel.addElement(aElement, aEventMode);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return this.transformedModel.canAddElement(aElement);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    this.transformedModel.addElements(aElements, aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    this.transformedModel.removeElement(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return this.transformedModel.canRemoveElement(aElement);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    this.transformedModel.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    this.transformedModel.removeAllElements(aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    this.transformedModel.elementChanged(aElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    this.transformedModel.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    this.transformedModel.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Listeners are added to the event support rather than to transformedModel directly.
    this.eventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    this.eventSupport.removeModelListener(aModelListener);
  }

  /**
   * Disposal goes to the inner model only.
   */
  public void dispose() {
    this.transformedModel.dispose();
  }

  public List<? extends ILcdDimension<?>> getDimensions() {
    return this.transformedModel.getDimensions();
  }

  @Override
  public void applyParameters(TLinParameters aParameters) {
    // Renamed on the way in: applyParameters here becomes setParameters on the inner model.
    this.transformedModel.setParameters(aParameters);
  }

  @Override
  public int size() {
    return this.transformedModel.size();
  }

  public Object elementAt(int aIndex) {
    return this.transformedModel.elementAt(aIndex);
  }

  public int indexOf(Object aElement) {
    return this.transformedModel.indexOf(aElement);
  }

  @Override
  public boolean contains(Object aElement) {
    return this.transformedModel.contains(aElement);
  }

  /**
   * Vector model holding the transformed elements; every change is forwarded to the delegate,
   * which flushes its pending changes when the event mode is 0.
   */
  private class VectorTransformingModel extends TLcdVectorModel implements ILinLockDependent, ILinViewParameterizedModel, ILcdMultiDimensionalModel {
    /**
     * Receives change notifications from every mutating method below and buffers them until
     * flushChanges is called.
     */
    private final TransformingModelDelegate delegate;

    public VectorTransformingModel(ILcdModel aOriginalModel, Object aTransformer, ExecutorService aBackgroundService, ALcdPaintExecutorService aPaintThreadService) {
      // The model reference is copied unchanged from the original model, while the descriptor is
      // rewritten by the transformer implementation that getImpl resolves from the transformer
      // object.
      this.setModelReference(aOriginalModel.getModelReference());
      ILcdModelDescriptor originalModelDescriptor = aOriginalModel.getModelDescriptor();
      ALinModelTransformerImpl impl = ALinModelTransformerImpl.getImpl(aTransformer);
      this.setModelDescriptor(impl.transformModelDescriptor(originalModelDescriptor));
      this.delegate = new TransformingModelDelegate(aTransformer, aOriginalModel, this, aBackgroundService, aPaintThreadService);
      // Started last, after reference and descriptor are set, so the delegate never sees a
      // half-configured model.
      this.delegate.start();
    }

    public ILcdModel getOriginalModel() {
      return this.delegate.getOriginalModel();
    }

    public void setTransformer2(Object aModelTransformer) {
      this.delegate.setTransformer(aModelTransformer);
    }

    public Object getTransformer() {
      return this.delegate.getTransformer();
    }

    public List<Object> getDependentObjects() {
      return this.delegate.getDependentObjects();
    }

    @Override
    public void setViewParameters(TLinViewParameters aViewParameters) {
      this.delegate.setViewParameters(aViewParameters);
    }

    public boolean isUpToDate() {
      return this.delegate.isUpToDate();
    }

    public void waitUntilUpToDate(long aTimeout, TimeUnit aUnit) throws TimeoutException {
      this.delegate.waitUntilUpToDate(aTimeout, aUnit);
    }

    private void synchronize() {
      this.delegate.synchronize();
    }

    @Override
    public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aEventMode) {
      this.delegate.applyDimensionFilter(aFilter, aEventMode);
    }

    @Override
    public TLcdDimensionFilter getDimensionFilter() {
      return this.delegate.getDimensionFilter();
    }

    public List<? extends ILcdDimension<?>> getDimensions() {
      return this.delegate.getDimensions();
    }

    void setParameters(TLinParameters aParameters) {
      this.delegate.setParameters(aParameters);
    }

    @Override
    public boolean canAddElement(Object aElement) {
      // An element is accepted only if both the vector model and the delegate allow it.
      return super.canAddElement(aElement) && this.delegate.canAddElement(aElement);
    }

    @Override
    public void addElement(Object aTransformedElement, int aEventMode) {
      // Vector first, then delegate notification, then an immediate flush only for event mode 0;
      // with any other mode the delegate's changes wait for fireCollectedModelChanges.
      super.addElement(aTransformedElement, aEventMode);
      this.delegate.onElementAdded(aTransformedElement);
      if (aEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void elementsChanged(Vector aTransformedElements, int aFireEventMode) {
      super.elementsChanged(aTransformedElements, aFireEventMode);
      // Same order as addElement: the vector model handles its events before the delegate is told
      // which elements changed.
      this.delegate.onElementsChanged(aTransformedElements);
      if (aFireEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void allElementsChanged(int aFireEventMode) {
      super.allElementsChanged(aFireEventMode);
      // No element list is passed; the delegate is told that every element changed.
      this.delegate.onAllElementsChanged();
      if (aFireEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void elementChanged(Object aTransformedElement, int aFireEventMode) {
      super.elementChanged(aTransformedElement, aFireEventMode);
      this.delegate.onElementChanged(aTransformedElement);
      if (aFireEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public boolean canRemoveElement(Object aElement) {
      // Removal needs agreement from both the vector model and the delegate, as with
      // canAddElement.
      return super.canRemoveElement(aElement) && this.delegate.canRemoveElement(aElement);
    }

    @Override
    public void removeElement(Object aTransformedElement, int aEventMode) {
      super.removeElement(aTransformedElement, aEventMode);
      this.delegate.onElementRemoved(aTransformedElement);
      if (aEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void removeElements(Vector aElements, int aFireEventMode) {
      // Removes from fVector directly through an identity set, so elements match by reference, not
      // equals; of two equal but distinct clusters only the exact instances passed are removed,
      // along with every occurrence of them.
      this.fVector.removeAll(new TLcdIdentityHashSet(aElements));
      // The vector was already emptied of these elements above, so elementsRemoved is used to fire
      // the removal events without a second removal.
      super.elementsRemoved(aElements, aFireEventMode);
      this.delegate.onElementsRemoved(aElements);
      if (aFireEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void removeAllElements(int aEventMode) {
      // The delegate is told about the whole removal in one call instead of once per element.
      super.removeAllElements(aEventMode);
      this.delegate.onAllElementsRemoved();
      if (aEventMode == 0) {
        this.delegate.flushChanges();
      }

    }

    @Override
    public void fireCollectedModelChanges() {
      // Fires the vector model's collected events, then always flushes the delegate, regardless of
      // the event mode used by earlier calls.
      super.fireCollectedModelChanges();
      this.delegate.flushChanges();
    }

    public Collection<Object> originalToTransformed(Collection<Object> aOriginalModelElements, ALcdTransformingModel aTransformingModel) {
      // Passes the outer model, handed in by the caller, on to the delegate.
      return this.delegate.originalToTransformed(aOriginalModelElements, aTransformingModel);
    }

    public Collection<Object> transformedToOriginal(Collection<Object> aTransformedModelElements, ALcdTransformingModel aTransformingModel) {
      return this.delegate.transformedToOriginal(aTransformedModelElements, aTransformingModel);
    }
  }
}
