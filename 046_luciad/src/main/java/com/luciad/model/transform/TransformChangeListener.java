package com.luciad.model.transform;

import com.luciad.model.AbstractModelListener;
import com.luciad.model.ModelEvent;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;

/**
 * Listens to the original model and replays each event into the target model.
 */
@SuppressWarnings("unchecked")
class TransformChangeListener extends AbstractModelListener<ModelTransformer> {

  public TransformChangeListener(ModelTransformer state) {
    super(state);
  }

  protected void applyChange(ModelTransformer state, ModelEvent event) {
    // ignore change when disabled
    if (!state.notifyEnabled.get()) return;
    // mark the target model changes as not yet fired
    try {
      state.updatesEnabled.set(false);
      // increment the change sequence and apply the change to the target model
      state.lastSequence.getAndIncrement();
      // Same lock order as the memento step in TransformLoop: state.lock first, then
      // originalModel.
      try (LockHandle stateLock = Locks.writeLock(state.lock);
           LockHandle modelLock = Locks.readLock(state.originalModel)) {
        // apply the change to the target model
        state.modelHandler.assignValue(state.originalModel, event, state.targetModel);
      }
      // fire the collected changes while changesEnabled is off
      try {
        // changesEnabled stays off only while the collected changes fire, and is restored even if
        // a listener throws.
        state.changesEnabled.set(false);
        state.targetModel.fireCollectedModelChanges();
      }
      finally {
        state.changesEnabled.set(true);
      }
    }
    finally {
      // enable updates
      state.updatesEnabled.set(true);
    }
    // trigger an update
    state.update();
  }

  protected void modelChangedImpl(Object source, ModelEvent event) {
    applyChange((ModelTransformer) source, event);
  }
}
