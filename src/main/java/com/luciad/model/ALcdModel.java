package com.luciad.model;

import com.luciad.internal.util.concurrent.debug.LockDebugUtil;
import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Convenient abstract superclass for {@link com.luciad.model.ILcdModel} implementations.
 */
public abstract class ALcdModel implements ILcdModel {

  /**
   * The logger is static and replaced by the trace setters, so enabling trace on one model affects
   * every instance of this class that logs afterwards.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdModel.class.getName());
  private static final Function<ALcdModel, TLcdModelMetadata> DEFAULT_MODEL_METADATA_FUNCTION = model -> TLcdModelMetadata.newBuilder()
      .fromModel(model)
      .build();
  private ILcdModelReference fModelReference;
  private ILcdModelDescriptor modelDescriptor;
  private ILcdModelEncoder modelEncoder;
  /**
   * Transient, so it is built by the field initializer on construction and restored to the
   * default in initializeTransientValues after deserialization.
   */
  private transient Function<ALcdModel, TLcdModelMetadata> modelMetadataFunction = DEFAULT_MODEL_METADATA_FUNCTION;
  /**
   * Null means dispose does nothing; no default disposer is installed.
   */
  private transient Consumer<ILcdModel> modelDisposer;
  /**
   * Transient and recreated in initializeTransientValues after deserialization, because listeners
   * are not serialized with the model.
   */
  protected transient TLcdModelChangedEventSupport fModelEventSupport = new TLcdModelChangedEventSupport(this);
  /**
   * Recreated on deserialization as well, so lock debugging keeps working on a read-back model.
   */
  private transient LockDebugUtil lockDebugUtil = LockDebugUtil.create(this, sLogger);

  static {
    // Gives the internal lock friend access to the private lockDebugUtil field without making it
    // visible to subclasses or callers; registered once when the class loads.
    TLinModelLockFriend.registerAccessor(new TLinModelLockFriend.LockDebugAccessor() {
      @Override
      public LockDebugUtil getLockDebugUtil(ALcdModel aModel) {
        return aModel.lockDebugUtil;
      }
    });
  }

  /**
   * Sets whether or not this class logs trace statements.
   *
   * @param aYesNo set to true to enable trace statements;
   *               set to false to disable trace statements.
   */
  public static void setClassTraceOn(boolean aYesNo) {
    // Reassigns the shared static logger, so the change holds for the whole class, not one
    // instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aYesNo);
  }

  /**
   * Returns whether this class logs trace statements.
   *
   * @return true if trace logging is enabled, otherwise false.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether or not this model logs trace statements.
   *
   * @param aYesNo true to enable tracing, false to disable it.
   */
  public void setTraceOn(boolean aYesNo) {
    // Despite the per-model name this also reassigns the static logger, so it can change trace
    // output of other models too.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aYesNo);
  }

  /**
   * Returns whether this model logs trace statements.
   *
   * @return true if trace logging is enabled, otherwise false.
   */
  public boolean isTraceOn() {
    // Reads the shared logger, so it reports the class-wide state, not a per-instance flag.
    return sLogger.isTraceEnabled();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Sets the reference of this model.
   *
   * @param aModelReference the model reference of this model
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return modelDescriptor;
  }

  /**
   * Sets the model descriptor of this model, if any.
   *
   * @param aModelDescriptor the model descriptor of this model, or <code>null</code> if this model
   *                         doesn't have a model descriptor.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    modelDescriptor = aModelDescriptor;
  }

  /**
   * Returns the encoder of this model.
   * If this model doesn't support encoding, then <code>null</code> is returned.
   *
   * @return the encoder of this model, or <code>null</code> if this model doesn't support encoding.
   */
  public ILcdModelEncoder getModelEncoder() {
    return modelEncoder;
  }

  /**
   * Sets the encoder of this model.
   * Can be <code>null</code> if this model doesn't support encoding.
   *
   * @param aModelEncoder the model encoder of this model, or <code>null</code> if this model
   *                      doesn't support encoding.
   */
  public void setModelEncoder(ILcdModelEncoder aModelEncoder) {
    modelEncoder = aModelEncoder;
  }

  @Override
  public TLcdModelMetadata getModelMetadata() {
    return modelMetadataFunction.apply(this);
  }

  /**
   * Changes the behavior of {@link #getModelMetadata()}
   * for this model.  By default, getModelMetadata returns a metadata collection that
   * is derived from this model.
   * @param aModelMetadataFunction the function to retrieve the model metadata
   */
  public final void setModelMetadataFunction(Function<ALcdModel, TLcdModelMetadata> aModelMetadataFunction) {
    // A null function is rejected here because getModelMetadata calls it without a check.
    modelMetadataFunction = Objects.requireNonNull(aModelMetadataFunction, "The model metadata function cannot be null.");
  }

