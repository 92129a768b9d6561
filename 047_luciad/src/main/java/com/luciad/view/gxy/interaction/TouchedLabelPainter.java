package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Paints only the first sublabel of an object that is touched.
 */
class TouchedLabelPainter extends AbstractLabelPainter
{

  final int labelMode;
  final DeltaGXYContext context;
  final LabelEditTool owner;

  TouchedLabelPainter(LabelEditTool owner, int labelMode, DeltaGXYContext context)
  {
    this.owner = owner;
    this.labelMode = labelMode;
    this.context = context;
  }

  /**
   * Called when sublabels are painted.
   *
   * @param painter        The LabelLocation delegate that can be used to (re)paint the label.
   * @param elementType    The element type of the currently painted sublabel.
   * @param labelId        The subId of the currently painted sublabel.
   * @param labels         The set of label locations accumulated by the labeling engine, prior to painting.
   * @param graphics       The graphics context to paint on.
   * @param context        The label context which is used to painted the label.
   * @param object         The domain object assoiated with the label.
   * @param forceSFCT      Whether or not forceSFCT was specified during the painting.
   */
  @Override
  public boolean paintSubLabel(LabelLocationDelegate painter,
                               int elementType,
                               int labelId,
                               LabelManager labels,
                               Graphics graphics,
                               ILcdGXYContext context,
                               Object object,
                               boolean forceSFCT)
  {
    // The touch test uses this callback's context with labelMode, while painting uses the stored
    // context; returning false stops after the first touched sublabel.
    if (painter.isLabelTouched(graphics, labelMode, context)) {
      painter.paintLabel(graphics, 4, this.context);
      return false;
    }
    else {
      return true;
    }
  }
}
