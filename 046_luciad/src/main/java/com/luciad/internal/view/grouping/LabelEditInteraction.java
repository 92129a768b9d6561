/*
 * Label-move version of the abstract interaction: it reports MOVE_LABEL, builds its cursor from a
 * new GXY edit support over just this object in its layer, and finds snap acceptance by visiting
 * the object's labels with a LabelSnapAcceptor.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLayerObjects;
import com.luciad.view.gxy.edit.GXYEditSupport;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

class LabelEditInteraction extends AbstractEditInteraction {

  final SnapEditor snapEditor;

  public LabelEditInteraction(SnapEditor snapeditor, Object obj, TLspContext layerviewref, TLspPaintRepresentation representation) {
    super(snapeditor, obj, layerviewref, representation);
    snapEditor = snapeditor;
    // Priority 1, against 0 for geometry interactions.
    setPriority(1);
  }

  @Override
  protected TLspEditOperationType editMode() {
    return TLspEditOperationType.MOVE_LABEL;
  }

  @Override
  protected Cursor cursorAt(ILcdGXYContext context, Graphics graphics, int i) {
    GXYEditSupport editSupport = new GXYEditSupport();
    GXYLayerObjects editedObjects = new GXYLayerObjects();
    editedObjects.addElement(getGeometry(), context.getGXYLayer());
    // Press point is the context position minus its delta, and the current point is the position
    // itself; for example x=40 with deltaX=5 gives 35 and 40. The label style of the snap editor
    // chooses which labels are affected.
    return editSupport.getCursor(context.getGXYView(), null, new Point(context.getX() - context.getDeltaX(), context.getY() - context.getDeltaY()),
        new Point(context.getX(), context.getY()), null, i == 128 ? GXYEditSupport.RESHAPE : GXYEditSupport.TRANSLATE, snapEditor.labelStyle, editedObjects);
  }

  @Override
  protected boolean acceptsSnapTarget(ILcdGXYContext context, Graphics graphics) {
    // Stays false when no label is visited.
    boolean accepted[] = new boolean[1];
    (new LabelSnapAcceptor(this, accepted)).visitLabels(graphics, context, getGeometry());
    return accepted[0];
  }
}
