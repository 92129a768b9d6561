/*
 * GXY label painter adapter that reports the current view point of its edit session as the label
 * snap target; since PointEditOperation rewrites that Point in place, the answer follows the move.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.GXYLabelContext;
import com.luciad.view.gxy.GXYLabelPainterAdapter;

import java.awt.Graphics;

class EditPointLabelSnap extends GXYLabelPainterAdapter {

  final EditSessionState editState;
  final SnapEditor snapEditor;

  EditPointLabelSnap(SnapEditor snapeditor, EditSessionState editsessionstate) {
    snapEditor = snapeditor;
    editState = editsessionstate;
  }

  public Object labelSnapTarget(Graphics g, GXYLabelContext current) {
    return editState.currentPoint;
  }
}
