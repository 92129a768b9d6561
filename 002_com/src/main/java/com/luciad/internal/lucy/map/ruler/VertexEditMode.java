/*
 * Edit mode whose editWhatMode turns the superclass result af.VEG into af.VEH while vertexMode is
 * true, which is the default; all other results, and every result when vertexMode is false, pass
 * through unchanged.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.view.gxy.F;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.b.aa;
import com.luciad.view.gxy.b.af;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class VertexEditMode extends aa {
  private boolean vertexMode = true;

  public boolean getVertexMode() {
    return vertexMode;
  }

  public void setVertexMode(boolean v) {
    vertexMode = v;
  }

  protected int editWhatMode(ILcdGXYView view, F keys, Point anchorPoint, Point lastPoint, MouseEvent event, int mode) {
    int editWhatMode = super.editWhatMode(view, keys, anchorPoint, lastPoint, event, mode);
    if (vertexMode && editWhatMode == af.VEG) {
      editWhatMode = af.VEH;
    }
    return editWhatMode;
  }
}
