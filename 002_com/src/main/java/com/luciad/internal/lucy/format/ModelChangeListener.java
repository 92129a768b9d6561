/*
 * On every change event, maps the event's model to TRUE in the wrapper's trackedModels map,
 * overwriting any earlier value, then marks the Lucy environment's change tracker as changed.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

class ModelChangeListener implements ILcdModelListener {
  final TLcyMutableFileFormatWrapperInternal internal;

  ModelChangeListener(TLcyMutableFileFormatWrapperInternal aInternal) {
    internal = aInternal;
  }

  @Override
  public void modelChanged(ModelEvent aModelEvent) {
    internal.trackedModels.put(aModelEvent.getModel(), Boolean.TRUE);

    internal.getFormat().getLucyEnv().getChangeTracker().markChanged();
  }
}
