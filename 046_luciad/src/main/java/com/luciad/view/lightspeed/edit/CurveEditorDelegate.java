/*
 * Polyline editor used inside a composite curve editor. Its body handle is a ShapeProximityTool
 * built over the edited point list, and it keeps a reference to the composite editor that owns it.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.handle.ShapeProximityTool;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

class CurveEditorDelegate extends PolylineEditor3 {

  final CurveShapeEditor editor;

  CurveEditorDelegate(CurveShapeEditor aCompositeShapeEditor) {
    super();
    this.editor = aCompositeShapeEditor;
  }

  @Override
  protected GeometryHandler createBodyHandle(PointList2D aShape, TLspEditContext aContext) {
    return new ShapeProximityTool(aShape);
  }
}
