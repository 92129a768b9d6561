package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * LabelPainter paints every sublabel in a single given context.
 */
class LabelPainter extends AbstractLabelPainter
{
  final DeltaGXYContext context;
  final LabelEditTool owner;

  LabelPainter(LabelEditTool owner, DeltaGXYContext context)
  {
    this.owner = owner;
    this.context = context;
  }

  /**
   * Called when sublabels are painted.
   *
   * @param painter        The LabelLocation delegate that can be used to (re)paint the label.
   * @param elementType    The element type of the currently painted label.
   * @param labelId        The subId of the currently painted label.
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
    // Every sublabel is painted in mode 4 with the stored context, not the one of this callback,
    // and true is returned so all sublabels of the object get painted.
    painter.paintLabel(graphics, 4, this.context);
    return true;
  }
}
