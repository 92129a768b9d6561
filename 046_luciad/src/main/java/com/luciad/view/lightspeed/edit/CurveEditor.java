/*
 * Narrows TolerantEditor to geometries that are Curve instances. The tolerance set on
 * EditToolManager reaches this editor.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.shape3D.Curve;
import com.luciad.view.lightspeed.edit.operation.EditCallback;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.edit.operation.EditResult;

class CurveEditor extends TolerantEditor {

  final EditToolManager manager;

  public CurveEditor(EditToolManager manager) {
    super(manager);
    this.manager = manager;
  }

  @Override
  public boolean canEdit(TLspEditContext context) {
    // The type test runs first, so the superclass check only ever sees curves.
    return context.getGeometry() instanceof Curve && super.canEdit(context);
  }

  @Override
  protected EditResult editImpl(EditRequest request, EditCallback callback, TLspEditContext context) {
    // This repeats the canEdit type test inside the edit path, so a request for any other geometry
    // returns NOT_EDITED.
    if (!(context.getGeometry() instanceof Curve)) {
      return EditResult.NOT_EDITED;
    }
    return super.editImpl(request, callback, context);

  }
}
