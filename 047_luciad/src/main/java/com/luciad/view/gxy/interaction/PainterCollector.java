/*
 * Touch-search visitor that ends at the first hit. In object mode it hit-tests each object's
 * painter against the given elements and adds a hit itself; in the label modes it runs the
 * supplied label painter, which must add to the shared SnapSet for anything to be found.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.view.gxy.select.HitTester;
import com.luciad.internal.view.gxy.select.TouchSearch;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.util.List;

/**
 * Collects the first visited object that is touched, or whose label is touched,
 * and stops the search once an object has been collected.
 */
class PainterCollector extends TouchSearch
{
  final int mode;
  final List elements;
  final Graphics graphics;
  final int flags;
  final SnapSet collector;
  final AbstractLabelPainter painter;
  final LabelEditTool owner;

  PainterCollector(LabelEditTool owner,
                   SnapSet snapElements,
                   ILcdGXYView visitor,
                   List dispatchQueue,
                   List pendingQueue,
                   int mask,
                   int mode,
                   List elements,
                   Graphics graphics,
                   int flags,
                   SnapSet instance,
                   AbstractLabelPainter painter)
  {
    super(snapElements, visitor, dispatchQueue, pendingQueue, mask);
    this.owner = owner;
    this.mode = mode;
    this.elements = elements;
    this.graphics = graphics;
    this.flags = flags;
    this.collector = instance;
    this.painter = painter;
  }

  @Override
  protected boolean acceptLayer(ILcdGXYView view, ILcdGXYLayer layer)
  {
    // Label modes visit only layers that support editable labels; object mode and any other mode
    // accept every layer.
    if (mode == LabelEditTool.EDIT_WHAT_LABELS || mode == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      EditableLabelsLayer elayer =
          EditableLabelsLayer.class.isInstance(layer)
          ? (EditableLabelsLayer)EditableLabelsLayer.class.cast(layer) : null;
      return elayer != null;
    }
    return true;
  }

  @Override
  public void visit(Object visitedObject, DeltaGXYContext context)
  {
    if (mode == LabelEditTool.EDIT_WHAT_OBJECTS) {
      ILcdGXYPainter object = context.getGXYLayer().getGXYPainter(visitedObject);
      // An object is collected only when its layer has a painter for it and HitTester reports
      // every element touched; stop then ends the search at this first hit.
      if (object != null
          && HitTester.allTouched(object,
                                  elements,
                                  graphics,
                                  flags,
                                  context)) {
        collector.addElement(visitedObject, context.getGXYLayer());
        stop();
      }
    }
    else if (mode == LabelEditTool.EDIT_WHAT_LABELS
             || mode == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      painter.paintLabels(graphics, context, visitedObject);
      // Tests the size of the whole SnapSet, so entries present before this visit also stop the
      // search here.
      if (collector.size() > 0) {
        stop();
      }
    }
  }
}