  /**
   * Sets a callback function that will be called during the {@link #dispose()} operation.
   * @param aModelDisposer the callback function when this model is going to be disposed.
   */
  public final void setModelDisposer(Consumer<ILcdModel> aModelDisposer) {
    modelDisposer = aModelDisposer;
  }

  /**
   * Always throws an {@code UnsupportedOperationException},
   * unless overridden in a subclass.
   *
   * @param aObject     the object to be added to the model.
   * @param aEventMode  the way to fire the event.
   */
  @Override
  public void addElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("This model does not support adding elements.");
  }

  @Override
  public boolean canAddElement(Object aObject) {
    return false;
  }

  /**
   * Adds all objects from the given vector to the model.
   * <p/>
   * The default implementation calls the
   * {@link #addElement(Object, int) addElement}
   * method of this model for each object in the vector, with event mode 2 if
   * {@code aFireEventMode} is 2 and with event mode 1 otherwise, and then calls
   * {@link #fireCollectedModelChanges()} if {@code aFireEventMode} is 0.
   *
   * @param aObjects   the objects to be added to the model.
   * @param aFireEventMode  the way to fire the event.
   */
  public void addElements(Vector aObjects, int aFireEventMode) {
    // Add all objects. Catch any exceptions we get by doing so,
    // so the changed elements can still be communicated if requested.
    RuntimeException ex = null;
    // Each single add fires immediately with mode 2 and is only collected with any other mode;
    // mode 0 then fires the collected batch once below, and mode 1 leaves the changes collected
    // for the caller to fire.
    int single_event_mode = (aFireEventMode == 2 ? 2 : 1);
    // An exception stops the loop at the failing element; elements added before it stay added and
    // their events are still fired before the exception is rethrown.
    try {
      Enumeration e = aObjects.elements();
      while (e.hasMoreElements()) {
        addElement(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      ex = caught_ex;
    }

    // With event mode 0, fire the changes collected above.
    if (aFireEventMode == 0) {
      // Runs even after a failure so listeners learn about the elements that were added before it.
      fireCollectedModelChanges();
    }

    // Rethrow any exceptions after completing the rest of the method.
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Always throws an {@code UnsupportedOperationException},
   * unless overridden in a subclass.
   *
   * @param aObject    the object to be removed from the model.
   * @param aEventMode the way to fire the event.
   */
  @Override
  public void removeElement(Object aObject, int aEventMode) {
    throw new UnsupportedOperationException("This model does not support removing elements.");
  }

  @Override
  public boolean canRemoveElement(Object aObject) {
    return false;
  }

  /**
   * Removes all the given objects from the model.
   * <p/>
   * The default implementation calls the
   * {@link #removeElement(Object, int) removeElement}
   * method of this model for each object in the vector, with event mode 2 if
   * {@code aFireEventMode} is 2 and with event mode 1 otherwise, and then calls
   * {@link #fireCollectedModelChanges()} if {@code aFireEventMode} is 0.
   *
   * @param aObjects   the objects to be removed from the model.
   * @param aFireEventMode  the way to fire the event.
   */
  @Override
  public void removeElements(Vector aObjects, int aFireEventMode) {
    // Remove all objects. Catch any exceptions we get by doing so,
    // so the changed elements can still be communicated if requested.
    RuntimeException ex = null;
    // Same event mode mapping as addElements: 2 stays 2, everything else collects with 1.
    int single_event_mode = (aFireEventMode == 2 ? 2 : 1);
    try {
      Enumeration e = aObjects.elements();
      while (e.hasMoreElements()) {
        removeElement(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      // Elements removed before the failure stay removed; the exception is rethrown only after
      // events are flushed.
      ex = caught_ex;
    }

    // With event mode 0, fire the changes collected above.
    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }

    // Rethrow any exceptions after completing the method.
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Removes all objects from the model.
   * <p/>
   * The default implementation calls the
   * {@link #removeElement(Object, int) removeElement}
   * method of this model for each object in the model, with event mode 2 if
   * {@code aEventMode} is 2 and with event mode 1 otherwise, and then calls
   * {@link #fireCollectedModelChanges()} if {@code aEventMode} is 0.
   *
   * @param aEventMode the way to fire the event.
   */
  @Override
  public void removeAllElements(int aEventMode) {
    // Remove all objects. Catch any exceptions we get by doing so,
    // so the changed element can still be communicated if requested.
    RuntimeException ex = null;
    int single_event_mode = (aEventMode == 2 ? 2 : 1);
    try {
      // Removes while enumerating elements(); this relies on the subclass's enumeration tolerating
      // removal of the element it just returned.
      Enumeration e = elements();
      while (e.hasMoreElements()) {
        removeElement(e.nextElement(), single_event_mode);
      }
    } catch (RuntimeException caught_ex) {
      ex = caught_ex;
    }

    // With event mode 0, fire the changes collected above.
    if (aEventMode == 0) {
      // Mode 0 fires one batch after all removals; mode 1 leaves them collected.
      fireCollectedModelChanges();
    }

    // Rethrow any exceptions after completing the method.
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Can be called by a model to make sure the model changes
   * so far are notified to all model listeners.
   */
  @Override
  public void fireCollectedModelChanges() {
    // The event support can be null when a subclass clears it; every event method then silently
    // does nothing.
    if (fModelEventSupport != null) {
      // Reported before firing so lock debugging sees the event under the current locking state.
      TLinModelLockFriend.reportEventOperation(this);
      fModelEventSupport.fireCollectedModelChanges();
    }
  }

  /**
   * Notifies all the registered listeners that the given elements of
   * this model have changed. This doesn't affect the
   * contents of this model.
   *
   * @param aObjects   a {@code Vector} containing the objects that have
   *                   changed.
   * @param aEventMode the way to fire the event.
   */
  @Override
  public void elementsChanged(Vector aObjects, int aEventMode) {
    // Guarded so the message string is only built when tracing is on.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("elementsChanged: size[" + aObjects.size() + "]");
    }
    if (fModelEventSupport != null) {
      // Reported as a write as well, since listeners may be notified and the caller is expected to
      // hold the write lock.
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementsChanged(aObjects, aEventMode);
    }
  }

  /**
   * Notifies all the registered listeners that all the elements
   * of this model have changed. This doesn't affect the contents
   * of this model.
   *
   * @param aEventMode the way to fire the event.
   */
  public void allElementsChanged(int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.allElementsChanged(aEventMode);
    }
  }

  /**
   * Notifies all the registered listeners that the given element of
   * this model has changed. This doesn't affect the
   * contents of this model.
   *
   * @param aObject    the object that has changed.
   * @param aEventMode the way to fire the event.
   */
  @Override
  public void elementChanged(Object aObject, int aEventMode) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("elementChanged[" + aObject + "]");
    }
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementChanged(aObject, aEventMode);
    }
  }

  /**
   * Fires a {@link TLcdModelChangedEvent}
   * to notify listeners that elements have been added to the model.
   *
   * @param aObjects   the added objects
   * @param aEventMode the way to fire the event.
   */
  protected void elementsAdded(Vector aObjects, int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementsAdded(aObjects, aEventMode);
    }
  }

  /**
   * Fires a {@link TLcdModelChangedEvent}
   * to notify listeners that an element has been added to the model.
   *
   * @param aObject    the added object.
   * @param aEventMode the way to fire the event.
   */
  protected void elementAdded(Object aObject, int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementAdded(aObject, aEventMode);
    }
  }

  /**
   * Fires a {@link TLcdModelChangedEvent}
   * to notify listeners that elements have been removed from the model.
   *
   * @param aObjects   the removed objects.
   * @param aEventMode the way to fire the event.
   */
  protected void elementsRemoved(Vector aObjects, int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementsRemoved(aObjects, aEventMode);
    }
  }

  /**
   * Fires a {@link TLcdModelChangedEvent}
   * to notify listeners that an element has been removed from the model.
   *
   * @param aObject    the removed object.
   * @param aEventMode the way to fire the event.
   */
  protected void elementRemoved(Object aObject, int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.elementRemoved(aObject, aEventMode);
    }
  }

  /**
   * Fires a {@link TLcdModelChangedEvent}
   * to notify listeners that all elements have been removed from the model.
   *
   * @param aEventMode the way to fire the event.
   */
  protected void allElementsRemoved(int aEventMode) {
    if (fModelEventSupport != null) {
      TLinModelLockFriend.reportWriteAndEventOperation(this, aEventMode);
      fModelEventSupport.allElementsRemoved(aEventMode);
    }
  }

  /**
   * Adds the specified {@link com.luciad.model.ILcdModelListener} to this model's listener list.
   *
   * @param aModelListener the listener to add.
   */
  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Recreates the support lazily if it was cleared, so adding a listener always works.
    if (fModelEventSupport == null) {
      fModelEventSupport = new TLcdModelChangedEventSupport(this);
    }
    fModelEventSupport.addModelListener(aModelListener);
  }

  /**
   * Removes the specified {@link com.luciad.model.ILcdModelListener} from this model's listener list.
   *
   * @param aModelListener the listener to remove.
   */
  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    // Removing from a model with no event support is a no-op rather than an error.
    if (fModelEventSupport != null) {
      fModelEventSupport.removeModelListener(aModelListener);
    }
  }

  @Override
  public void dispose() {
    if (modelDisposer != null) {
      modelDisposer.accept(this);
    }
  }

  /**
   * Custom deserialization hook; without it the transient event support and lock debug helper
   * would stay null.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initializeTransientValues();
  }

  /**
   * Subclasses overriding this must call super so the event support and lock debug helper are
   * rebuilt.
   */
  protected void initializeTransientValues() {
    fModelEventSupport = new TLcdModelChangedEventSupport(this);
    lockDebugUtil = LockDebugUtil.create(this, sLogger);
    modelMetadataFunction = DEFAULT_MODEL_METADATA_FUNCTION;
  }
}
