package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.internal.view.gxy.select.HitTester;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.util.List;

/**
 * Label callback that adds the object to the collector when all of its labels are touched by the
 * given elements.
 */
class ElementCollector extends AbstractLabelPainter
{

  final List elements;
  final int flags;
  final SnapSet collector;
  final LabelEditTool owner;

  ElementCollector(LabelEditTool owner, List elements, int flags, SnapSet instance)
  {
    this.owner = owner;
    this.elements = elements;
    this.flags = flags;
    this.collector = instance;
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
    // On the first complete match the object is added and the walk over its sublabels stops, so
    // one paintLabels call adds an object at most once.
    if (HitTester.allLabelsTouched(painter,
                                   elements,
                                   graphics,
                                   flags,
                                   context)) {
      //A complete match found, we don't continue
      collector.addElement(object, context.getGXYLayer());
      return false;
    }
    //no match found, be willing to continue
    return true;
  }
}
