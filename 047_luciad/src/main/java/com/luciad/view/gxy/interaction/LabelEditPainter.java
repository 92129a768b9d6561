/*
 * Touch-search visitor that paints edit feedback for each visited object: it asks the owner for
 * the elements in range and paints each one, the object itself in object mode or its labels
 * through one of two label painters. Every element is drawn in the shared DeltaGXYContext field,
 * which is reset to the element's layer and first location before each paint, so the visit's own
 * context parameter only supplies the view and layer for the lookup.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.internal.view.gxy.select.TouchSearch;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

class LabelEditPainter extends TouchSearch
{
  final SnapSet collector;
  final List labels;
  final List elements;
  final int mode;
  final int action;
  final SnapSet selected;
  final DeltaGXYContext context;
  final Graphics graphics;
  final AbstractLabelPainter selectPainter;
  final AbstractLabelPainter editPainter;
  final LabelEditTool owner;

  LabelEditPainter(LabelEditTool owner, SnapSet collector,
                   ILcdGXYView visitor,
                   List dispatchQueue,
                   List pendingQueue,
                   int mask,
                   SnapSet instance,
                   List labels,
                   List elements,
                   int mode,
                   int action,
                   SnapSet selected,
                   DeltaGXYContext context,
                   Graphics graphics,
                   AbstractLabelPainter selectPainter,
                   AbstractLabelPainter editPainter)
  {
    super(collector, visitor, dispatchQueue, pendingQueue, mask);
    this.owner = owner;
    this.collector = instance;
    this.labels = labels;
    this.elements = elements;
    this.mode = mode;
    this.action = action;
    this.selected = selected;
    this.context = context;
    this.graphics = graphics;
    this.selectPainter = selectPainter;
    this.editPainter = editPainter;
  }

  @Override
  public void visit(Object object, DeltaGXYContext context)
  {
    SnapResult cursor = owner.createLabelEditIfInRange(context.getGXYView(),
                                                       collector,
                                                       labels,
                                                       elements,
                                                       mode,
                                                       action,
                                                       object,
                                                       context.getGXYLayer(),
                                                       selected.size());
    // Elements, layers and points are read with the same index, so the three lists must line up;
    // null elements are skipped.
    if (cursor != null && cursor.getElements() != null) {
      for (int i = 0; i < cursor.getElements().size(); i++) {
        if (cursor.getElements().get(i) != null) {
          // The field context, not the visit parameter, is reset and positioned at the i-th point,
          // so painting happens there in the element's layer.
          this.context.reset((ILcdGXYLayer)cursor.getLayers().get(i), context.getGXYView());
          this.context.setFirstLocationX(((Point)cursor.getPoints().get(i)).x);
          this.context.setFirstLocationY(((Point)cursor.getPoints().get(i)).y);
          // The action picks the painter: object mode draws the object with its layer's painter,
          // label mode uses selectPainter, first-touched-label mode uses editPainter, and any
          // other action draws nothing.
          if (action == LabelEditTool.EDIT_WHAT_OBJECTS) {
            ((ILcdGXYLayer)cursor.getLayers().get(i)).getGXYPainter(cursor.getElements().get(i)).paint(graphics, 4, this.context);
          }
          else if (action == LabelEditTool.EDIT_WHAT_LABELS) {
            selectPainter.paintLabels(graphics, this.context, cursor.getElements().get(i));
          }
          else if (action == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL) {
            editPainter.paintLabels(graphics, this.context, cursor.getElements().get(i));
          }
        }
      }
    }
  }
}
