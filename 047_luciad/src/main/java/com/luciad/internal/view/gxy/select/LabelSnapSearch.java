/*
 * First stage of a label snap: walks the sub-labels of one painted element. For any sub-label that
 * yields a target under the shared snapProbe, it stores that target in the owner's snapTarget. A
 * LabelSnapHandler then checks the target against the edited object's labels.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class LabelSnapSearch extends AbstractLabelPainter {

  private final LabelSnapHandler labelHandler;
  private final Object labelObject;
  final SnapHelper owner;

  public LabelSnapSearch(SnapHelper aOwner, Object aLabelObject) {
    owner = aOwner;
    labelHandler = new LabelSnapHandler(owner);
    labelObject = aLabelObject;
  }

  public SnapResult getResult() {
    return labelHandler.getResult();
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate aSubLabel, int aFlags, int aIndex, LabelManager aLabelManager, Graphics aGraphics, ILcdGXYContext aLabelContext, Object aLabelElement, boolean aRasterMode) {
    if (aSubLabel.supportLabelSnap(aGraphics, owner.snapProbe)) {
      Object snapTargetObject = aSubLabel.labelSnapTarget(aGraphics, owner.snapProbe);
      if (snapTargetObject != null) {
        // The handler reads the target from this shared context, so the context must be filled
        // before paintLabels runs.
        owner.snapTarget.setFirstObject(snapTargetObject);
        owner.snapTarget.setFirstLayer(owner.snapProbe.getGXYLayer());
        labelHandler.setSnapObject(aLabelElement);
        labelHandler.paintLabels(aGraphics, aLabelContext, labelObject);
      }
    }
    return labelHandler.getResult() == null;  // Keep searching while nothing was found.
  }
}
