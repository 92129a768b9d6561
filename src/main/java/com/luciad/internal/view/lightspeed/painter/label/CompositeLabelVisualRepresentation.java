/*
 * Passes each label call on to a list of visual representations. release, update and paint walk
 * the list from last to first, while setDoubleBuffered and initialize walk it from first to last.
 * update refreshes the representations that report themselves visible and releases the others, and
 * paint skips invisible ones. The composite itself always reports visible and leaves visibility to
 * its parts.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

class CompositeLabelVisualRepresentation extends LabelVisualRepresentation {

  private final List<LabelVisualRepresentation> labelVisualRepresentations;
  /**
   * This guard makes initialize reach the parts only on the first call. Later calls, even with
   * another view, do nothing.
   */
  private boolean viewInitialized = false;

  CompositeLabelVisualRepresentation(List<LabelVisualRepresentation> aLabelVisualRepresentations) {
    labelVisualRepresentations = aLabelVisualRepresentations;
  }

  public boolean isVisible(TLspLabelID aLabelID, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
    // Always true so a caller never skips the composite; each part decides its own visibility in
    // update and paint.
    return true;
  }

  public void release(TLspLabelID aLabel, TLspContext aContext) {
    for (int i = labelVisualRepresentations.size() - 1; i >= 0; --i) {
      LabelVisualRepresentation labelVisualRepresentation = labelVisualRepresentations.get(i);
      labelVisualRepresentation.release(aLabel, aContext);
    }
  }

  public void update(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aUpdateStyles, List<ALspStyle> aStyles, TLspContext aContext) {
    for (int i = labelVisualRepresentations.size() - 1; i >= 0; --i) {
      LabelVisualRepresentation labelVisualRepresentation = labelVisualRepresentations.get(i);
      // A part that is not visible for this location or styles has its resources freed now rather
      // than being updated.
      if (labelVisualRepresentation.isVisible(aLabel, aLocation, aStyles, aContext)) {
        labelVisualRepresentation.update(aLabel, aLocation, aUpdateStyles, aStyles, aContext);
      } else {
        labelVisualRepresentation.release(aLabel, aContext);
      }
    }
  }

  public void paint(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
    for (int i = labelVisualRepresentations.size() - 1; i >= 0; --i) {
      LabelVisualRepresentation labelVisualRepresentation = labelVisualRepresentations.get(i);
      if (labelVisualRepresentation.isVisible(aLabel, aLocation, aStyles, aContext)) {
        labelVisualRepresentation.paint(aLabel, aLocation, aStyles, aContext);
      }
    }
  }

  public void setDoubleBuffered(boolean aDoubleBuffer) {
    for (int i = 0; i < labelVisualRepresentations.size(); i++) {
      LabelVisualRepresentation labelVisualRepresentation = labelVisualRepresentations.get(i);
      labelVisualRepresentation.setDoubleBuffered(aDoubleBuffer);
    }
  }

  @Override
  public void initialize(ILspView aView) {
    if (!viewInitialized) {
      viewInitialized = true;
      for (int i = 0; i < labelVisualRepresentations.size(); i++) {
        LabelVisualRepresentation labelVisualRepresentation = labelVisualRepresentations.get(i);
        labelVisualRepresentation.initialize(aView);
      }
    }
  }
}
