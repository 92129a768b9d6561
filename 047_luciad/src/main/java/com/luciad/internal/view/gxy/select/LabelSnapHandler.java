/*
 * Second stage of a label snap: each sub-label of the edited object is asked whether it accepts
 * the target already stored in the owner's shared snapTarget context. The first one that accepts
 * is recorded as a single-entry SnapResult, and returning false signals the match.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.AbstractLabelEditorPainter;
import com.luciad.internal.util.LabelDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;

class LabelSnapHandler extends AbstractLabelEditorPainter {

  final SnapHelper owner;
  private SnapResult result;
  /**
   * Label element found by LabelSnapSearch; it fills the result's element slot, so it must be set
   * before labels are painted.
   */
  private Object snapObject;

  LabelSnapHandler(SnapHelper aOwner) {
    owner = aOwner;
  }

  public void setSnapObject(Object aSnapObject) {
    snapObject = aSnapObject;
  }

  public SnapResult getResult() {
    return result;
  }

  @Override
  public boolean paintSubLabel(LabelDelegate aSubLabel, int aFlags, int aIndex, LabelManager aLabelManager, Graphics aGraphics, ILcdGXYContext aLabelContext, Object aLabelElement) {
    if (aSubLabel.acceptSnapTargetForLabel(aGraphics, owner.snapTarget)) {
      result = new SnapResult(owner.snapProbe.getGXYLayer(), snapObject,
                              owner.snapTarget.getDomainObject(), new Point(owner.snapProbe.getPointX(), owner.snapProbe.getPointY()));
      return false;
    } else {
      return true;
    }
  }
}
