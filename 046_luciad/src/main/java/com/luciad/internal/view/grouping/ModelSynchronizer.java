package com.luciad.internal.view.grouping;

import com.luciad.internal.util.lock.ModelLocks;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Tracks the lock state of a model, and releases a held lock when disposed or finalized.
 */
class ModelSynchronizer {
  /**
   * States run OUTSIDE, BEGINNING, INSIDE, ENDING, OUTSIDE; a call made in the wrong state throws
   * IllegalStateException.
   */
  private SyncState state = SyncState.OUTSIDE;
  private ILcdModel model;

  /**
   * The model lock is taken outside this object's monitor so waiting for it does not block other
   * callers. A null model reaches INSIDE without any lock.
   */
  public void attach(ILcdModel aModel) {
    synchronized (this) {
      //Guard transition to acquire lock
      transition(SyncState.OUTSIDE, SyncState.BEGINNING);
      model = aModel;
    }
    //Acquire lock
    try {
      if (aModel != null) {
        ModelLocks.acquire(aModel, this);
      }
    } catch (InterruptedException e) {
      // On interrupt the state returns to OUTSIDE so attach can be called again; the interrupt is
      // rethrown wrapped.
      synchronized (this) {
        //Guard transition to acquire failure / unlock
        model = null;
        transition(SyncState.BEGINNING, SyncState.OUTSIDE);
      }
      throw new RuntimeException(e);
    }
    //Guard transition to acquired / locked state
    transition(SyncState.BEGINNING, SyncState.INSIDE);
  }

  /**
   * Like attach, the model lock is released outside the monitor; the state stays ENDING meanwhile.
   */
  public void detach() {
    ILcdModel aModel;
    synchronized (this) {
      //Guard transition to release locked state
      transition(SyncState.INSIDE, SyncState.ENDING);
      aModel = model;
    }
    //Release lock
    if (aModel != null) {
      ModelLocks.release(aModel, this);
    }
    //Guard transition to release completed
    synchronized (this) {
      model = null;
      transition(SyncState.ENDING, SyncState.OUTSIDE);
    }
  }

  private void checkState(SyncState aExpectedState) {
    synchronized (this) {
      if (state != aExpectedState) {
        throw new IllegalStateException("Invalid state: expected=" + aExpectedState + ", actual=" + state);
      }
    }
  }

  private void transition(SyncState aFrom, SyncState aTo) {
    synchronized (this) {
      checkState(aFrom);
      state = aTo;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases a lock still held when the object is collected.
    dispose();
    super.finalize();
  }

  public void dispose() {
    boolean isLocked;
    ILcdModel aModel;
    synchronized (this) {
      // Only INSIDE counts as locked; in other states the model is left for attach or detach. A
      // second call does nothing.
      isLocked = state == SyncState.INSIDE;
      aModel = model;
      if (isLocked) {
        transition(SyncState.INSIDE, SyncState.OUTSIDE);
        model = null;
      }
    }
    if (isLocked && aModel != null) {
      ModelLocks.release(aModel, this);
    }
  }

  @Override
  public String toString() {
    return "TLspModelSynchronizer{" +
           "State=" + state +
           ", Model=" + describeModel(model) +
           '}';
  }

  /**
   * A null model gives "null"; a model without descriptor gives only its own string.
   */
  private static String describeModel(ILcdModel aModel) {
    if (aModel == null) {
      return String.valueOf(aModel);
    } else {
      ILcdModelDescriptor desc = aModel.getModelDescriptor();
      if (desc == null) {
        return String.valueOf(aModel);
      } else {
        return aModel + " (" + desc.getDisplayName() + "/" + desc.getSourceName() + "/" + desc.getTypeName() + ")";
      }
    }
  }
}
