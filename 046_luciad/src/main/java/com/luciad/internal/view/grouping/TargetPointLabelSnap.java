/*
 * GXY label painter adapter that reports the move descriptor's target point as the label snap
 * target, which lets the snap layer built by PointEditOperation offer that point for label
 * snapping; the point is read from the descriptor on each call.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.GXYLabelContext;
import com.luciad.view.gxy.GXYLabelPainterAdapter;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.Graphics;

class TargetPointLabelSnap extends GXYLabelPainterAdapter {

  final TLspMoveDescriptor params;
  final PointEditOperation editOperation;

  TargetPointLabelSnap(PointEditOperation pointeditoperation, TLspMoveDescriptor movedescriptor) {
    editOperation = pointeditoperation;
    params = movedescriptor;
  }

  public Object labelSnapTarget(Graphics g, GXYLabelContext labelContext) {
    return params.getTargetPoint();
  }
}
