package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.concurrent.TLinLockUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Synchronizer keeping a read lock on an <code>ILcdModel</code> in order to ensure the model state is consistent when accessing this model's objects.
 * <p/>
 * This class is used internally by the LuciadLightspeed module, and should not be used by applications.
 */
class ModelSynchronizer {

  /**
   * The lifecycle runs OUTSIDE, BEGINNING, INSIDE, ENDING and back to OUTSIDE. Any call made from
   * an unexpected state throws an IllegalStateException.
   */
  private enum State {
    BEGINNING,
    INSIDE,
    ENDING,
    OUTSIDE,
  }

  private State state = State.OUTSIDE;
  private ILcdModel model;

  /**
   * The read lock is acquired outside the monitor, so waiting for it does not block calls to end,
   * dispose or toString on this object. A null model passes through the states without taking any
   * lock.
   */
  public void begin(final ILcdModel aModel) {
    synchronized (this) {
      changeState(State.OUTSIDE, State.BEGINNING);
      model = aModel;
    }
    try {
      if (aModel != null) {
        TLinLockUtil.beginReadSection(aModel, this);
      }
    } catch (InterruptedException e) {
      synchronized (this) {
        model = null;
        changeState(State.BEGINNING, State.OUTSIDE);
      }
      throw new RuntimeException(e);
    }
    changeState(State.BEGINNING, State.INSIDE);
  }

  /**
   * Must follow a completed begin. The lock is released outside the monitor, using the model
   * captured while the monitor was held.
   */
  public void end() {
    ILcdModel currentModel;
    synchronized (this) {
      changeState(State.INSIDE, State.ENDING);
      currentModel = model;
    }
    if (currentModel != null) {
      TLinLockUtil.endReadSection(currentModel, this);
    }
    synchronized (this) {
      model = null;
      changeState(State.ENDING, State.OUTSIDE);
    }
  }

  private void checkState(State aExpectedState) {
    synchronized (this) {
      if (state != aExpectedState) {
        throw new IllegalStateException("Invalid state: expected=" + aExpectedState + ", actual=" + state);
      }
    }
  }

  private void changeState(State aExpectedState, State aNewState) {
    synchronized (this) {
      checkState(aExpectedState);
      state = aNewState;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  /**
   * Only the INSIDE state ends the read section. In the other states the model reference is left
   * for the begin or end path, and the state is left as it is.
   */
  public void dispose() {
    boolean shouldEnd;
    ILcdModel currentModel;
    synchronized (this) {
      shouldEnd = state == State.INSIDE;
      currentModel = model;
      if (shouldEnd) {
        changeState(State.INSIDE, State.OUTSIDE);
        model = null;
      }
    }
    if (shouldEnd && currentModel != null) {
      TLinLockUtil.endReadSection(currentModel, this);
    }
  }

  @Override
  public String toString() {
    return "TLspModelSynchronizer{" +
           "State=" + state +
           ", Model=" + describeModel(model) +
           '}';
  }

  private static String describeModel(ILcdModel aModel) {
    if (aModel == null) return String.valueOf(aModel);
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor == null) return String.valueOf(aModel);
    return aModel + " (" + modelDescriptor.getDisplayName() + "/" + modelDescriptor.getSourceName() + "/" + modelDescriptor.getTypeName() + ")";
  }
}
