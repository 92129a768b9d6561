/*
 * Listens to the target model, writes each of its changes back into the source model and then
 * reschedules the transformation through the owning ModelTransformer.
 */
package com.luciad.model.transform;

import com.luciad.model.ModelChange;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.lock.DefaultQueryAccessor;
import com.luciad.util.lock.QueryAccessor;

class OriginalModelListener implements ILcdModelListener {

  final ModelTransformer owner;

  OriginalModelListener(ModelTransformer aTransformer) {
    owner = aTransformer;
  }

  @Override
  public void modelChanged(ModelChange aChange) {
    if (!owner.updatesEnabled.get()) {
      return;
    }
    if (!owner.changesEnabled.get()) {
      return;
    }
    owner.changeCount.getAndIncrement();
    // The owner's lock is taken for reading before the source's write lock, the order given by
    // getLockObjects; changeCount is raised first so the next scheduled update sees it.
    try (QueryAccessor ignored1 = DefaultQueryAccessor.lockForRead(owner.lock);
         QueryAccessor ignored2 = DefaultQueryAccessor.lockForWrite(owner.originalModel)) {
      owner.modelHandler.writeValue(owner.originalModel, aChange, owner.targetModel);
    }
    owner.notifyEnabled.set(false);
    owner.originalModel.fireCollectedModelChanges();
    owner.notifyEnabled.set(true);
    owner.update();
  }
}
