package com.luciad.internal.view.ruler;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.edit.CreationMode;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.PolylineEditor3;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

/**
 * {@code RulerCreateHandleProvider} augments the standard {@link PolylineEditor3} by decorating
 * the point editor handles with {@link RulerEditHandle} and the create handle with a {@link RulerCreateHandle}.
 */
class RulerCreateHandleProvider extends PolylineEditor3 {

  final RulerEditor owner;

  public RulerCreateHandleProvider(RulerEditor rulerEditor) {
    super();
    this.owner = rulerEditor;
    // New points are added by clicking.
    setMode(CreationMode.CLICK);
  }

  @Override
  protected GeometryHandler createPointHandle(ILcd2DEditablePoint polyline, int index, TLspEditContext context) {
    GeometryHandler handle = super.createPointHandle(polyline, index, context);
    // The wrapper keeps the point index and the editor; all other behaviour stays that of the
    // standard handle.
    return new RulerEditHandle(owner, handle, index, polyline);
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext context) {
    // The handle is created for the geometry currently in the edit context.
    return new RulerCreateHandle(owner, super.getCreateHandle(context), context.getGeometry());
  }

}
