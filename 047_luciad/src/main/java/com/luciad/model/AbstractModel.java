package com.luciad.model;

import com.luciad.internal.util.async.guard.LockDebugSupport;
import com.luciad.internal.util.async.guard.LockDebugUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A partial implementation of the {@link Model} interface. Subclasses may use
 * and derive from this class, rather than to implement the {@link Model}
 * interface.
 * <p>
 * This class is responsible for firing model change events, as well
 * as for keeping references to the {@link ILcdModelReference} and the
 * {@link ModelDescriptor}. In addition, subclasses have the possibility
 * to indicate which {@link ILcdModelEncoder} they belong to, again by providing
 * a reference to that object.
 */
public abstract class AbstractModel implements ILcdModel {

  private static Logger sLogger = LoggerFactory.getLogger(AbstractModel.class.getName());

  /**
   * Transient and protected, so it can be null. Every fire method below skips its events silently
   * while it is null. addModelListener recreates it, and readObject replaces it.
   */
  transient protected ModelChangeCollector fModelEventSupport = new ModelChangeCollector(this);

  // The model reference of this model.
  private ILcdModelReference fModelReference;
  // The model descriptor of this model.
  private ILcdModelDescriptor fModelDescriptor;
  // The model encoder related to this model.
  private ILcdModelEncoder fModelEncoder;
  private transient Consumer<ILcdModel> fModelDisposer;
  /**
   * The default builds metadata from this model alone. It runs on every getModelMetadata call, so
   * nothing is cached.
   */
  private transient Function<AbstractModel, ModelMetadata> fModelMetadataFunction = model -> ModelMetadata.builder().withModel(model).build();
  // Used to debug locking problems.
  private transient LockDebugUtil fLockDebugUtil = LockDebugUtil.create(this, sLogger);

  static {
    LockDebugSupport.setProvider(model -> ((AbstractModel) model).fLockDebugUtil);
  }

  /**
   * Sets whether this model class will print trace logs.
   *
   * @param aTraceOn true to enable the tracing of this class, false to disable
   * the tracing of this class.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // sLogger is static, so the replacement logger is shared by every instance of this class.
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Indicates whether this model class is currently set to trace events.
   *
   * @return true if trace is on, false otherwise.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether this model will place trace logs.
   *
   * @param aTraceOn true to enable the tracing of this model, false to disable
   * the tracing of this model.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This also replaces the static logger, so isTraceOn and isClassTraceOn read the same shared
    // logger state.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Indicates whether this model is currently set to trace events.
   *
   * @return true if trace is on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return fModelEncoder;
  }

  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    fModelEncoder = aModelEncoder;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ModelMetadata getModelMetadata() {
    return fModelMetadataFunction.apply(this);
  }

  /**
   * Sets the function which should be used to calculate the model metadata.
   *
   * @param aModelMetadataFunction the function to apply in order to calculate the model metadata.
   */
  public final void setModelMetadataFunction(Function<AbstractModel, ModelMetadata> aModelMetadataFunction) {
    // A null function is rejected here instead of failing later inside getModelMetadata.
    fModelMetadataFunction = Objects.requireNonNull(aModelMetadataFunction, "The model metadata function cannot be null.");
  }

  /**
   * Sets the disposer method for this model.
   *
   * @param aModelDisposer the disposer method for this model.
   */
  public final void setModelDisposer(Consumer<ILcdModel> aModelDisposer) {
    fModelDisposer = aModelDisposer;
  }

  /**
   * Throws an {@link UnsupportedOperationException}. Subclasses that support adding elements, need to override this method.
   */
  @Override
  public void addElement(Object aElement, int eventMode) {
    throw new UnsupportedOperationException("This model does not support adding elements.");
  }

  /**
   * Indicates whether the current model supports adding aElement.
   * <p>
   * This method returns always false. Subclasses that can add elements, need overwrite this method.
   *
   * @return <code>false</code>.
   */
  @Override
  public boolean canAddElement(Object aElement) {
    return false;
  }

  /**
   * Adds all elements of the given vector to this model.
   * If the event mode is 0, the collected model changes are fired afterwards.
   *
   * @param aElements a <code>Vector</code> of elements to be added to this model.
   * @param aEventMode the event mode.
   */
  @Override
  public void addElements(Vector aElements, int aEventMode) {
    // Add the individual elements, without firing of events
    RuntimeException rte = null;
    // Mode 2 is passed through to each element. Every other mode, including 0, becomes 1 so that
    // changes are only collected. With mode 0, five elements give five collected additions and a
    // single fire afterwards.
    int elementMode = (aEventMode == 2) ? 2 : 1;
    // A failure part-way leaves the elements added before it in the model. It is caught so that
    // the changes already collected are still fired before the exception is rethrown. A null
    // vector fails here in the same way.
    try {
      Vector lElements = aElements;
      Enumeration allelements = lElements.elements();
      while (allelements.hasMoreElements()) {
        addElement(allelements.nextElement(), elementMode);
      }
    } catch (RuntimeException e) {
      rte = e;
    }

    if (aEventMode == 0)
      fireCollectedModelChanges();

    // Rethrown after firing, so listeners learn of the partial change before the caller sees the
    // error.
    if ( rte != null ) {
      throw rte;
    }
  }

