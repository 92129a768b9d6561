package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

class SelectionClearListener implements ILcdSelectionListener<Object> {

  final FeatureInfoHandler handler;

  SelectionClearListener(FeatureInfoHandler aHandler) {
    handler = aHandler;
  }

  @Override
  public void selectionChanged(TLcdSelectionChangedEvent<Object> aEvent) {
    // An event that deselects nothing leaves the result in place; clearResult ignores the
    // calls it triggers itself.
    if (aEvent.deselectedElements().hasMoreElements()) {
      // This listener is assigned to the FeatureInfo layer; a change in its selection clears the result.
      handler.clearResult();
    }
  }
}
