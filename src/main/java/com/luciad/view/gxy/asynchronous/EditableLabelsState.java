/*
 * Holds a label locations object and a label-editability flag, both initialised from one
 * editable-labels layer. The flag is copied, and when that layer has label locations a new
 * TLcdLabelLocations is built for the write layer from a label location they create. Without
 * source locations, the locations stay null until setLabelLocations is called.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;

class EditableLabelsState {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EditableLabelsState.class.getName());

  // Labels
  private ALcdLabelLocations labelLocations;

  // Layer state
  private boolean labelsEditable = false;

  public EditableLabelsState(ILcdGXYEditableLabelsLayer aLabelsLayer, ILcdGXYEditableLabelsLayer aWriteLayer) {
    setLabelsEditable(aLabelsLayer.isLabelsEditable());
    if (aLabelsLayer.getLabelLocations() != null) {
      // The new locations object is bound to aWriteLayer, not to aLabelsLayer.
      labelLocations = new TLcdLabelLocations(aWriteLayer, aLabelsLayer.getLabelLocations().createLabelLocation());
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