  /**
   * Throws an {@link UnsupportedOperationException}. Subclasses that can remove elements need to override this method.
   *
   * @param aElement the element to be removed.
   */
  @Override
  public void removeElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("This model does not support removing elements.");
  }

  /**
   * Indicates whether the current model supports removing aElement.
   * <p>
   * This method returns always false. Subclasses that can remove elements,
   * need to override this method.
   *
   * @return false.
   */
  @Override
  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  /**
   * Removes all elements of the given <code>Vector</code> from this model.
   * If the event mode is 0, the collected model changes are fired afterwards.
   *
   * @param aElements a <code>Vector</code> of elements to be removed from this model.
   * @param aEventMode the event mode.
   */
  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    // Remove the individual elements, without firing of events
    RuntimeException rte = null;
    // Same mode mapping as addElements: 2 is kept, and anything else collects per element.
    int elementMode = (aEventMode == 2) ? 2 : 1;
    // As in addElements, a failure keeps the removals made before it, and these are fired before
    // the rethrow.
    try {
      Vector lElements = aElements;
      Enumeration allelements = lElements.elements();
      while (allelements.hasMoreElements()) {
        removeElement(allelements.nextElement(), elementMode);
      }
    } catch (RuntimeException e) {
      rte = e;
    }

    if (aEventMode == 0)
      fireCollectedModelChanges();

    if ( rte != null ) {
      throw rte;
    }
  }

  /**
   * Removes all elements of this model.
   *
   * @param aEventMode the event mode; if 0, the collected model changes are fired
   * after removing all the elements.
   */
  @Override
  public void removeAllElements(int aEventMode) {
    // Remove the individual elements, without firing of events
    RuntimeException rte = null;
    // Same mode mapping as addElements. Removal runs while enumerating elements() of this model.
    int elementMode = (aEventMode == 2) ? 2 : 1;
    try {
      Enumeration allelements = elements();
      while (allelements.hasMoreElements()) {
        removeElement(allelements.nextElement(), elementMode);
      }
    } catch (RuntimeException e) {
      rte = e;
    }

    if (aEventMode == 0)
      fireCollectedModelChanges();

    if ( rte != null ) {
      throw rte;
    }
  }

  /**
   * Fires all collected model changes to the listeners of this model.
   */
  @Override
  public void fireCollectedModelChanges() {
    // Checks the firing context with LockDebugSupport before any listener is called.
    if (fModelEventSupport != null) {
      LockDebugSupport.checkFiringEvents(this);
      fModelEventSupport.fireCollectedModelChanges();
    }
  }

  /**
   * Reports to the {@link ModelChangeListener listeners} of this model that
   * the given elements were changed, according to the event mode.
   * @param aElements the elements that were changed.
   */
  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("elementsChanged: size[" + aElements.size() + "]");
    }
    if (fModelEventSupport != null) {
      // The lock check is given the event mode before the change is passed to the collector.
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementsChanged(aElements, aEventMode);
    }
  }

  public void allElementsChanged(int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.allElementsChanged(aEventMode);
    }
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("elementChanged[" + aElement + "]");
    }
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementChanged(aElement, aEventMode);
    }
  }

  protected void elementsAdded(Vector aElements, int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementsAdded(aElements, aEventMode);
    }
  }

  protected void elementAdded(Object aElement, int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementAdded(aElement, aEventMode);
    }
  }

  protected void elementsRemoved(Vector aElements, int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementsRemoved(aElements, aEventMode);
    }
  }

  protected void elementRemoved(Object aElement, int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.elementRemoved(aElement, aEventMode);
    }
  }

  protected void allElementsRemoved(int aEventMode) {
    if (fModelEventSupport != null) {
      LockDebugSupport.checkWriteAndFire(this, aEventMode);
      fModelEventSupport.allElementsRemoved(aEventMode);
    }
  }

  /**
   * Adds the <code>ModelChangeListener</code> to this model.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Lazily recreates the collector if a subclass or earlier code left it null, so that a
    // listener is never dropped.
    if (fModelEventSupport == null) {
      fModelEventSupport = new ModelChangeCollector(this);
    }
    fModelEventSupport.addModelListener(aModelListener);
  }

  /**
   * Removes the specified <code>ModelChangeListener</code> from the list of
   * {@link ModelChangeListener listeners} registered with this model.
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    if (fModelEventSupport != null) {
      fModelEventSupport.removeModelListener(aModelListener);
    }
  }

  /**
   * Disposes this model.
   */
  @Override
  public void dispose() {
    // Without a disposer set, disposing does nothing.
    if (fModelDisposer != null) {
      fModelDisposer.accept(this);
    }
  }

  /**
   * Transient fields are not restored by default serialization, so they are rebuilt here.
   * Listeners registered before serialization are lost, because the new collector starts empty.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initializeTransientValues();
  }

  /**
   * Handles transient values.
   */
  protected void initializeTransientValues() {
    // Subclasses that override this should call super, or the collector and lock debug helper stay
    // unset.
    fModelEventSupport = new ModelChangeCollector(this);
    // Used to debug locking problems.
    fLockDebugUtil = LockDebugUtil.create(this, sLogger);
  }
}
