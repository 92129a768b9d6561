/*
 * Records a layer's labels-editable flag and a new set of label locations, so the state can be
 * carried to another layer. The constructor reads both from the source layer; the locations it
 * builds belong to the target layer. Both values can be replaced later through the setters.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;

/**
 * This class captures a state of a layer. It is used only within the asynchronous layer package.
 */
class LayerStateSnapshot {
  /**
   * Static, so setTraceOn swaps the logger for every snapshot at once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerStateSnapshot.class.getName());
  /**
   * Stays null when the source layer had no label locations at construction.
   */
  private ALcdLabelLocations labelLocations;
  private boolean labelsEditable = false;

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public LayerStateSnapshot(ILcdGXYEditableLabelsLayer aLayer,
                            ILcdGXYEditableLabelsLayer aTargetLayer) {
    setLabelsEditable(aLayer.isLabelsEditable());
    if (aLayer.getLabelLocations() != null) {
      // Bound to aTargetLayer rather than aLayer, and seeded with a location object created by the
      // source's locations.
      labelLocations = new TLcdLabelLocations(aTargetLayer, aLayer.getLabelLocations().createLabelLocation());
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("No label locations.");
      }
    }
  }

  public ALcdLabelLocations getLabelLocations() {
    return labelLocations;
  }

  public void setLabelLocations(ALcdLabelLocations aLabelLocations) {
    labelLocations = aLabelLocations;
  }

  public boolean isLabelsEditable() {
    return labelsEditable;
  }

  public void setLabelsEditable(boolean aLabelsEditable) {
    labelsEditable = aLabelsEditable;
  }
}
