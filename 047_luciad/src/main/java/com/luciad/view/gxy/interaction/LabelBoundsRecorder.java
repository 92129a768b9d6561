/*
 * Label painter callback that places each sublabel of a label the owner tracks relative to the
 * parent's cached bounds, stores the result in the owner's maps and paints it. It reads the
 * owner's currentLabels, labelRectangles, labelPoints and labelBounds, writes the new bounds,
 * anchor point and angle back into the last three, and adds each label it could place to
 * pendingLabels.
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

/**
 * LabelBoundsRecorder records the bounds, anchor point and angle of the labels whose parent label
 * is one of the current labels of the owner, and paints those labels.
 */
class LabelBoundsRecorder extends AbstractLabelPainter
{
  final DeltaGXYContext context;
  final int labelType;
  final LabelEditTool owner;

  LabelBoundsRecorder(LabelEditTool owner,
                      DeltaGXYContext context,
                      int labelType)
  {
    this.owner = owner;
    this.context = context;
    this.labelType = labelType;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate labelLocationDelegate,
                               int elementType,
                               int labelId,
                               LabelManager labelManager,
                               Graphics graphics,
                               ILcdGXYContext labelContext,
                               Object object,
                               boolean forceSFCT)
  {
    // Returning true skips the sublabel but keeps the painter going; a sublabel is handled only
    // when a manager exists, forceSFCT was requested and the manager reports it painted in this
    // view.
    if (labelManager == null) {
      return true;
    }

    if (!forceSFCT) {
      return true;
    }

    if (!labelManager.isPainted(object, elementType, labelId, labelContext.getGXYView())) {
      return true;
    }

    LabelLocation labelLocation = labelManager.createLabelLocation();
    labelManager.getLabelLocationSFCT(object, elementType, labelId, labelContext.getGXYView(), labelLocation);

    // determine the context to be used
    ILcdGXYContext contextToUse = context;
    
    // With bit 0x10 of the edit mode set, the label's own context is used and the parent bounds
    // are taken as stored; otherwise the recorder's context is used and the parent bounds are
    // shifted by the parent's stored point.
    if ((labelLocation.getLabelEditMode() & 0x10) != 0) {
      contextToUse = labelContext;
    }

    // Use the information cached for the parent label.
    ObjectLocator parentLabel = labelLocation.getParentLabel();

    Rectangle parentBounds;
    double labelAngle;
    
    // Only children of tracked parents are handled, and the parent's rectangle, angle and point
    // must all be stored under the same locator, or the lookups below yield null.
    if (owner.currentLabels.contains(parentLabel)) {
      parentBounds = owner.labelRectangles.get(parentLabel);
      labelAngle = owner.labelBounds.get(parentLabel).doubleValue();

      if ((labelLocation.getLabelEditMode() & 0x10) == 0) {
        // Copied before shifting so the owner's cached rectangle stays unchanged. Example: parent
        // bounds at (200, 80) with stored point (150, 60) become (50, 20).
        parentBounds = new Rectangle(parentBounds);
        Point point = owner.labelPoints.get(parentLabel);
        parentBounds.x -= point.x;
        parentBounds.y -= point.y;
      }
    } else {
      return true;
    }

    labelLocation.setParentBounds(parentBounds, labelAngle);  
    labelLocationDelegate.setLabelLocation(labelLocation);

    // Entries are keyed by layer, object, element type and label id; the label is painted
    // afterwards even when its bounds could not be computed and nothing was stored.
    try {
      Rectangle newTextBounds = new Rectangle();
      double textAngle = labelLocationDelegate.labelBoundsSFCT(graphics, labelType, contextToUse, newTextBounds);

      Point point = new Point();
      GxyLabelUtil.anchorPainterPoint(object, graphics, labelType, contextToUse, point);

      ObjectLocator objectLabel = new ObjectLocator(labelContext.getGXYLayer(), object, elementType, labelId);
      owner.labelRectangles.put(objectLabel, newTextBounds);
      owner.labelPoints.put(objectLabel, point);
      owner.labelBounds.put(objectLabel, textAngle);
      owner.pendingLabels.add(objectLabel);
    } catch (TLcdNoBoundsException e) {
      // If the label can't be placed, don't add it to the list of pending objects.
    }

    // paint the label
    labelLocationDelegate.paintLabel(graphics, labelType, contextToUse);
    return true;
  }
}
