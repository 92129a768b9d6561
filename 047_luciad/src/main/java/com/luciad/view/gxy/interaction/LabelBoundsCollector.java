/*
 * Walks an object's sublabels and handles each displayed, painted top-level label. It computes the
 * label's screen rectangle, anchor point and rotation, stores them in the owning LabelEditTool's
 * three maps under an ObjectLocator key, queues that key in pendingLabels and paints the label.
 * Labels with a parent label are skipped entirely here. collectLabels runs this collector first
 * and then hands the queued keys to processPendingLabels, which reads them round by round.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.GxyLabelUtil;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class LabelBoundsCollector extends AbstractLabelPainter {

  /**
   * Comes from collectKeysAndLayers; when false, parent bounds are never set and the caller's
   * context is always used for bounds and painting.
   */
  final boolean parentBoundsEnabled;
  /**
   * The copy of the context with every delta zeroed, built in collectLabels; used instead of the
   * caller's context for labels whose edit mode lacks the 0x10 bit, when parent bounds are on.
   */
  final DeltaGXYContext offsetLayer;
  /**
   * Receives the edit_how value from collectPaintedLabels and is passed as the label index to
   * anchorPainterPoint and to the delegate's bounds and paint calls.
   */
  final int labelIndex;
  final LabelEditTool owner;

  LabelBoundsCollector(LabelEditTool owner, boolean parentBoundsEnabled, DeltaGXYContext offsetLayer, int labelIndex) {
    this.owner = owner;
    this.parentBoundsEnabled = parentBoundsEnabled;
    this.offsetLayer = offsetLayer;
    this.labelIndex = labelIndex;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate ctx, int jdx, int sdx, LabelManager manager, Graphics painterGraphics, ILcdGXYContext parentCtx, final Object containingBody, final boolean outcome) {
    if (manager == null) {
      return true;
    } else if (!outcome) {
      return true;
    }
    // ignore invisible labels
    if (!manager.isPainted(containingBody, jdx, sdx, parentCtx.getGXYView())) {
      return true;
    }

    LabelLocation tlb = manager.createLabelLocation();
    manager.getLabelLocationSFCT(containingBody, jdx,
                                 sdx, parentCtx.getGXYView(), tlb);

    if (tlb.getParentLabel() == null) {
      // top-level label
      ILcdGXYContext childCtx = parentCtx;
      // Context choice, e.g. with parent bounds on, edit mode 0x20 (bit 0x10 clear) selects the
      // zero-delta context, while mode 0x30 keeps the caller's context.
      if (parentBoundsEnabled && (tlb.getLabelEditMode() & 0x10) == 0) {
        childCtx = offsetLayer;
      }

      try {
        Point offPt = new Point();
        GxyLabelUtil.anchorPainterPoint(containingBody, painterGraphics, labelIndex, parentCtx, offPt);
        if (parentBoundsEnabled && (tlb.getLabelEditMode() & 0x10) == 0) {
          // Without the 0x10 bit the parent bounds are an empty rectangle at the context's delta;
          // with it, the anchor is shifted by that delta, e.g. anchor (10,5) and delta (3,-2) give
          // (13,3).
          tlb.setParentBounds(new Rectangle(parentCtx.getDeltaX(), parentCtx.getDeltaY(), 0, 0), 0);
        } else if (parentBoundsEnabled && (tlb.getLabelEditMode() & 0x10) != 0) {
          tlb.setParentBounds(new Rectangle(offPt.x + parentCtx.getDeltaX(), offPt.y + parentCtx.getDeltaY(), 0, 0), 0);
        }
        ctx.setLabelLocation(tlb);
        Rectangle r = new Rectangle();

        // If labelBoundsSFCT throws, none of the four owner collections is updated for this label,
        // so the three maps and pendingLabels stay in step with each other.
        double theta = ctx.labelBoundsSFCT(painterGraphics, labelIndex, childCtx, r);
        ObjectLocator label = new ObjectLocator(parentCtx.getGXYLayer(), containingBody, jdx, sdx);
        owner.labelRectangles.put(label, r);
        owner.labelPoints.put(label, offPt);
        owner.labelBounds.put(label, theta);
        owner.pendingLabels.add(label);
      } catch (TLcdNoBoundsException ex) {
        // no bounds available for this label; it is still painted
      }
      ctx.paintLabel(painterGraphics, labelIndex, childCtx);
    }

    return true;
  }
}
