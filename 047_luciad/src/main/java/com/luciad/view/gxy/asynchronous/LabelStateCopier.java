/*
 * Holds a label-locations object built for a target layer from a source layer, plus the source's
 * labels-editable flag. The constructor reads both from the source once, and afterwards they
 * change only through the setters. When the source has no label locations, getLabelLocations
 * returns null until setLabelLocations is called.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.DefaultLabelLocations;
import com.luciad.view.LabelLocations;
import com.luciad.view.graphics.EditableLabelsLayer;

class LabelStateCopier {

  private static Logger sLogger = LoggerFactory.getLogger(LabelStateCopier.class.getName());
  private LabelLocations labelLocations;
  private boolean labelsEditable = false;

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean trace) {
    // sLogger is static, so switching tracing on one instance replaces the logger for every
    // instance.
    sLogger = LogConfig.withTracedObject(sLogger, this, trace);
  }

  public LabelStateCopier(EditableLabelsLayer source, EditableLabelsLayer target) {
    setLabelsEditable(source.isLabelsEditable());
    if (source.getLabelLocations() != null) {
      labelLocations = new DefaultLabelLocations(target, source.getLabelLocations().createLabelLocation());
    } else if (sLogger.isTraceEnabled()) {
      sLogger.trace("No label locations.");
    }
  }

  public LabelLocations getLabelLocations() {
    return labelLocations;
  }

  public void setLabelLocations(LabelLocations labelLocations) {
    this.labelLocations = labelLocations;
  }

  public boolean isLabelsEditable() {
    return labelsEditable;
  }

  public void setLabelsEditable(boolean labelsEditable) {
    this.labelsEditable = labelsEditable;
  }
}
