/*
 * Label-walking painter that looks for a displayed, painted sublabel that the delegate reports as
 * touched. It records that label's bounds, anchor point and rotation in the owning LabelEditTool's
 * maps, queues its key in pendingLabels, paints it and returns false. Labels that are not touched
 * are neither painted nor recorded. LabelEditTool.paintLabels runs it before processPendingLabels,
 * which then works from the queued key.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.GxyLabelUtil;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class TouchedLabelCollector extends AbstractLabelPainter {

  /**
   * Holds the edit_how value from collectTouchedLabels; it is passed as the second argument to
   * isLabelTouched, labelBoundsSFCT, anchorPainterPoint and paintLabel.
   */
  final int labelIndex;
  final LabelEditTool owner;

  TouchedLabelCollector(LabelEditTool owner, int labelIndex) {
    this.owner = owner;
    this.labelIndex = labelIndex;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate bodyLabel, int jdx, int sdx, LabelManager manager, Graphics painterGraphics, ILcdGXYContext parentCtx, final Object containingBody, final boolean displayed) {
    // skip labels that are not displayed
    if (!displayed) {
      return true;
    }

    // ignore invisible labels
    if (!manager.isPainted(containingBody, jdx, sdx, parentCtx.getGXYView())) {
      return true;
    }

    // Unlike LabelBoundsCollector, labels that have a parent are not skipped, so a touched child
    // label can be recorded here.
    if (bodyLabel.isLabelTouched(painterGraphics, labelIndex, parentCtx)) {

      try {
        {
          Rectangle r = new Rectangle();

          // If the bounds call throws, the anchor lookup and all the owner updates are skipped
          // along with it, because they sit in the same try block.
          double theta = bodyLabel.labelBoundsSFCT(painterGraphics, labelIndex, parentCtx, r);

          Point offPt = new Point();
          GxyLabelUtil.anchorPainterPoint(containingBody, painterGraphics, labelIndex, parentCtx, offPt);

          ObjectLocator label = new ObjectLocator(parentCtx.getGXYLayer(), containingBody, jdx, sdx);
          owner.labelRectangles.put(label, r);
          owner.labelPoints.put(label, offPt);
          owner.labelBounds.put(label, theta);
          owner.pendingLabels.add(label);
        }
      } catch (TLcdNoBoundsException ex) {
        // no bounds available for this label; it is still painted
      }

      bodyLabel.paintLabel(painterGraphics, labelIndex, parentCtx);
      // stop scanning once a touched label is found
      return false;
    }

    return true;
  }

}
