/*
 * For BODY, a geometry interaction is added only when the layer returns a GXY editor for the
 * geometry. For LABEL, a label interaction is added only when the layer is label-editable and
 * returns a label editor. Because the representation has a single value, each call appends at most
 * one interaction to the caller's list, and any other representation adds nothing.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLabelEditableLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Collects GeometryEditInteractions and LabelEditInteractions for the edited object, depending on
 * whether the GXY layer offers an editor or a label editor for it.
 */
class EditInteractionCollector implements EditAction {

  final TLspEditContext target;
  /**
   * List owned by the caller; this action only appends to it.
   */
  final ArrayList pendingEdits;
  final SnapEditor snapEditor;

  EditInteractionCollector(SnapEditor snapeditor, TLspEditContext editcontext, ArrayList arraylist) {
    snapEditor = snapeditor;
    target = editcontext;
    pendingEdits = arraylist;
  }

  @Override
  public void apply(ILcdGXYContext context, Graphics graphics) {
    ILcdGXYLayer layer = context.getGXYLayer();
    TLspPaintRepresentation representation = target.getObjectPaintRepresentation();
    Object obj = target.getGeometry();
    if (representation == TLspPaintRepresentation.BODY && layer.getGXYEditor(obj) != null) {
      pendingEdits.add(new GeometryEditInteraction(snapEditor, obj, target.getObjectContext(), representation));
    }
    if (representation == TLspPaintRepresentation.LABEL && (layer instanceof GXYLabelEditableLayer)) {
      GXYLabelEditableLayer labelLayer = (GXYLabelEditableLayer) layer;
      if (labelLayer.getGXYLabelEditor(obj) != null) {
        pendingEdits.add(new LabelEditInteraction(snapEditor, obj, target.getObjectContext(), representation));
      }
    }
  }
}
