package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.edit.operation.EditCallback;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.edit.operation.EditResult;

/**
 * Adds an explicit shape-list check around CompositeShapeEditor and passes the manager as the
 * delegate. Each part of a list is therefore edited by whichever editor in the manager's chain
 * takes that part.
 */
class MultiGeometryEditor extends CompositeShapeEditor {

  final EditToolManager manager;

  public MultiGeometryEditor(EditToolManager manager) {
  super(manager);
    this.manager = manager;
  }

  @Override
  public boolean canEdit(TLspEditContext context) {
    // The cheap type test runs before the superclass checks.
    return context.getGeometry() instanceof ILcdShapeList && super.canEdit(context);
  }

  @Override
  protected EditResult editImpl(EditRequest request, EditCallback callback, TLspEditContext context) {
    // Non-list geometry is refused before the composite logic casts the geometry to ILcdShapeList.
    if (!(context.getGeometry() instanceof ILcdShapeList)) {
      return EditResult.NOT_EDITED;
    }
    return super.editImpl(request, callback, context);

  }
}
