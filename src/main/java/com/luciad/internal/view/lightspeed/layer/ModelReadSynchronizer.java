package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.concurrent.TLinLockUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Object used for synchronizing read access on a model.
 */
class ModelReadSynchronizer {

  /**
   * Normal cycle: OUTSIDE, BEGINNING, INSIDE, ENDING, OUTSIDE. Any transition from an unexpected
   * state throws IllegalStateException.
   */
  private enum SyncState {
    /** State at the beginning of synchronization. Transitions to INSIDE, or back to OUTSIDE on interruption. */
    BEGINNING,

    /** State in the middle of synchronization. Transitions to ENDING, or to OUTSIDE on dispose. */
    INSIDE,

    /** State at the end of synchronization. Can only transition to OUTSIDE. */
    ENDING,

    /** Initial state. Can only transition to BEGINNING. */
    OUTSIDE
  }

  // The current state.
  private SyncState state = SyncState.OUTSIDE;

  // The current model.
  private ILcdModel model;

  /**
   * Begins the read synchronization on the model.
   *
   * @param aModel The model.
   *
   * @throws IllegalStateException If the current state is not OUTSIDE.
   */
  public void beginSynchronization(ILcdModel aModel) {
    // Transition to BEGINNING.
    synchronized (this) {
      // The synchronizer is claimed before the model lock is taken, so a second begin fails at
      // once instead of locking twice.
      transitionState(SyncState.OUTSIDE, SyncState.BEGINNING);

      // Store the model for later.
      model = aModel;
    }
    // Start the read section.
    try {
      // A null model goes to INSIDE without any read section.
      if (aModel != null) {
        // Done outside this object's monitor, so waiting for the model lock does not hold it.
        TLinLockUtil.beginReadSection(aModel, this);
      }
    } catch (InterruptedException e) {
      // Restore the initial state and rethrow unchecked.
      synchronized (this) {
        model = null;

        // After an interruption the synchronizer is back in OUTSIDE and can be used again.
        transitionState(SyncState.BEGINNING, SyncState.OUTSIDE);
      }
      throw new RuntimeException(e);
    }
    // Transition to INSIDE.
    transitionState(SyncState.BEGINNING, SyncState.INSIDE);
  }

  /**
   * Ends the read synchronization on the model.
   *
   * @throws IllegalStateException If the current state is not INSIDE.
   */
  public void endSynchronization() {

    ILcdModel model;

    // Transition to ENDING.
    synchronized (this) {
      // ENDING keeps dispose from ending the read section a second time while it is being released
      // below.
      transitionState(SyncState.INSIDE, SyncState.ENDING);

      // Remember the model for a moment.
      model = this.model;
    }

    // Finish the read section.
    if (model != null) {
      // Uses the local copy. The field is cleared only after the release.
      TLinLockUtil.endReadSection(model, this);
    }

    // Transition to OUTSIDE.
    synchronized (this) {
      this.model = null;

      transitionState(SyncState.ENDING, SyncState.OUTSIDE);
    }
  }

  /**
   * Checks that the current state is <code>aExpectedState</code>. If this is not the case, then an
   * <code>IllegalStateException</code> will be thrown.
   */
  private void checkState(SyncState aExpectedState) {
    // Java monitors are reentrant, so callers already holding this monitor can call this method.
    synchronized (this) {
      if (state != aExpectedState) {
        throw new IllegalStateException("Invalid state: expected=" + aExpectedState + ", actual=" + state);
      }
    }
  }

  /**
   * Transitions this synchronizer from the <code>aExpectedState</code> state to the <code>aNewState</code> state.
   * <p/>
   * If this synchronizer is not in the <code>aExpectedState</code> state prior to the transition, then an
   * <code>IllegalStateException</code> will be thrown.
   */
  private void transitionState(SyncState aExpectedState, SyncState aNewState) {
    synchronized (this) {
      checkState(aExpectedState);
      state = aNewState;
    }
  }

  /**
   * Disposes this synchronizer.
   *
   * @throws Throwable If the superclass finalizer throws an exception.
   */
  @Override
  protected void finalize() throws Throwable {
    // Ends a read section that is still held when the object is collected.
    dispose();
    super.finalize();
  }

  /**
   * Disposes this synchronizer.
   * <p/>
   * This method will be called in finalize(), so the implementation will have to deal with being used from the
   * finalizer thread.
   */
  public void dispose() {

    ILcdModel model;

    boolean shouldEnd;

    // End the read section, if necessary.
    synchronized (this) {
      // Only INSIDE holds a read section to release. In other states the model is left for the
      // begin or end path and no section is ended.
      shouldEnd = state == SyncState.INSIDE;
      model = this.model;
      if (shouldEnd) {
        transitionState(SyncState.INSIDE, SyncState.OUTSIDE);
        this.model = null;
      }
    }
    // The release happens outside the monitor, like the begin path.
    if (shouldEnd && model != null) {
      TLinLockUtil.endReadSection(model, this);
    }
  }

  /**
   * @return A string description for the synchronizer
   */
  @Override
  public String toString() {
    // This label differs from the class name; search logs for it.
    return "TLspModelSynchronizer{" +
           "State=" + state +
           ", Model=" + describeModel(model) +
           '}';
  }

  private static String describeModel(ILcdModel aModel) {
    if (aModel == null) {
      return String.valueOf(aModel);
    }
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor == null) {
      return String.valueOf(aModel);
    }
    return aModel + " (" + modelDescriptor.getDisplayName() + "/" + modelDescriptor.getSourceName() + "/" +
           modelDescriptor.getTypeName() + ")";
  }
}
