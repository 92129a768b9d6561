package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.util.X;
import com.luciad.util.bc;

class SelectionClearListener implements X<Object> {

  final FeatureInfoHandler handler;

  SelectionClearListener(FeatureInfoHandler aHandler) {
    handler = aHandler;
  }

  @Override
  public void selectionChanged(bc<Object> aEvent) {
    // An event whose ffH enumeration is empty leaves the result in place; clearResult ignores the
    // calls it triggers itself.
    if (aEvent.ffH().hasMoreElements()) {
      // This listener is assigned to the FeatureInfo layer; a change in its selection clears the result.
      handler.clearResult();
    }
  }
}
