/*
 * Fills the hooks of the abstract interaction for body moves: the type is MOVE, the cursor comes
 * from the layer's GXY painter for the geometry, and snap acceptance comes from its GXY editor.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYEditor;
import com.luciad.view.gxy.GXYPainter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Edit interaction that moves the body of the edited geometry using its GXY painter and editor.
 */
class GeometryEditInteraction extends AbstractEditInteraction {

  final SnapEditor snapEditor;

  public GeometryEditInteraction(SnapEditor snapeditor, Object obj, TLspContext layerviewref, TLspPaintRepresentation representation) {
    super(snapeditor, obj, layerviewref, representation);
    snapEditor = snapeditor;
    // Priority 0, against 1 for label interactions.
    setPriority(0);
  }

  @Override
  protected TLspEditOperationType editMode() {
    return TLspEditOperationType.MOVE;
  }

  @Override
  protected Cursor cursorAt(ILcdGXYContext context, Graphics graphics, int i) {
    GXYPainter gxyPainter = context.getGXYLayer().getGXYPainter(getGeometry());
    if (gxyPainter != null) {
      // The mode flag from CursorPositionUpdater is combined with fixed bits before it goes to the
      // painter.
      return gxyPainter.getCursor(graphics, i | 1 | 0x20 | 2, context);
    } else {
      // No painter for the object gives no cursor, so the handle sets a null cursor.
      return null;
    }
  }

  @Override
  protected boolean acceptsSnapTarget(ILcdGXYContext context, Graphics graphics) {
    GXYEditor gxyEditor = context.getGXYLayer().getGXYEditor(getGeometry());
    // Without an editor the answer is false and nothing is asked.
    return gxyEditor != null && gxyEditor.acceptSnapTarget(graphics, context);
  }
}
